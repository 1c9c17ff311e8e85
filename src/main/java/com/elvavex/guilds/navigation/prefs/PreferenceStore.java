/*
 * Reads and writes single long and int values in one private SharedPreferences file, reached
 * through the application instance, so no Context has to be passed in.
 */
package com.elvavex.guilds.navigation.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvavex.guilds.GuildsApp;

/**
 * Small values kept on the device by key; a missing key reads as 0.
 */
public class PreferenceStore {

    private static SharedPreferences prefs() {
        return GuildsApp.getInstance().getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        // apply() makes the value readable at once in this process and writes it to disk in the
        // background.
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Ints and longs are stored as different types, so a key written with putLong must be read
     * with getLong; SharedPreferences throws ClassCastException on a mismatch.
     */
    public static int get(String key) {
        return prefs().getInt(key, 0);
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
