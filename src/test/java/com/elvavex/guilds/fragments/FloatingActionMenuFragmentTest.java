/*
 * Checks the home tab's floating action menu as a signed-in user placed at a fixed location.
 * action opens the menu without animation and taps one item. When a places list appears, action
 * waits until the list has entries and returns its adapter; otherwise it returns null. The single
 * test uses the near-me, comment, photo and add-place items in that order, backing out of each
 * screen before the next so the menu can be found again.
 */
package com.elvavex.guilds.fragments;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.shownFragment;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.waitMs;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.adapters.lists.MixedListAdapter;
import com.elvavex.guilds.search.session.UserSession;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FloatingActionMenuFragmentTest {
    private MainActivity activity;

    /** Opens the home tab's quick-action menu, taps the item, waits for the places list when one opens. */
    private MixedListAdapter action(int item) {
        ((FloatingActionMenu) find(activity, R.id.fabMenu)).open(false);
        waitMs(activity, 300);
        tap(activity, item);
        RecyclerView list = find(activity, R.id.floatingActionMenuFragmentRecyclerView);
        // Only some items open a list, and the wait is skipped for the others.
        if (list != null)
            waitUntil(activity, "places", () -> list.getAdapter().getItemCount() > 0);
        return list == null ? null : (MixedListAdapter) list.getAdapter();
    }

    /** The add-place form opens, then (with no location yet) the map to pick one over it. */
    private void assertAddPlaceOpened() {
        // The position picker is expected on top, and one back press must leave the add-place form
        // showing.
        waitUntil(activity, "the map to pick a position", () -> shownFragment(activity) instanceof EditMapFragment);
        back();
        assertTrue(shownFragment(activity) instanceof AddOrEditPlaceFragment);
    }

    private void back() {
        activity.onBackPressed();
        waitMs(activity, 500);
    }

    @Test
    public void nearMeListsNearestFirstAndCommentPhotoAndAddPlaceOpenTheirScreens() throws Exception {
        AppDriver.signIn("ali", "ali12345");
        Location here = AppDriver.location(36.8518, 30.7829);
        UserSession.updateLocation(here);
        activity = AppDriver.openHome();

        // Distances start at 0 metres and must never decrease, so the list is nearest first.
        float last = 0;
        // Only entries of type 2 are checked, through their searchItem.
        for (SearchItems place : action(R.id.fabMenuNearByItem).getItems().stream().filter(i -> i.type == 2).map(i -> i.searchItem).collect(Collectors.toList())) {
            float[] metres = new float[1];
            // distanceBetween writes the result, in metres, into metres[0].
            Location.distanceBetween(here.getLatitude(), here.getLongitude(), place.geoLocation.latitude, place.geoLocation.longitude, metres);
            assertTrue(place.title, metres[0] >= last);
            last = metres[0];
        }
        tap(activity, R.id.addNewPlaceButton);
        assertAddPlaceOpened();
        // Two more back presses unwind what the near-me item opened.
        back();
        back();

        // The first comment entry is expected to be place 3, and the comment screen it opens must
        // carry the same 3 as its ID argument.
        assertEquals(3, action(R.id.fabMenuCommentItem).getItem(0).searchItem.id);
        ((View) find(activity, R.id.listOverMapItem)).performClick();
        waitUntil(activity, "the comment dialog", () -> find(activity, R.id.commentBody) != null);
        assertEquals(3, shownFragment(activity).getArguments().getInt("ID"));
        tap(activity, R.id.commentDialogCloseButton);
        back();
        back();

        // The permissions are granted before the photo item, whose screen is then expected to show
        // the upload dialog.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        action(R.id.fabMenuPhotoItem);
        ((View) find(activity, R.id.listOverMapItem)).performClick();
        waitUntil(activity, "the upload dialog", () -> find(activity, R.id.uploadDialogGalleryButton) != null);
        assertTrue(shownFragment(activity) instanceof GalleryFragment);
        back();
        back();
        // Three back presses unwind what the photo item opened.
        back();

        action(R.id.fabMenuAddNewPlaceItem);
        assertAddPlaceOpened();
    }
}
