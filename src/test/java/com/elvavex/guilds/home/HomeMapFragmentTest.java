/*
 * Exercises the home map tab of MainActivity under Robolectric: a location fix from the shadowed
 * LocationManager, camera moves, sorting, feature and category filters, the list dialog that opens
 * a place, and results kept while LocalBackend is stopped. setUp resets the SearchBuilder
 * singleton and unchecks every summary feature in the shared catalog, because that state outlives
 * a single test. listed is the common step. It waits for the search to end, reads the titles from
 * the list dialog's adapter, waits for one marker per title and closes the dialog, so each call
 * leaves the map screen as it found it.
 */
package com.elvavex.guilds.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.adapters.SearchResultAdapter;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.fragments.InnerPageFragment;
import com.elvavex.guilds.search.SearchBuilder;
import com.elvavex.guilds.search.session.UserSession;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMapFragmentTest {
    /**
     * Place titles as the backend data gives them; listed results are compared against them, so a
     * title changed in the data must be changed here too.
     */
    private static final String CAFE = "کافه بندر قدیم", BEACH = "ساحل کنیالتی", LARA_PUMP = "پمپ بنزین لارا",
            PHARMACY = "داروخانه کاله کاپیسی";

    /** A guest on first entry (no location permission yet), with no filters and the newest-first sort. */
    @Before
    public void setUp() throws Exception {
        AppDriver.signIn("", "");
        // Without this reset, filters and sort left by an earlier test would change what listed
        // returns.
        SearchBuilder.getInstance().clearCategories().clearSubCategories().clearFeatureValueIds().setSortType(0);
        // Features start unchecked, so the tapText calls on feature names in the tests check them
        // rather than uncheck them.
        for (Feature feature : GuildCityConfig.FeatureCatalog.getSummaryFeatures())
            feature.isChecked = false;
    }

    @Test
    public void mapFindsPlacesSortsAndFiltersThemAndOpensOne() {
        MainActivity a = AppDriver.openHome();
        AppDriver.allow(a); // then a fix by the Lara petrol station
        // The fix is at 36.862, 30.776; UserSession's last location must record it, as the
        // latitude check below shows.
        shadowOf((LocationManager) GuildsApp.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(AppDriver.location(36.862, 30.776));
        List<String> all = listed(a);
        assertTrue(all.contains(BEACH) && all.contains(CAFE));
        // the map cleared for a new search while the marker icons of the last one still load
        HomeMapFragment home = (HomeMapFragment) AppDriver.shownFragment(a).getChildFragmentManager().findFragmentByTag("FRAGMENTS_IN_HOME_MAP");
        // Re-adds markers for the current items and clears them straight away; if a late icon load
        // put a marker back, the count checked a second later would be above zero.
        home.mapManager.addMarkers(new ArrayList<>(home.mapManager.getSearchItems()), false);
        home.mapManager.clearMarkers();
        AppDriver.waitMs(a, 1000);
        assertEquals(0, AppDriver.map(a, R.id.homeFragmentMapView).getMarkers().size());
        LatLng centre = AppDriver.map(a, R.id.homeFragmentMapView).getCameraPosition().target;
        // The camera stays near 36.87, 30.71, within 0.05. The fix's longitude, 30.776, is 0.066
        // away, so the camera has not followed the fix by itself.
        assertEquals(36.87, centre.latitude, 0.05);
        assertEquals(30.71, centre.longitude, 0.05);
        assertEquals(36.862, UserSession.getLastLocation().getLatitude(), 1e-6);
        // Only the my-location tap brings the camera onto the fix, to within 0.001 of its
        // longitude.
        AppDriver.tap(a, R.id.homeMyLocation);
        AppDriver.waitMs(a, 1000);
        assertEquals(30.776, AppDriver.map(a, R.id.homeFragmentMapView).getCameraPosition().target.longitude, 1e-3);

        AppDriver.tap(a, R.id.mapSortFilterButton);
        // With the nearest sort, the Lara petrol station, the place by the fix, must come first.
        AppDriver.tapText(a, "نزدیک ترین");
        List<String> nearest = listed(a);
        assertEquals(LARA_PUMP, nearest.get(0));
        AppDriver.tap(a, R.id.mapSortFilterButton);
        AppDriver.tapText(a, "پر بازدید ترین");
        List<String> mostVisited = listed(a);
        // The most-visited sort must reorder the same places: the lists differ, but their sets are
        // equal.
        assertNotEquals(nearest, mostVisited);
        assertEquals(new HashSet<>(nearest), new HashSet<>(mostVisited));

        AppDriver.tap(a, R.id.mapFiltersButton);
        // Gives the filter dialog time to show before its texts are tapped.
        AppDriver.waitMs(a, 500);
        AppDriver.tapText(a, "کارت خوان");
        AppDriver.tapText(a, "خوردن و نوشیدن");
        AppDriver.tap(a, R.id.searchButton);
        List<String> found = listed(a);
        // The feature and category together must keep the cafe and drop the pharmacy and the
        // beach.
        assertTrue(found.contains(CAFE) && !found.contains(PHARMACY) && !found.contains(BEACH));

        AppDriver.tap(a, R.id.homeMapListViewButton);
        RecyclerView list = AppDriver.find(a, R.id.dialogSearchesListRecyclerView);
        // The dialog lists the places in the same order listed returned, so the cafe's index picks
        // its row. findViewHolderForAdapterPosition gives null for a row that has not been laid
        // out.
        list.findViewHolderForAdapterPosition(found.indexOf(CAFE)).itemView.performClick();
        AppDriver.waitUntil(a, "the cafe's page", () -> AppDriver.shownFragment(a) instanceof InnerPageFragment
                && AppDriver.find(a, R.id.placeTitle) != null && CAFE.equals(AppDriver.text(a, R.id.placeTitle)));
    }

    @Test
    public void placesOfTheLastSearchStillShowWithTheServerStopped() throws Exception {
        // Captured with the backend running, as the reference for the stopped run.
        List<String> online = listed(AppDriver.openHome());
        try {
            LocalBackend.whileStopped(() -> {
                MainActivity a = AppDriver.openHome();
                // A new home screen with the server stopped must show the same set of titles as
                // the online run.
                assertEquals(new HashSet<>(online), new HashSet<>(listed(a)));
                AppDriver.tap(a, R.id.mapFiltersButton);
                AppDriver.waitMs(a, 500);
                AppDriver.tapText(a, "کارت خوان");
                AppDriver.tapText(a, "خوردن و نوشیدن");
                AppDriver.tap(a, R.id.searchButton);
                // The same filters with the server stopped must narrow the list to exactly these
                // two places.
                assertEquals(new HashSet<>(Arrays.asList(CAFE, "رستوران هفت محمد")), new HashSet<>(listed(a)));
            });
        } finally {
            // Clears the filter choices made inside the lambda even when one of its asserts fails.
            SearchBuilder.getInstance().clearSubCategories().clearFeatureValueIds();
        }
    }

    /** Once the search has ended and each place has its marker, the titles that the list button shows, in order. */
    static List<String> listed(MainActivity a) {
        // The list button having a click listener is the sign used for an ended search.
        AppDriver.waitUntil(a, "search results", () -> AppDriver.find(a, R.id.homeMapListViewButton).hasOnClickListeners());
        AppDriver.tap(a, R.id.homeMapListViewButton);
        SearchResultAdapter adapter = (SearchResultAdapter) AppDriver.<RecyclerView>find(a, R.id.dialogSearchesListRecyclerView).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            titles.add(adapter.getItem(i).title);
        // Waits until the map has one marker per title read.
        AppDriver.waitUntil(a, "a marker per place", () -> AppDriver.map(a, R.id.homeFragmentMapView).getMarkers().size() == titles.size());
        // Closing the dialog lets the next tap reach the map screen.
        AppDriver.tap(a, R.id.dialogSearchesListCloseButton);
        return titles;
    }
}
