package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (the Crashlytics host, a crash-report service not served here): starting it
 * with its kits sends nothing anywhere.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
