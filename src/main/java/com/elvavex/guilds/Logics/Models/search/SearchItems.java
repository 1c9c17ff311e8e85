/*
 * A place as the search results show it in lists and on the map. The two transient fields hold
 * state on the device only, which Gson neither reads nor writes. getDisplayRate turns a missing
 * rate into the same "-" that the server uses for an unrated place.
 */
package com.elvavex.guilds.Logics.Models.search;

import android.graphics.Bitmap;

import com.elvavex.guilds.Logics.Models.LatLng;
import com.elvavex.guilds.Logics.Models.PictureModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A place (type "Site", "Deal" or "Event") as search results list it.
 */
public class SearchItems {
    public int id;
    public String type;
    public String title;
    public String address;
    public String review;
    /**
     * From "0" to "10", or "-" when nobody has rated it.
     */
    public String rate;
    public LatLng geoLocation;
    public String markerIconPath;
    public PictureModel mainPicture;
    /**
     * Empty defaults stand in when the JSON leaves these out, because Gson runs the field
     * initialisers when it builds the object.
     */
    public int[] subCategory = {};
    public List<Integer> featuresIntArray = new ArrayList<>();
    public transient int indexInMap;
    public transient Bitmap smallImage;

    public int getID() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    /**
     * A null or empty rate becomes "-"; any other value, including "0", is shown as it is.
     */
    public String getDisplayRate() {
        return rate == null || rate.contentEquals("") ? "-" : rate;
    }
}
