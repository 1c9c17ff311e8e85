/*
 * Lazily builds one Retrofit client for OpenWeatherMap, with its base address passed through
 * ApiStatics.resolve, and hands out its WeatherService. Callers pass the city id, units and app id
 * on every request and run the returned Call themselves.
 */
package com.elvavex.guilds.AppTools.Tools.Weather.Components;

import com.elvavex.guilds.Logics.Models.opeanWeatherMaps.CurrentWeatherResponse;
import com.elvavex.guilds.Logics.Models.opeanWeatherMaps.ForecastResponse;
import com.elvavex.guilds.Logics.WebService.ApiStatics;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * OpenWeatherMap's current weather and daily forecast of a city.
 */
public class WeatherApi {
    private static WeatherApi instance;
    private final WeatherService service;

    private WeatherApi() {
        service = new Retrofit.Builder().baseUrl(ApiStatics.resolve("https://api.openweathermap.org/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(WeatherService.class);
    }

    /**
     * Synchronized, so concurrent first calls still share a single client.
     */
    public static synchronized WeatherApi getInstance() {
        if (instance == null)
            instance = new WeatherApi();
        return instance;
    }

    public WeatherService getService() {
        return service;
    }

    public interface WeatherService {
        @GET("data/2.5/weather")
        Call<CurrentWeatherResponse> current(@Query("id") int cityId, @Query("units") String units, @Query("appid") String appId);

        /**
         * cnt is the number of days requested; Gson fills the ForecastResponse.
         */
        @GET("data/2.5/forecast/daily")
        Call<ForecastResponse> forecast(@Query("id") int cityId, @Query("units") String units, @Query("cnt") int count, @Query("appid") String appId);
    }
}
