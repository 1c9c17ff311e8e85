package com.directions.route;

/** Stand-in for the routing client's error (see Routing). */
public class RouteException extends Exception {
}
