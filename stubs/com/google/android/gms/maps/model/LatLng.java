package com.google.android.gms.maps.model;

/** Stand-in for the Google Maps point (Play services maps is not served here): a latitude and longitude in degrees. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
