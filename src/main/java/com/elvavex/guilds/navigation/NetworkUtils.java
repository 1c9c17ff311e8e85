/*
 * Reads the active network from ConnectivityManager through the application instance.
 * isNetworkAvailable runs the same check.
 */
package com.elvavex.guilds.navigation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvavex.guilds.GuildsApp;

/**
 * Whether the device has a network connection.
 */
public class NetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) GuildsApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having no active network returns null, which counts as not connected. A network that is
        // still connecting also gives false.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }
}
