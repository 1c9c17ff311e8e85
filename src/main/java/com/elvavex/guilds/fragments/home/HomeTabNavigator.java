/*
 * Swaps the home screen's tab content. Each show method builds a fresh fragment and replaces
 * whatever is in the homeTabsHolder container of the HomeFragment's child fragment manager, under
 * a fixed tag. The map's tag is kept as a constant so that isHomeMapShown can look it up. That
 * check is true only while the map fragment is present and visible.
 */
package com.elvavex.guilds.fragments.home;

import android.support.v4.app.Fragment;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.fragments.FavoriteListFragment;
import com.elvavex.guilds.fragments.HomeFragment;
import com.elvavex.guilds.home.HomeMapFragment;
import com.elvavex.guilds.home.HomePlaceListFragment;
import com.elvavex.guilds.home.HomeTimeLineFragment;
import com.elvavex.guilds.home.HomeToolsFragment;

/**
 * Shows the home menu's tab screens as child fragments of the home screen.
 */
public class HomeTabNavigator {
    private static final String MAP_TAG = "FRAGMENTS_IN_HOME_MAP";

    public static void showMap(HomeFragment home) {
        show(home, new HomeMapFragment(), MAP_TAG);
    }

    public static void showPlaceList(HomeFragment home) {
        show(home, new HomePlaceListFragment(), "FRAGMENTS_IN_HOME_PLACE_LIST");
    }

    public static void showTimeLine(HomeFragment home) {
        show(home, new HomeTimeLineFragment(), "FRAGMENTS_IN_HOME_TIME_LINE");
    }

    public static void showTools(HomeFragment home) {
        show(home, new HomeToolsFragment(), "FRAGMENTS_IN_HOME_TOOLS");
    }

    public static void showFavorites(HomeFragment home) {
        show(home, new FavoriteListFragment(), "FRAGMENTS_IN_HOME_FAVORITES");
    }

    public static boolean isHomeMapShown(HomeFragment home) {
        Fragment map = home.getChildFragmentManager().findFragmentByTag(MAP_TAG);
        return map != null && map.isVisible();
    }

    private static void show(HomeFragment home, Fragment fragment, String tag) {
        // replace removes the previous tab fragment, so only one fragment sits in the container.
        // commitAllowingStateLoss lets the switch run even after state has been saved, but the
        // switch may then be lost on restore.
        home.getChildFragmentManager().beginTransaction()
                .replace(R.id.homeTabsHolder, fragment, tag).commitAllowingStateLoss();
    }
}
