/*
 * Root of the offline place tree: a country holding provinces, which hold cities.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class OfflineCountryModel {
    public String id;
    public String name;
    public List<OfflineProvinceModel> provinces;
}
