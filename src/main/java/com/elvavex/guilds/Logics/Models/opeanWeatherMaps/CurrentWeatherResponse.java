/*
 * Current weather as Gson decodes it. The time comes from the JSON key "dt", and getTemp gives the
 * temperature as a rounded whole number for display.
 */
package com.elvavex.guilds.Logics.Models.opeanWeatherMaps;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * OpenWeatherMap's current weather of a city.
 */
public class CurrentWeatherResponse {
    /**
     * Unix time in seconds, as OpenWeatherMap sends dt.
     */
    @SerializedName("dt")
    public long date;
    public MainModel main;
    public List<WeatherModel> weather;

    public static class MainModel {
        public double temp;

        /**
         * Rounds half up: 21.5 gives 22, 21.49 gives 21, and -0.5 gives 0.
         */
        public int getTemp() {
            return (int) Math.round(temp);
        }
    }

    public static class WeatherModel {
        public String icon;
    }
}
