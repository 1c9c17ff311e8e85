package com.elvavex.guilds.features;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.ConfigFileResponseModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The config the splash fetches, kept across restarts. The data shipped in assets/data/city.json
 * (categories, countries and the city's wiki texts) stands in for whatever the server has not sent.
 */
public class AppConfig {
    private static final Gson gson = new Gson();
    private static JsonObject shippedData;

    private static SharedPreferences prefs() {
        return GuildsApp.getInstance().getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    public static void setConfig(ConfigFileResponseModel config) {
        prefs().edit().putString("config", gson.toJson(config)).apply();
    }

    /**
     * A fresh copy on every call, so callers may change it.
     */
    public static ConfigFileResponseModel getConfig() {
        ConfigFileResponseModel config = gson.fromJson(getShippedData(), ConfigFileResponseModel.class);
        ConfigFileResponseModel stored = gson.fromJson(prefs().getString("config", "{}"), ConfigFileResponseModel.class);
        if (stored.category != null)
            config.category = stored.category;
        if (stored.countries != null)
            config.countries = stored.countries;
        return config;
    }

    public static synchronized JsonObject getShippedData() {
        if (shippedData == null) {
            try {
                InputStream in = GuildsApp.getInstance().getAssets().open("data/city.json");
                shippedData = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shippedData;
    }
}
