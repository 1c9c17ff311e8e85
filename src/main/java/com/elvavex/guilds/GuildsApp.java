/*
 * Application subclass that keeps itself in a static field for app-wide access. It starts
 * Crashlytics and installs MultiDex. It builds a single analytics Tracker on first use and
 * provides package and version lookups. The static helpers use the instance stored in onCreate, so
 * they depend on that having run.
 */
package com.elvavex.guilds;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elvavex.AntalyaGardi.R;

import io.fabric.sdk.android.Fabric;

public class GuildsApp extends Application {

    private static GuildsApp instance;

    private Tracker tracker;

    public static GuildsApp getInstance() {
        return instance;
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            // Any failed lookup throws NameNotFoundException, which is reported as not installed.
            getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDebuggable() {
        try {
            // Any exception, including a missing instance, yields false.
            return (0 != (getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            return false;
        }
    }

    public static int getVersionCode() {
        // Stays 0 if the package lookup fails.
        int myVersion = 0;
        try {
            myVersion = instance.getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return myVersion;
    }

    public static String getVersionName() {
        // A fixed placeholder is returned when the version name cannot be read.
        String myVersion = "نامشخص";
        try {
            myVersion = instance.getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return myVersion;
    }

    public static String getInstalledPackageName() {
        String result = "";
        try {
            result = GuildsApp.getInstance().getPackageManager().getPackageInfo(GuildsApp.getInstance().getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On failure the exception name itself is returned as the result, not an empty string.
            result = "NameNotFoundException";
        }
        return result;
    }

    /**
     * Synchronized so concurrent first calls create only one tracker. Automatic activity tracking
     * is off, so screens are reported only through sendScreenView.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.app_tracker);
            tracker.enableAutoActivityTracking(false);
        }
        return tracker;
    }

    public void sendScreenView(String screenName) {
        Tracker t = getTracker();
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEvent(String category, String action, String label) {
        Tracker t = getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files are loadable when the
        // app starts up.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Set after Fabric starts; the static helpers need this before they are called.
        instance = this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }


}
