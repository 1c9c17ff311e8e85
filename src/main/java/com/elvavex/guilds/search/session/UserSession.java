package com.elvavex.guilds.search.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.google.gson.Gson;

/**
 * The user's session, kept across restarts: the saved credentials (an empty user name means no
 * account), the logged-out and guest-mode flags, the cached profile and the last location fix.
 * The token (ApiStatics.oauthModel) and the current fix live in memory.
 */
public class UserSession {
    private static Location current;

    private static SharedPreferences prefs() {
        return GuildsApp.getInstance().getSharedPreferences("UserSession", Context.MODE_PRIVATE);
    }

    public static void saveCredentials(String userName, String password) {
        prefs().edit().putString("userName", userName).putString("password", password)
                .putBoolean("loggedOut", false).putBoolean("guest", false).apply();
    }

    public static String getUsername() {
        return prefs().getString("userName", "");
    }

    public static String getPassword() {
        return prefs().getString("password", "");
    }

    public static void setLoggedOut(boolean loggedOut) {
        prefs().edit().putBoolean("loggedOut", loggedOut).apply();
    }

    /**
     * True without a signed-in account: never logged in, logged out, or entered as guest.
     */
    public static boolean isGuest() {
        return getUsername().isEmpty() || prefs().getBoolean("loggedOut", false);
    }

    /**
     * Entering as guest from the intro.
     */
    public static void setGuestMode() {
        prefs().edit().putBoolean("guest", true).apply();
    }

    /**
     * Entering as guest from the login page: the account and its profile are forgotten.
     */
    public static void clear() {
        prefs().edit().remove("userName").remove("password").remove("profile").putBoolean("guest", true).apply();
    }

    /**
     * True on the first run and after a logout, until the user signs in or enters as guest.
     */
    public static boolean shouldShowIntro() {
        return isGuest() && !prefs().getBoolean("guest", false);
    }

    /**
     * Clearing it drops the token held for this session, so the next screen authorizes afresh.
     */
    public static void setAuthorized(boolean authorized) {
        if (!authorized)
            ApiStatics.oauthModel = null;
    }

    public static void saveProfile(UserProfileModel profile) {
        prefs().edit().putString("profile", new Gson().toJson(profile)).apply();
    }

    public static UserProfileModel getProfile() {
        return new Gson().fromJson(prefs().getString("profile", null), UserProfileModel.class);
    }

    public static void updateLocation(Location location) {
        current = location;
        prefs().edit().putString("lat", String.valueOf(location.getLatitude()))
                .putString("lng", String.valueOf(location.getLongitude())).apply();
    }

    /**
     * The fix of this run of the app, or null before the first one.
     */
    public static Location getCurrentLocation() {
        return current;
    }

    /**
     * The latest fix, from this run or an earlier one; null if there never was one.
     */
    public static Location getLastLocation() {
        if (getCurrentLocation() != null || !prefs().contains("lat"))
            return getCurrentLocation();
        Location location = new Location("saved");
        location.setLatitude(Double.parseDouble(prefs().getString("lat", "0")));
        location.setLongitude(Double.parseDouble(prefs().getString("lng", "0")));
        return location;
    }
}
