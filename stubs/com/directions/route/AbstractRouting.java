package com.directions.route;

/** Stand-in for the routing client's base request (Google-Directions-Android, not served here): holds the travel modes. */
public class AbstractRouting {

    public enum TravelMode {
        DRIVING
    }
}
