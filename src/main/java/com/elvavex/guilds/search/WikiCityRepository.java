/*
 * Parses the city wiki JSON from AppConfig's shipped data on first request and keeps the model on
 * a shared instance.
 */
package com.elvavex.guilds.search;

import com.elvavex.guilds.Logics.Models.WikiCity.WikiCityModel;
import com.elvavex.guilds.features.AppConfig;
import com.google.gson.Gson;

/**
 * Holds the city's wiki texts shipped with the app.
 */
public class WikiCityRepository {
    private static WikiCityRepository instance;
    private WikiCityModel cityModel;

    public static WikiCityRepository getInstance() {
        if (instance == null)
            instance = new WikiCityRepository();
        return instance;
    }

    public WikiCityModel getCityModel() {
        // Parsing happens only while the model is null, so if Gson returns null for missing data,
        // the next call parses again.
        if (cityModel == null)
            cityModel = new Gson().fromJson(AppConfig.getShippedData().get("wikiCity"), WikiCityModel.class);
        return cityModel;
    }
}
