package com.elvavex.guilds.search;

import com.elvavex.guilds.Logics.Models.AdvertisementModel;

/**
 * The item behind an ad row. Every ad row shows the ad server's page, so one item leading to the
 * ad site serves them all.
 */
public class AdvertisementProvider {
    private static AdvertisementModel ad;

    public static void load() {
        if (ad == null) {
            ad = new AdvertisementModel();
            ad.navigateUrl = "https://guide.example/";
        }
    }

    public static AdvertisementModel getAdvertisement() {
        load();
        return ad;
    }
}
