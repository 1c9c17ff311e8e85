package com.google.android.gms.maps;

/** Stand-in for the Google Maps on-screen controls; the stand-in map draws none, so the settings change nothing. */
public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
