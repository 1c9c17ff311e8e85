/*
 * Request body carrying the current and the new password for a password change.
 */
package com.elvavex.guilds.Logics.Models;

public class ChangePasswordModel {
    public String currentPassword;
    public String newPassword;

    public ChangePasswordModel(String currentPassword, String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }
}
