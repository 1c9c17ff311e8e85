/*
 * A city in the offline place tree, with id, name and code.
 */
package com.elvavex.guilds.Logics.Models;

public class OfflineCityModel {
    public String id;
    public String name;
    public String cityCode;
}
