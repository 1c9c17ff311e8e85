package com.elvavex.guilds.Logics.Models;

import java.util.List;

/**
 * The app's remote configuration: the place categories and the countries, provinces and cities.
 */
public class ConfigFileResponseModel {
    public CategoryModel category;
    public List<OfflineCountryModel> countries;
}
