/*
 * A province in the offline place tree, holding its cities.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class OfflineProvinceModel {
    public String id;
    public String name;
    public List<OfflineCityModel> cities;
}
