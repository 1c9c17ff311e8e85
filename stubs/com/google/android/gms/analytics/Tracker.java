package com.google.android.gms.analytics;

import java.util.Map;

/** Stand-in for the Analytics tracker (see GoogleAnalytics): takes the screen name and hits, sends nothing. */
public class Tracker {

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
