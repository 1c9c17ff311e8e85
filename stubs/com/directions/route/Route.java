package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** Stand-in for a route of the routing client (see Routing): its points from origin to destination. */
public class Route {
    private final List<LatLng> points;

    Route(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
