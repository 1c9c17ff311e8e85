package com.directions.route;

import java.util.ArrayList;

/** Stand-in for the routing client's listener (see Routing); all calls come on the main thread. */
public interface RoutingListener {
    void onRoutingCancelled();

    void onRoutingStart();

    void onRoutingFailure(RouteException error);

    /** The routes found and the index of the shortest. */
    void onRoutingSuccess(ArrayList<Route> routes, int shortestRouteIndex);
}
