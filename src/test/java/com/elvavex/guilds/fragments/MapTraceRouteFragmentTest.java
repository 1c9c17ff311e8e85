/*
 * Checks in-app routing from the home map to a tapped place. With a stored user location, the test
 * taps two markers, asks for a route to the last one and chooses to stay in the app. It then
 * expects one polyline that starts at the stored location and ends at the place, plus a marker at
 * each end. It then opens the route screen again and destroys the activity before the route
 * arrives.
 */
package com.elvavex.guilds.fragments;

import static com.elvavex.guilds.AppDriver.shownFragment;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.waitMs;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.search.session.UserSession;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MapTraceRouteFragmentTest {

    @Test
    public void routeHereFromTheLastPlaceTappedOnTheMapDrawsTheRouteFromTheStoredLocationWithBothEnds() throws Exception {
        AppDriver.signIn("sara", "sara12345");
        // This stored location is where the route must start; the first polyline point is compared
        // with it below.
        UserSession.updateLocation(AppDriver.location(36.8969, 30.7133));
        ActivityController<MainActivity> app = AppDriver.buildHome();
        MainActivity activity = app.get();
        waitMs(activity, 500);
        GoogleMap home = AppDriver.map(activity, R.id.homeFragmentMapView);
        waitUntil(activity, "markers on the map", () -> !home.getMarkers().isEmpty());
        // Tapping a different marker first, then the target, checks that the route uses the marker
        // tapped last.
        home.clickMarker(home.getMarkers().stream().filter(m -> !m.getTitle().equals("دروازه هادریان")).findFirst().get());
        home.clickMarker(home.getMarkers().stream().filter(m -> m.getTitle().equals("دروازه هادریان")).findFirst().get());
        tap(activity, R.id.homeTraceRouteButton);
        tap(activity, R.id.leftButton); // "همینجا": here, in the app

        waitUntil(activity, "the route screen", () -> shownFragment(activity) instanceof MapTraceRouteFragment);
        GoogleMap route = AppDriver.map(activity, R.id.mapView);
        // The route is drawn asynchronously, so the wait is for exactly one polyline and two
        // markers.
        waitUntil(activity, "the route and both markers", () -> route.getPolylines().size() == 1 && route.getMarkers().size() == 2);
        List<LatLng> points = route.getPolylines().get(0).getPoints();
        assertEquals("36.8969,30.7133", at(points.get(0)));
        assertEquals("36.8856,30.7083", at(points.get(points.size() - 1)));
        assertEquals(new HashSet<>(Arrays.asList("36.8969,30.7133", "36.8856,30.7083")),
                route.getMarkers().stream().map(m -> at(m.getPosition())).collect(Collectors.toSet()));

        activity.onBackPressed();
        waitMs(activity, 500);
        tap(activity, R.id.homeTraceRouteButton);
        tap(activity, R.id.leftButton);
        waitUntil(activity, "the route screen again", () -> shownFragment(activity) instanceof MapTraceRouteFragment);
        app.pause().stop().destroy(); // the app left before the route has come
        // The pending route answer arrives after destruction; the test passes if handling it
        // throws nothing.
        waitMs(activity, 1500);
    }

    private static String at(LatLng point) {
        // Joins the coordinates through double string conversion, so 36.8969 and 30.7133 give
        // "36.8969,30.7133", matching the expected literals.
        return point.latitude + "," + point.longitude;
    }
}
