/*
 * Robolectric tests for tools that list deals, events, tours, nearby places and gas stations, and
 * for a share-location form. listed opens a tool, waits for its first page and keeps only the
 * adapter's place rows, and ids reduces them to ids in order for comparison with what the local
 * backend serves. listed stores the list in a shared field that opensFirst then taps, so
 * opensFirst must follow listed in the same test. Location-based tests store a position through
 * UserSession before the tool reads it. The share tests check toasts and the intents started
 * through the activity's shadow.
 */
package com.elvavex.guilds.AppTools.Tools;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.openTool;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.tapRow;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.adapters.lists.DealItem;
import com.elvavex.guilds.adapters.lists.MixedListAdapter;
import com.elvavex.guilds.fragments.InnerPageFragment;
import com.elvavex.guilds.search.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Deals, events, tours, near me, gas stations and share location: each opened from the tools grid. */
@RunWith(RobolectricTestRunner.class)
public class ToursToolsTest {
    /**
     * Assigned from AppDriver.openHome at the start of each test.
     */
    private MainActivity activity;
    /**
     * Set by listed, or directly by a test, and tapped by opensFirst.
     */
    private RecyclerView list;

    @Before
    public void signIn() throws Exception {
        AppDriver.signIn("", "");
    }

    /** The places the tool lists (ad rows left out), once its first page has come. */
    private List<SearchItems> listed(String tool, int listId) {
        openTool(activity, tool);
        list = find(activity, listId);
        // The wait stops at the first row, so later pages may not be in the adapter yet.
        waitUntil(activity, tool + " listed", () -> list.getAdapter().getItemCount() > 0);
        List<SearchItems> items = new ArrayList<>();
        for (DealItem item : ((MixedListAdapter) list.getAdapter()).getItems())
            if (item.type == 2) items.add(item.searchItem);
        return items;
    }

    private List<Integer> ids(List<SearchItems> items) {
        List<Integer> ids = new ArrayList<>();
        // Order is kept, so equality with Arrays.asList checks order as well as membership.
        for (SearchItems item : items) ids.add(item.id);
        return ids;
    }

    /** Taps the first row and checks that the item's page opens for it. */
    private void opensFirst(SearchItems item, String type) {
        // Row 0 must open an InnerPageFragment whose TYPE and ID arguments match the item; the
        // title is awaited because the page fills it in later.
        tapRow(activity, list, 0);
        InnerPageFragment page = (InnerPageFragment) AppDriver.shownFragment(activity);
        assertEquals(type, page.getArguments().getString("TYPE"));
        assertEquals(item.id, page.getArguments().getInt("ID"));
        waitUntil(activity, "page title", () -> item.title.equals(AppDriver.text(activity, R.id.placeTitle)));
    }

    @Test
    public void dealsListTheBackendDealsAndOneOpens() {
        activity = AppDriver.openHome();
        List<SearchItems> deals = listed("تخفیف ها", R.id.dealsToolRecyclerView);
        // The backend's deals must come as 102 then 101.
        assertEquals(Arrays.asList(102, 101), ids(deals));
        opensFirst(deals.get(0), "Deal");
    }

    @Test
    public void aLaterDealsPageThatFailsIsAskedForAgain() throws Exception {
        activity = AppDriver.openHome();
        LocalBackend.whileStopped(() -> {
            openTool(activity, "تخفیف ها");
            // With the server stopped, the very first page fails and the deals retry view appears.
            waitUntil(activity, "the first page's retry", () -> find(activity, R.id.dealToolRetryView) != null);
        });
        // The retry asks the server for the first page at once; the second page is asked for once
        // that has come, with the server stopped.
        ((ViewGroup) find(activity, R.id.dealToolRetryView)).getChildAt(2).performClick();
        LocalBackend.whileStopped(() -> {
            String failed = "خطا در دریافت اطلاعات, از دوباره تلاش کنید.";
            waitUntil(activity, "the second page failed", () -> failed.equals(AppDriver.toastText()));
            // Clearing toasts makes the next wait need a new failure toast, not the one already
            // seen.
            ShadowToast.reset();
            list = find(activity, R.id.dealsToolRecyclerView);
            list.getAdapter().notifyItemChanged(list.getAdapter().getItemCount() - 1); // scrolled back to, the last row binds again
            waitUntil(activity, "the second page asked for again", () -> failed.equals(AppDriver.toastText()));
        });
    }

    @Test
    public void eventsListTheBackendEventsAndOneOpens() {
        activity = AppDriver.openHome();
        List<SearchItems> events = listed("رویداد ها", R.id.toursRecyclerView);
        // Events come as 202 then 201, while the tours test expects only 201 of them.
        assertEquals(Arrays.asList(202, 201), ids(events));
        opensFirst(events.get(0), "Event");
    }

