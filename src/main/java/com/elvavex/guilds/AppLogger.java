package com.elvavex.guilds;

import android.util.Log;

/**
 * Debug lines go to the log; logged events also go to analytics.
 */
public class AppLogger {
    private static final String TAG = "Guilds";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String event) {
        debug(event);
        GuildsApp.getInstance().sendEvent("Log", event, "");
    }

    public static void logShare() {
        log("Share App");
    }
}
