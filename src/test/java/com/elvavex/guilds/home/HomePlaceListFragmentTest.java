/*
 * Walks the five category tabs of the home place list, opened through menuBarItem2Holder. It
 * checks each tab's city text and place ids, and on the last tab the ad spacing and the toast when
 * the list ends. openTab signs in and opens home only on its first call and keeps the activity in
 * the field for later calls. It then taps the tab and finds that page's RecyclerView by the
 * ViewPager's fragment tag.
 */
package com.elvavex.guilds.home;

import static com.elvavex.guilds.AppDriver.shownFragment;
import static com.elvavex.guilds.AppDriver.waitMs;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.Logics.Models.WikiCity.WikiCityModel;
import com.elvavex.guilds.adapters.lists.MixedListAdapter;
import com.elvavex.guilds.search.WikiCityRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePlaceListFragmentTest {
    private MainActivity activity;

    /** Opens the categories tab, taps the tab strip's tab and waits for its page's list. */
    private RecyclerView openTab(int tab) throws Exception {
        if (activity == null) {
            AppDriver.signIn("", "");
            activity = AppDriver.openHome();
            AppDriver.tap(activity, R.id.menuBarItem2Holder);
        }
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.homePlaceListTabs)).getChildAt(0)).getChildAt(tab).performClick();
        Fragment lists = shownFragment(activity).getChildFragmentManager().findFragmentByTag("FRAGMENTS_IN_HOME_PLACE_LIST");
        // This is the tag under which FragmentPagerAdapter stores the page at that position, so
        // the lookup finds the page fragment for the tapped tab.
        RecyclerView list = lists.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.homePlaceListViewPager + ":" + tab)
                .getView().findViewById(R.id.categoryResultRecyclerView);
        // More than one row, because row 0 is the city text cell, not a place.
        waitUntil(activity, "places of tab " + tab, () -> list.getAdapter().getItemCount() > 1);
        // Lets the rows lay out before getChildAt reads them.
        waitMs(activity, 300);
        return list;
    }

    @Test
    public void eachCategoryTabListsItsPlacesUnderTheCityText() throws Exception {
        WikiCityModel city = WikiCityRepository.getInstance().getCityModel();
        String[] texts = {city.health.review, city.shopping.review, city.residence.review, city.eatingAndDrinking.foodReview, city.tourism.review};
        // The place ids expected per tab, in the same tab order as texts and sorted, because the
        // adapter's ids are sorted before comparing.
        int[][] places = {{14, 15}, {11, 12, 13}, {9, 10}, {7, 8}, {1, 2, 3, 4, 5, 6}};
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = openTab(tab);
            assertEquals(texts[tab], ((TextView) list.getChildAt(0).findViewById(R.id.cellCategoryInfoTV)).getText().toString());
            assertArrayEquals(places[tab], ((MixedListAdapter) list.getAdapter()).getItems().stream()
                    .filter(i -> i.type == 2 && i.searchItem.id <= 17).mapToInt(i -> i.searchItem.id).sorted().toArray());
        }
    }

    @Test
    public void anAdFollowsEveryThirdPlaceAndAnEmptyNextPageEndsTheList() throws Exception {
        RecyclerView list = openTab(4);
        MixedListAdapter adapter = (MixedListAdapter) list.getAdapter();
        // Starts at 1 to skip the city text row. Rows where i % 4 == 0 must be ads, type 3: rows 1
        // to 3 are places, 4 is an ad, 5 to 7 are places, 8 is an ad.
        for (int i = 1; i < adapter.getItemCount(); i++)
            assertEquals("row " + i, i % 4 == 0 ? 3 : 2, adapter.getItem(i).type);
        // Scrolling to the last row asks for the next page; the toast text below is the one shown
        // when that page comes back empty.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(activity, "the end of the list", () -> AppDriver.toastText() != null);
        assertEquals("مورد بیشتری وجود ندارد", AppDriver.toastText());
    }
}
