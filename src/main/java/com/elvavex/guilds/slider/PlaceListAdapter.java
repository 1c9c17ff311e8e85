/*
 * Serves one page per entry of a fixed title table. Each page is a new PlaceListFragment built
 * from its position, so reordering TITLES changes which position each title's page gets.
 */
package com.elvavex.guilds.slider;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvavex.guilds.place.list.PlaceListFragment;

/**
 * The category list pages; each page's position picks its category.
 */
public class PlaceListAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"سلامت", "خرید", "اقامت", "خوردنی و نوشیدنی", "گردشگری"};

    public PlaceListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when it holds none for that position, so
        // building a new instance on each call is what it expects.
        return PlaceListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
