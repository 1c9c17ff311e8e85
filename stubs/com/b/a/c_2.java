package com.b.a;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** Stand-in for a route of the routing client (see e): a() is its points from origin to destination. */
public class c_2 {
    private final List<LatLng> points;

    c_2(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> a() {
        return points;
    }
}
