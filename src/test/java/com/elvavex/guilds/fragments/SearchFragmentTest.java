/*
 * Drives the search screen of MainActivity through AppDriver under Robolectric. openSearch signs
 * in, opens home, taps the toolbar search button and stores the activity. search then types a
 * keyword, submits it and waits for the outcome, so search needs openSearch to have run first. The
 * one test checks that a keyword with no match gives an empty list and a message, that a matching
 * keyword puts place 3 first with LocalBackend running and while it is stopped, and that tapping
 * the result opens that place.
 */
package com.elvavex.guilds.fragments;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.shownFragment;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.adapters.lists.MixedListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * Null until openSearch runs; search and every wait read it.
     */
    private MainActivity activity;

    private RecyclerView search(String keyWord) {
        ((EditText) find(activity, R.id.searchListInput)).setText(keyWord);
        tap(activity, R.id.searchListSubmitButton);
        RecyclerView list = find(activity, R.id.searchListRecyclerView);
        // Ends on either outcome, rows or the retry view, so a keyword with no match returns
        // instead of waiting for rows that never come.
        waitUntil(activity, "results for " + keyWord, () -> list.getAdapter().getItemCount() > 0 || find(activity, R.id.searchListRetryView) != null);
        return list;
    }

    private void openSearch() throws Exception {
        AppDriver.signIn("", "");
        activity = AppDriver.openHome();
        tap(activity, R.id.toolbarSearchButton);
    }

    @Test
    public void aKeyWordFindsItsPlaceAlsoOfflineWhichOpensAndANoMatchSaysNoResults() throws Exception {
        openSearch();
        assertEquals(0, search("qqqzzz").getAdapter().getItemCount());
        // The message is read from child 1 of the retry view, so this check depends on that
        // layout's child order.
        assertEquals("جستجو شما نتیجه ای در بر نداشت", ((TextView) ((ViewGroup) find(activity, R.id.searchListRetryView)).getChildAt(1)).getText().toString());
        RecyclerView list = search("دودن");
        assertNull(find(activity, R.id.searchListRetryView));
        assertEquals(3, ((MixedListAdapter) list.getAdapter()).getItem(0).searchItem.id);
        // The same keyword is searched again with the backend stopped and must still give place 3
        // first.
        LocalBackend.whileStopped(() -> assertEquals(3, ((MixedListAdapter) search("دودن").getAdapter()).getItem(0).searchItem.id));
        ((View) find(activity, R.id.listOverMapItem)).performClick();
        // Waits for the expected title text as well as the view, so the check passes only once
        // that place's data is shown.
        waitUntil(activity, "the place page", () -> find(activity, R.id.placeTitle) != null && "آبشار دودن پایین".equals(AppDriver.text(activity, R.id.placeTitle)));
        // The shown fragment's "ID" argument must be the id of the search item that was tapped.
        assertEquals(3, shownFragment(activity).getArguments().getInt("ID"));
    }
}
