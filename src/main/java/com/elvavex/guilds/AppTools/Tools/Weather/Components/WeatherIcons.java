package com.elvavex.guilds.AppTools.Tools.Weather.Components;

public class WeatherIcons {
    public static final String degreeSymbol = "\u00B0";

    /**
     * The picture of an OpenWeatherMap icon code such as "10d".
     */
    public static String getIconUrl(String iconCode) {
        return "https://openweathermap.org/img/w/" + iconCode + ".png";
    }
}
