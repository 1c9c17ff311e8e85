/*
 * Builds the home screen container: it marks the screen view, asks the activity to ensure
 * authorization, sets the status bar color and the toolbar title, and wires the search and
 * settings buttons. mainMenuListener swaps the child content through HomeTabNavigator, and
 * setupViews selects item 1, the map. homeMenuListener maps the same five indices to queries on
 * the child map fragment tagged "FRAGMENTS_IN_HOME_MAP", and acts only while that map is shown.
 * The root view is inflated once, and setupViews runs only on that first inflation.
 */
package com.elvavex.guilds.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.UIs.Views.MenuBarView;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.home.HomeMapFragment;
import com.elvavex.guilds.fragments.home.HomeTabNavigator;
import com.elvavex.guilds.navigation.FragmentNavigator;

public class HomeFragment extends Fragment implements View.OnClickListener {

    View rootView;
    TextView titleView;
    MenuBarView menuBar;

    private void setupViews() {

        GuildsApp.getInstance().sendScreenView("Home Fragment");

        // Runs only when the view is first built, before any of the UI is wired.
        MainActivity.getInstance().ensureAuthorized();

        MainActivity.getInstance().setStatusBarColorResource(R.color.GuildsDarkThemeColor);

        titleView = (TextView) rootView.findViewById(R.id.toolbarAppTitle);
        titleView.setText(GuildCityConfig.guildNamePersian);

        rootView.findViewById(R.id.toolbarSearchButton).setOnClickListener(this);
        rootView.findViewById(R.id.toolbarSettingButton).setOnClickListener(this);

        menuBar = (MenuBarView) rootView.findViewById(R.id.homeFragmentsHolderMenuBar);
        // The listener is attached before selectItem(1), so that if the menu bar reports the
        // selection, the map tab is shown on start.
        menuBar.setListener(mainMenuListener);

        menuBar.selectItem(1);
    }

    /**
     * Items 1 to 5 show the map, place list, time line, tools and favorites. Any other index is
     * ignored.
     */
    MenuBarView.OnMenuItemSelectedListener mainMenuListener = new MenuBarView.OnMenuItemSelectedListener() {
        @Override
        public void onItemSelected(int itemIndex) {
            switch (itemIndex) {
                case 1:
                    HomeTabNavigator.showMap(HomeFragment.this);
                    break;
                case 2:
                    HomeTabNavigator.showPlaceList(HomeFragment.this);
                    break;
                case 3:
                    HomeTabNavigator.showTimeLine(HomeFragment.this);
                    break;
                case 4:
                    HomeTabNavigator.showTools(HomeFragment.this);
                    break;
                case 5:
                    HomeTabNavigator.showFavorites(HomeFragment.this);
                    break;
            }
        }
    };

    // Forwards menu selections to the map fragment when it is the current child.
    MenuBarView.OnMenuItemSelectedListener homeMenuListener = new MenuBarView.OnMenuItemSelectedListener() {
        @Override
        public void onItemSelected(int itemIndex) {
            switch (itemIndex) {
                case 1:
                    // The tagged fragment is cast to HomeMapFragment only after isHomeMapShown
                    // confirms the map is current. Indices 1 to 5 load the nearest, most
                    // commented, most visited, newest and most popular places; any other index is
                    // ignored.
                    if (HomeTabNavigator.isHomeMapShown(HomeFragment.this))
                        ((HomeMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENTS_IN_HOME_MAP")).loadNearest();
                    break;
                case 2:
                    if (HomeTabNavigator.isHomeMapShown(HomeFragment.this))
                        ((HomeMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENTS_IN_HOME_MAP")).loadMostCommented();
                    break;
                case 3:
                    if (HomeTabNavigator.isHomeMapShown(HomeFragment.this))
                        ((HomeMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENTS_IN_HOME_MAP")).loadMostVisited();
                    break;
                case 4:
                    if (HomeTabNavigator.isHomeMapShown(HomeFragment.this))
                        ((HomeMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENTS_IN_HOME_MAP")).loadNewest();
                    break;
                case 5:
                    if (HomeTabNavigator.isHomeMapShown(HomeFragment.this))
                        ((HomeMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENTS_IN_HOME_MAP")).loadMostPopular();
                    break;
            }
        }
    };

    /**
     * Asks the activity for exit confirmation.
     */
    public void confirmExit() {
        MainActivity.getInstance().confirmExit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarSearchButton:
                // Search opens only when it is not already visible, so repeated taps do not open
                // it again; settings opens on every tap.
                if (!FragmentNavigator.isSearchVisible(getActivity()))
                    FragmentNavigator.openSearch(getActivity());
                break;
            case R.id.toolbarSettingButton:
                FragmentNavigator.openSettings(getActivity());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is returned as it is, so setupViews, the authorization check and the
        // initial map selection are not repeated on later onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_fragments_holder, null);
            setupViews();
        }
        return rootView;
    }
}
