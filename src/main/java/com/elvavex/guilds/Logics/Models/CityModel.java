/*
 * A city with its id and name; openWeatherMapId stays 0 when the two-argument constructor is used.
 */
package com.elvavex.guilds.Logics.Models;

public class CityModel {
    public int cityId;
    public String cityName;
    public int openWeatherMapId;

    public CityModel(int cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public CityModel(int cityId, String cityName, int openWeatherMapId) {
        this(cityId, cityName);
        this.openWeatherMapId = openWeatherMapId;
    }
}
