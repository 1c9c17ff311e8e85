package com.elvavex.guilds;

import android.util.Log;

/**
 * Logged events go to the log and to analytics.
 */
public class AppLogger {
    private static final String TAG = "Guilds";

    public static void log(String event) {
        Log.d(TAG, String.valueOf(event));
        GuildsApp.getInstance().sendEvent("Log", event, "");
    }
}
