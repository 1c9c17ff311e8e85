/*
 * One emergency number with the title shown for it.
 */
package com.elvavex.guilds.Logics.Models;

public class SOSPhoneItemModel {
    public String title;
    public String phone;
}
