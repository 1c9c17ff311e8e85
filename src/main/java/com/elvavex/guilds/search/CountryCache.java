/*
 * Serves the country, province and city lists from AppConfig's config through callbacks that run
 * before each load method returns. Provinces are found by the country's id, and cities by the
 * province's id within that country's provinces.
 */
package com.elvavex.guilds.search;

import com.elvavex.guilds.Logics.Models.OfflineCityModel;
import com.elvavex.guilds.Logics.Models.OfflineCountryModel;
import com.elvavex.guilds.Logics.Models.OfflineProvinceModel;
import com.elvavex.guilds.features.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Countries, their provinces and cities from the app config. Answers at once; an unknown id gives
 * an empty list.
 */
public class CountryCache {

    public static void loadCountries(CountryListCallback callback) {
        callback.onCountries(AppConfig.getConfig().countries);
    }

    public static void loadProvinces(String countryId, ProvinceCallback callback) {
        callback.onProvinces(findProvinces(countryId));
    }

    public static void loadCities(String countryId, String provinceId, CityCallback callback) {
        // An unknown country gives an empty province list, so the loop does not run and the empty
        // city list below is sent.
        for (OfflineProvinceModel province : findProvinces(countryId))
            if (province.id.contentEquals(provinceId)) {
                callback.onCities(province.cities);
                return;
            }
        callback.onCities(new ArrayList<OfflineCityModel>());
    }

    private static List<OfflineProvinceModel> findProvinces(String countryId) {
        // The first country with a matching id wins, and later countries with the same id are
        // never reached.
        for (OfflineCountryModel country : AppConfig.getConfig().countries)
            if (country.id.contentEquals(countryId))
                return country.provinces;
        return new ArrayList<>();
    }

    public interface CountryListCallback {
        void onCountries(List<OfflineCountryModel> countries);
    }

    public interface ProvinceCallback {
        void onProvinces(List<OfflineProvinceModel> provinces);
    }

    public interface CityCallback {
        void onCities(List<OfflineCityModel> cities);
    }
}