    @Test
    public void toursListTheOneDayTourEvent() {
        activity = AppDriver.openHome();
        List<SearchItems> tours = listed("تور های مسافرتی", R.id.toursRecyclerView);
        assertEquals(Arrays.asList(201), ids(tours));
        opensFirst(tours.get(0), "Event");
    }

    @Test
    public void toursAnsweredWithoutAMetaBlockOfferARetry() throws Exception {
        activity = AppDriver.openHome();
        // An empty JSON object stands for an answer without a meta block; the retry view's second
        // child must hold the error text.
        LocalBackend.whileAnswering(200, "{}", () -> {
            openTool(activity, "تور های مسافرتی");
            waitUntil(activity, "the retry view", () -> find(activity, R.id.toursRetryView) != null);
            assertEquals("خطا در دریافت اطلاعات، از دوباره تلاش کنید.",
                    ((TextView) ((ViewGroup) find(activity, R.id.toursRetryView)).getChildAt(1)).getText().toString());
        });
    }

    @Test
    public void nearMeListsPlacesNearestToTheStoredLocationFirst() {
        // The location is stored before home opens, so the near-me tool ranks from it.
        UserSession.updateLocation(AppDriver.location(36.86, 30.637));
        activity = AppDriver.openHome();
        List<SearchItems> places = listed("اطراف من", R.id.toursRecyclerView);
        assertEquals("ساحل کنیالتی", places.get(0).title);
        assertTrue(places.size() > 3);
        // Arrays hold the running distance because Location.distanceBetween writes its result into
        // d[0]; last starts at 0, so the first distance always passes.
        float[] last = {0}, d = new float[1];
        for (SearchItems p : places) {
            assertEquals("Site", p.type);
            Location.distanceBetween(36.86, 30.637, p.geoLocation.latitude, p.geoLocation.longitude, d);
            // Each place must be of type Site and no closer than the one before it, so the list is
            // sorted by distance from the stored point.
            assertTrue(p.title, d[0] >= last[0]);
            last[0] = d[0];
        }
    }

    @Test
    public void gasStationsListOnlySubCategory85NearestFirst() {
        UserSession.updateLocation(AppDriver.location(36.87, 30.64));
        activity = AppDriver.openHome();
        // Only ids 17 and 16 may be listed, in that nearest-first order.
        assertEquals(Arrays.asList(17, 16), ids(listed("پمپ بنزین ها", R.id.toursRecyclerView)));
    }

    @Test
    public void shareLocationSendsTheCurrentPositionUnderTheNameAndRefusesAnEmptyName() {
        activity = AppDriver.openHome();
        UserSession.updateLocation(AppDriver.location(36.8841, 30.7056));
        openTool(activity, "ارسال موقعیت");
        shadowOf(activity).clearNextStartedActivities(); // the location permission request of home
        ((TextView) find(activity, R.id.shareLocationMessageInput)).setText("کنار دروازه");
        tap(activity, R.id.shareLocationSubmitButton);
        // A message without a name is refused with a toast, and no activity is started.
        assertEquals("نام را حتما باید وارد کنید!", AppDriver.toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((TextView) find(activity, R.id.shareLocationNameInput)).setText("علی");
        tap(activity, R.id.shareLocationSubmitButton);
        // The started intent carries the send intent under EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text must begin with the name line and the message line and contain the stored
        // coordinates as latitude,longitude.
        assertTrue(text, text.startsWith("علی\nکنار دروازه\n") && text.contains("36.8841,30.7056"));
    }

    @Test
    public void shareLocationWithoutAFixWaitsOrOpensTheLocationSettings() {
        activity = AppDriver.openHome();
        openTool(activity, "ارسال موقعیت");
        shadowOf(activity).clearNextStartedActivities(); // the location permission request of home
        ((TextView) find(activity, R.id.shareLocationNameInput)).setText("علی");
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No position was stored, so with GPS enabled the tool asks the user to try later and
        // starts nothing.
        tap(activity, R.id.shareLocationSubmitButton);
        assertEquals("در حال حاظر امکان دسترسی به موقعیت فعلی شما وجود ندارد، لطفا بعدا تلاش کنید.", AppDriver.toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers disabled, it shows a toast and opens the location source settings.
        tap(activity, R.id.shareLocationSubmitButton);
        assertEquals("برای این عمل ابتدا باید امکان موقعیت یابی را در دستگاه خود فعال کنید!", AppDriver.toastText());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
