package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for the Google Maps projection: web Mercator, the world being a square of tile * 2^zoom px
 * (x, y below are fractions of it, y growing southwards); the visible region is the view's size
 * around the camera target.
 */
public class Projection {
    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, int width, int height, float tile) {
        double world = tile * Math.pow(2, camera.zoom);
        double x = x(camera.target.longitude), y = y(camera.target.latitude);
        double halfWidth = width / 2.0 / world, halfHeight = height / 2.0 / world;
        visibleRegion = new VisibleRegion(new LatLngBounds(
                new LatLng(latitude(Math.min(1, y + halfHeight)), longitude(Math.max(0, x - halfWidth))),
                new LatLng(latitude(Math.max(0, y - halfHeight)), longitude(Math.min(1, x + halfWidth)))));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
