/*
 * String constants for the two gender values.
 */
package com.elvavex.guilds.Logics.Models;

public class GenderTypes {
    public static final String MALE = "male";
    public static final String FEMALE = "female";
}
