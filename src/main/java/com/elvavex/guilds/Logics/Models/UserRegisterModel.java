/*
 * Registration body: email, password, user name, first and last name.
 */
package com.elvavex.guilds.Logics.Models;

public class UserRegisterModel {
    public String email;
    public String password;
    public String userName;
    public String firstName;
    public String lastName;
}
