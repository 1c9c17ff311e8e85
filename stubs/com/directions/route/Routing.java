package com.directions.route;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the routing client's request (Google-Directions-Android, which asks a directions web
 * service; not served here):
 * execute() tells the listener it starts, works out off the main thread one driving route made of a
 * north-south leg then an east-west leg (origin, corner, destination), and answers on the main thread.
 */
public class Routing {
    private final LatLng origin, destination;
    private final RoutingListener listener;

    private Routing(Builder builder) {
        origin = builder.origin;
        destination = builder.destination;
        listener = builder.listener;
    }

    public void execute() {
        listener.onRoutingStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLng corner = new LatLng(destination.latitude, origin.longitude);
                final ArrayList<Route> routes = new ArrayList<>();
                routes.add(new Route(Arrays.asList(origin, corner, destination)));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRoutingSuccess(routes, 0);
                    }
                });
            }
        }).start();
    }

    /** Builder: travel mode, the two ends and the listener; build() makes the request. */
    public static class Builder {
        private LatLng origin, destination;
        private RoutingListener listener;

        public Builder travelMode(AbstractRouting.TravelMode travelMode) {
            return this;
        }

        public Builder waypoints(LatLng origin, LatLng destination) {
            this.origin = origin;
            this.destination = destination;
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Routing build() {
            return new Routing(this);
        }
    }
}
