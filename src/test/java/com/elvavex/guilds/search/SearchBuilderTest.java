package com.elvavex.guilds.search;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.search.session.UserSession;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The search request that SearchBuilder builds, as the backend replacement or the local copy answers it. */
@RunWith(RobolectricTestRunner.class)
public class SearchBuilderTest {
    private static final String CAFE = "کافه بندر قدیم", RESTAURANT = "رستوران هفت محمد", BEACH = "ساحل کنیالتی",
            PHARMACY = "داروخانه کاله کاپیسی", HOSPITAL = "بیمارستان دانشگاه آکدنیز", LARA_PUMP = "پمپ بنزین لارا";
    private final List<String> events = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        AppDriver.signIn("", "");
    }

    @Test
    public void categoryFeatureAndCityFiltersNarrowTheSearch() throws Exception {
        SearchBuilder b = new SearchBuilder();
        List<String> all = titles(b, 1);
        assertTrue(all.containsAll(asList(CAFE, RESTAURANT, BEACH, PHARMACY)));
        List<String> health = titles(b.filterHealth(), 1);
        assertTrue(health.containsAll(asList(PHARMACY, HOSPITAL)) && !health.contains(CAFE));
        // each inner list is one feature: any of its values; every feature must match
        b.filterEatingAndDrinking().setFeatureValueIds(singletonList(singletonList(21)));
        assertTrue(titles(b, 1).containsAll(asList(CAFE, RESTAURANT)));
        b.setFeatureValueIds(asList(singletonList(21), asList(29, 30, 31)));
        assertEquals(singletonList(RESTAURANT), titles(b, 1));
        assertEquals(all, titles(b.clearCategories().clearSubCategories().clearFeatureValueIds(), 1));
        assertEquals(0, titles(b.clearCityIds().addCityId(1), 1).size());
    }

    @Test
    public void nearestSortUsesTheLastLocationAndPagesAreSlicesOfIt() throws Exception {
        SearchBuilder b = new SearchBuilder();
        assertNull(b.setSortType(5).getRequest().userLocation);
        UserSession.updateLocation(AppDriver.location(36.862, 30.776));
        List<String> nearest = titles(b.setSortType(5), 1);
        assertEquals(LARA_PUMP, nearest.get(0));
        assertEquals(nearest.subList(6, 9), titles(b.setPageSize(3).setPageIndex(2), 1));
        assertEquals(6, b.getRequest().offset);
    }

    @Test
    public void withTheServerStoppedTheLocalCopyAnswers() throws Exception {
        SearchBuilder b = new SearchBuilder();
        List<String> online = titles(b, 1);
        String server = LocalBackend.start();
        LocalBackend.pointAppAt("http://127.0.0.1:1/");
        try {
            events.clear();
            assertEquals(new HashSet<>(online), new HashSet<>(titles(b, 3)));
            assertEquals(asList("started 1", "started 2", "found 2"), events);
            assertEquals(singletonList(CAFE), titles(b.setKeyWord("کافه"), 3));
            assertEquals(online.subList(2, 4), titles(b.setKeyWord(null).setPageSize(2).setPageIndex(1), 3));
            UserSession.updateLocation(AppDriver.location(36.862, 30.776));
            assertEquals(LARA_PUMP, titles(b.setSortType(5).setPageIndex(0), 3).get(0));

            GoogleMap[] map = new GoogleMap[1];
            new MapView(GuildsApp.getInstance(), null).getMapAsync(m -> map[0] = m);
            map[0].animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.8839, 30.7031), 16));
            List<String> inView = titles(b.setPageSize(50).setPageIndex(0).setMapArea(map[0]), 3);
            assertTrue(inView.contains(CAFE) && !inView.contains(BEACH));

            events.clear();
            titles(b, 1);
            assertEquals(asList("started 1", "error 1: خطا در ارتباط با سرور."), events);
        } finally {
            LocalBackend.pointAppAt(server);
        }
    }

    /** Runs the search and waits for its end: the titles found (none after an error); events records each callback. */
    private List<String> titles(SearchBuilder b, int source) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        boolean[] ended = new boolean[1];
        b.search(source, new SearchBuilder.SearchListener() {
            public void onSearchStarted(int type) {
                events.add("started " + type);
            }

            public void onSearchResults(List<SearchItems> items, int type) {
                events.add("found " + type);
                for (SearchItems item : items)
                    titles.add(item.title);
                ended[0] = true;
            }

            public void onSearchError(String message, int type) {
                events.add("error " + type + ": " + message);
                ended[0] = true;
            }
        });
        for (int i = 0; i < 1000 && !ended[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer within 10 s", ended[0]);
        return titles;
    }
}
