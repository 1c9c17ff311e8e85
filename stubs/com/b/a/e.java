package com.b.a;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the routing client's request (it asks a directions web service, not served here):
 * execute() tells the listener it starts, works out off the main thread one driving route made of a
 * north-south leg then an east-west leg (origin, corner, destination), and answers on the main thread.
 */
public class e {
    private final LatLng origin, destination;
    private final f listener;

    private e(a_2 builder) {
        origin = builder.origin;
        destination = builder.destination;
        listener = builder.listener;
    }

    public void execute() {
        listener.a();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLng corner = new LatLng(destination.latitude, origin.longitude);
                final ArrayList<c_2> routes = new ArrayList<>();
                routes.add(new c_2(Arrays.asList(origin, corner, destination)));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(routes, 0);
                    }
                });
            }
        }).start();
    }

    /** Builder: travel mode, the two ends and the listener; a() makes the request. */
    public static class a_2 {
        private LatLng origin, destination;
        private f listener;

        public a_2 a(com.b.a.a_2.b_2 travelMode) {
            return this;
        }

        public a_2 a(LatLng origin, LatLng destination) {
            this.origin = origin;
            this.destination = destination;
            return this;
        }

        public a_2 a(f listener) {
            this.listener = listener;
            return this;
        }

        public e a() {
            return new e(this);
        }
    }
}
