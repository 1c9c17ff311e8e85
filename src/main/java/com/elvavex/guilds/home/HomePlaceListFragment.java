/*
 * Hosts a tabbed pager of place lists. setupViews reports the screen view, binds the main action
 * menu, attaches a PlaceListAdapter to the pager, links the tab strip to the pager and opens page
 * index 4. The layout is inflated and set up only once for each fragment instance.
 */
package com.elvavex.guilds.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.UIs.Views.MainActionMenuButtonsView;
import com.astuetz.PagerSlidingTabStrip;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.elvavex.guilds.slider.PlaceListAdapter;

public class HomePlaceListFragment extends Fragment {

    View rootView;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    private void setupViews() {
        GuildsApp.getInstance().sendScreenView("Home Place List Fragment");
        ((MainActionMenuButtonsView) rootView.findViewById(R.id.mainActionMenu))
                .setActionListener(MainActivity.getInstance().menuButtonsListener);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.homePlaceListTabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.homePlaceListViewPager);
        tabStrip.setTypeface(FontManager.getTypeface(), Typeface.NORMAL);
        // The adapter uses the child fragment manager, so this fragment, not the activity, manages
        // the page fragments.
        PlaceListAdapter placeListAdapter = new PlaceListAdapter(getChildFragmentManager());
        viewPager.setAdapter(placeListAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(4);
        viewPager.setPageTransformer(true, new com.c.a.d_2());
    }

    public HomePlaceListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching rootView means a recreated view reuses the existing pager and tabs instead of
        // building them again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_place_list_holder, container, false);
            setupViews();
        }
        return rootView;
    }
}
