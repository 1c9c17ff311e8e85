/*
 * JSON model of an advertisement that holds only the address it navigates to.
 */
package com.elvavex.guilds.Logics.Models;

public class AdvertisementModel {
    public String navigateUrl;
}
