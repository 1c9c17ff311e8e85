package com.elvavex.guilds.navigation;

public class CoordinateUtil {

    /**
     * A static map image of the position, with a marker on it.
     */
    public static String getStaticMapUri(double latitude, double longitude) {
        String point = latitude + "," + longitude;
        return "https://maps.googleapis.com/maps/api/staticmap?size=640x320&zoom=15&center="
                + point + "&markers=" + point;
    }
}
