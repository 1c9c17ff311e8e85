package com.elvavex.guilds.Logics.Models;

/**
 * A point in degrees as the server sends and takes it; either part may be missing.
 */
public class LatLng {
    public Double latitude;
    public Double longitude;

    public LatLng() {
    }

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
