package com.google.android.gms.maps.model;

/** Stand-in for the Google Maps camera position: where the map looks and how far it is zoomed in. */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
