/*
 * Wraps one of two things, a timeline response or an advertisement, chosen by the constructor; the
 * getter for the other one returns null.
 */
package com.elvavex.guilds.timeline;

import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.TimeLineResponse;

/**
 * A timeline row: a photo or comment, or an advertisement.
 */
public class TimeLineItem {
    private TimeLineResponse response;
    private AdvertisementModel ad;

    public TimeLineItem(TimeLineResponse response) {
        this.response = response;
    }

    public TimeLineItem(AdvertisementModel ad) {
        this.ad = ad;
    }

    public TimeLineResponse getResponse() {
        return response;
    }

    public AdvertisementModel getAd() {
        return ad;
    }

    public boolean isAd() {
        // Decides the kind by the ad alone, so an item built with a null ad counts as a response
        // row.
        return ad != null;
    }
}
