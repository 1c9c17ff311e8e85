/*
 * One forecast day with its time, its day, min and max temperatures, and its weather icons; it
 * reuses the weather entry type of CurrentWeatherResponse.
 */
package com.elvavex.guilds.Logics.Models.opeanWeatherMaps;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One day of OpenWeatherMap's daily forecast.
 */
public class ForecastItem {
    /**
     * Unix time in seconds, read from the key dt.
     */
    @SerializedName("dt")
    public long date;
    public TempModel temp;
    public List<CurrentWeatherResponse.WeatherModel> weather;

    public static class TempModel {
        public double day;
        public double min;
        public double max;

        /**
         * Each getter rounds to the nearest whole number in the same way: 17.49 gives 17 and 17.5
         * gives 18.
         */
        public int getDay() {
            return (int) Math.round(day);
        }

        public int getMin() {
            return (int) Math.round(min);
        }

        public int getMax() {
            return (int) Math.round(max);
        }
    }
}
