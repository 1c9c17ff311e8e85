/*
 * Checks the home screen's bottom menu and toolbar for a user signed in with empty credentials. It
 * walks every menu item, asserting which fragment fills homeTabsHolder each time, and ends back on
 * the map tab. It then opens search from the toolbar, returns with back, and opens settings.
 */
package com.elvavex.guilds.fragments;

import static com.elvavex.guilds.AppDriver.shownFragment;
import static com.elvavex.guilds.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.fragments.home.HomeTabNavigator;
import com.elvavex.guilds.home.HomeMapFragment;
import com.elvavex.guilds.home.HomePlaceListFragment;
import com.elvavex.guilds.home.HomeTimeLineFragment;
import com.elvavex.guilds.home.HomeToolsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Test
    public void theFiveMenuItemsShowTheirTabsAndTheToolbarOpensSearchAndSettings() throws Exception {
        AppDriver.signIn("", "");
        MainActivity activity = AppDriver.openHome();
        HomeFragment home = (HomeFragment) shownFragment(activity);
        assertEquals("آنتالیا گردی", AppDriver.text(activity, R.id.toolbarAppTitle));
        assertTrue(HomeTabNavigator.isHomeMapShown(home));

        // items and tabs are parallel arrays: tapping items[i] must leave an instance of tabs[i]
        // in homeTabsHolder. Item 1 comes last so that the loop finishes on the map, which the
        // next assertion relies on.
        int[] items = {R.id.menuBarItem2Holder, R.id.menuBarItem3Holder, R.id.menuBarItem4Holder, R.id.menuBarItem5Holder, R.id.menuBarItem1Holder};
        Class<?>[] tabs = {HomePlaceListFragment.class, HomeTimeLineFragment.class, HomeToolsFragment.class, FavoriteListFragment.class, HomeMapFragment.class};
        for (int i = 0; i < items.length; i++) {
            tap(activity, items[i]);
            // The simple class name is the failure message, so a failing step names the tab it
            // expected.
            assertTrue(tabs[i].getSimpleName(), tabs[i].isInstance(home.getChildFragmentManager().findFragmentById(R.id.homeTabsHolder)));
        }
        assertTrue(HomeTabNavigator.isHomeMapShown(home));

        tap(activity, R.id.toolbarSearchButton);
        assertTrue(shownFragment(activity) instanceof SearchFragment);
        activity.onBackPressed();
        // The pause lets the back navigation settle before the settings button is looked up in the
        // toolbar again.
        AppDriver.waitMs(activity, 500);
        tap(activity, R.id.toolbarSettingButton);
        assertTrue(shownFragment(activity) instanceof SettingFragment);
    }
}
