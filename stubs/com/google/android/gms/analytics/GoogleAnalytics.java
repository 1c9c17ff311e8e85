package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics: the served play-services-analytics 17.0.0 needs its -impl and
 * tagmanager AARs, which no registry here serves. Trackers send nothing.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
