package com.elvavex.guilds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppTools.AppToolRegistry;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.adapters.SearchResultAdapter;
import com.elvavex.guilds.fragments.InnerPageFragment;
import com.elvavex.guilds.search.session.UserSession;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app in tests as a user would: sign in, open home, wait with frames drawn, find and tap views. */
public final class AppDriver {
    private static Bitmap frame;

    /** Signs in as a backend replacement user (empty name and password: a guest), as the login screen leaves it, with no location fix from an earlier test. */
    public static void signIn(String userName, String password) throws Exception {
        LocalBackend.start();
        Field current = UserSession.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null);
        if (userName.isEmpty())
            UserSession.setGuestMode();
        else
            UserSession.saveCredentials(userName, password);
        ApiStatics.oauthModel = LocalBackend.login(userName, password).body();
    }

    /** Registers a new user (no likes, rates or reports yet) named name and a number, then signs in as it. */
    public static void signInNewUser(String name) throws Exception {
        String userName = name + System.nanoTime();
        LocalBackend.register(userName, "pass12345");
        signIn(userName, "pass12345");
    }

    /** MainActivity opened on home, as the splash opens it for a returning user. */
    public static MainActivity openHome() {
        MainActivity activity = buildHome().get();
        waitMs(activity, 500);
        return activity;
    }

    /** The controller of a MainActivity just opened on home, which can recreate it as a rotation does. */
    public static ActivityController<MainActivity> buildHome() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("SHOW_MAP", true)).setup();
    }

    public static Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentsHolder);
    }

    /** Opens the place with the title from the map tab's list button as a user taps its row; returns once the page has loaded it. */
    public static InnerPageFragment openFromMapList(MainActivity activity, String title) {
        GoogleMap map = map(activity, R.id.homeFragmentMapView);
        waitUntil(activity, "markers on the map", () -> !map.getMarkers().isEmpty());
        tap(activity, R.id.homeMapListViewButton);
        RecyclerView list = find(activity, R.id.dialogSearchesListRecyclerView);
        waitUntil(activity, "the list filled", () -> list.getAdapter().getItemCount() > 0);
        int i = 0;
        while (!((SearchResultAdapter) list.getAdapter()).getItem(i).title.equals(title)) i++;
        list.scrollToPosition(i);
        waitMs(activity, 100);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        waitUntil(activity, "the place loaded", () -> shownFragment(activity) instanceof InnerPageFragment && find(activity, R.id.commentFab) != null);
        return (InnerPageFragment) shownFragment(activity);
    }

    /** The map of the visible MapView with the id (the stand-in's map is ready at once). */
    public static GoogleMap map(Activity activity, int mapViewId) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) find(activity, mapViewId)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** Moves both clocks in 10 ms steps, drawing a frame of each dirty window (scrollers and animations step there). */
    public static void waitMs(Activity activity, long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            drawFrame(windows(activity));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitUntil(Activity activity, String what, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            waitMs(activity, 100);
        assertTrue("within 10 s: " + what, condition.getAsBoolean());
    }

    static void drawFrame(List<Window> windows) {
        for (Window w : windows) {
            View d = w.getDecorView();
            if (!d.isDirty() || d.getWidth() == 0) continue;
            if (frame == null || frame.getWidth() != d.getWidth() || frame.getHeight() != d.getHeight())
                frame = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
            d.draw(new Canvas(frame));
        }
    }

    /** The activity's window, then each shown dialog's, bottom first. */
    static List<Window> windows(Activity activity) {
        List<Window> windows = new ArrayList<>();
        windows.add(activity.getWindow());
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) windows.add(d.getWindow());
        return windows;
    }

    /** The topmost visible view with the id, in the activity or a shown dialog; null if none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        List<Window> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).getDecorView().findViewById(id);
            if (v != null && v.isShown()) return (T) v;
        }
        return null;
    }

    /** The shown views with the id under root, in layout order. */
    public static List<View> findAll(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() == id) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** The text of the visible view with the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    /** A GPS fix at the point. */
    public static Location location(double latitude, double longitude) {
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    /** Once the app has started the gallery picker, hands it back a new width x height PNG, as the gallery does; returns the file. */
    public static File pickImage(Activity activity, int width, int height) throws IOException {
        waitUntil(activity, "the image picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return png;
    }

    /** The user allows the permissions of the activity's next unanswered request (waited for), answered as the system does; then lets the app settle for 300 ms. */
    public static void allow(Activity activity) {
        waitUntil(activity, "a permission request", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(activity.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        waitMs(activity, 300);
    }

    /** Taps the visible view with the id, then lets the app settle for 300 ms. */
    public static void tap(Activity activity, int id) {
        View v = find(activity, id);
        assertTrue("no visible view " + activity.getResources().getResourceEntryName(id), v != null && v.performClick());
        waitMs(activity, 300);
    }

    /** Taps the row or button around the visible text that reads exactly text (topmost window first), then lets the app settle for 300 ms. */
    public static void tapText(Activity activity, String text) {
        List<Window> windows = windows(activity);
        View v = null;
        for (int i = windows.size() - 1; i >= 0 && v == null; i--)
            v = withText(windows.get(i).getDecorView(), text);
        assertTrue("no visible text " + text, v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue("nothing to tap around " + text, v.performClick());
        waitMs(activity, 300);
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the tools tab and taps the named tool in the grid. */
    public static void openTool(MainActivity activity, String name) {
        tap(activity, R.id.menuBarItem4Holder);
        RecyclerView grid = find(activity, R.id.toolsListRecyclerView);
        int position = AppToolRegistry.getInstance().getTools((int[]) null).indexOf(AppToolRegistry.getInstance().getTool(name));
        waitUntil(activity, "tools listed", () -> grid.getAdapter().getItemCount() > position);
        tapRow(activity, grid, position);
    }

    /** Scrolls the list to the row and taps it, then lets the app settle for 300 ms. */
    public static void tapRow(Activity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitMs(activity, 100);
        assertTrue("no row " + position, list.findViewHolderForAdapterPosition(position).itemView.performClick());
        waitMs(activity, 300);
    }

    /** The text of the latest toast (the app's toasts show it in a custom view); null if none. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
