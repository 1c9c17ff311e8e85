/*
 * Shows a filter screen whose tabbed pager holds feature and category filter pages, plus a city
 * page when more than one city is configured, and reports the chosen filters to a registered
 * FiltersCallback. setupViews builds the child fragments and wires the city and category
 * listeners, which store the selected ids in this fragment's fields. It also hands the feature
 * page a working list built from the catalog's summary features. The search button turns checked
 * features into lists of value ids, writes the working list back into the catalog and calls the
 * callback, while the clear button sends empty values. Both buttons then close the screen through
 * the main activity's back handling.
 */
package com.elvavex.guilds.home.filter;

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
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AppConfigModels.FeatureValue;
import com.elvavex.guilds.Logics.Models.CityModel;
import com.astuetz.PagerSlidingTabStrip;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.slider.FiltersPagerAdapter;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class MapFiltersFragment extends Fragment implements View.OnClickListener
{
    private Button searchButton;
    private Button clearButton;
    private View rootView;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager filtersPager;
    private FiltersPagerAdapter pagerAdapter;

    private CategoryFilterFragment categoryFragment;
    private FeatureFilterFragment featureFragment;
    private CityFilterFragment cityFragment;

    /**
     * The feature page holds this same list object, and the catalog's summary features are
     * replaced by it only when search is pressed, so leaving by back or clear leaves the catalog
     * as it was.
     */
    private List<Feature> features;

    /**
     * Both ids stay 0 until a listener reports a choice, and 0 is also what a reset sends for
     * each.
     */
    private int selectedCityId = 0;
    private int selectedCategoryId = 0;

    /**
     * May be null, in which case apply and reset skip the callback but still close the screen.
     */
    FiltersCallback listener;

    public MapFiltersFragment()
    {

    }

    public static MapFiltersFragment newInstance()
    {
        return new MapFiltersFragment();
    }

    /**
     * Runs on every onCreateView, so the child fragments and the working feature list are rebuilt
     * each time the view is created.
     */
    private void setupViews()
    {
        GuildsApp.getInstance().sendScreenView("Home Map Filters Fragment");

        cityFragment = new CityFilterFragment();
        categoryFragment = new CategoryFilterFragment();
        featureFragment = new FeatureFilterFragment();

        List<String> tabTitles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(featureFragment);
        tabTitles.add("امکانات");

        fragments.add(categoryFragment);
        tabTitles.add("گروه");

        // A city tab is only offered when more than one city is configured; otherwise nothing here
        // changes selectedCityId and it stays 0.
        if(GuildCityConfig.loadCities().size() > 1)
        {
            fragments.add(cityFragment);
            tabTitles.add("شهر");
        }

        // Titles are added in the same order as the fragments, so each tab title lines up with its
        // page.
        String[] titlesArray = new String[tabTitles.size()];
        for (int i = 0; i < tabTitles.size(); i++)
        {
            titlesArray[i] = tabTitles.get(i);
        }
        pagerAdapter = new FiltersPagerAdapter(getChildFragmentManager(), fragments, titlesArray);

        // The city fragment gets its listener even when it was not added as a tab.
        cityFragment.setListener(cityListener);
        categoryFragment.setListener(categoryListener);


        this.features = new ArrayList<>();

        // Each entry is the feature's getCopy() result rather than the catalog object itself.
        for(Feature feature : GuildCityConfig.FeatureCatalog.getSummaryFeatures())
            features.add(feature.getCopy());

        featureFragment.features = features;


        rootView.findViewById(R.id.filtersFragmentBackButton).setOnClickListener(this);

        clearButton = (Button) rootView.findViewById(R.id.clearFiltersButton);
        searchButton = (Button) rootView.findViewById(R.id.searchButton);

        filtersPager = (ViewPager) rootView.findViewById(R.id.filtersPager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.filtersTabStrip);

        tabStrip.setTypeface(FontManager.getTypeface(), Typeface.NORMAL);
        filtersPager.setAdapter(pagerAdapter);

        com.c.a.d_2 transformer = new com.c.a.d_2();
        filtersPager.setPageTransformer(true, transformer);

        // The pager's adapter must already be set here, because PagerSlidingTabStrip reads it and
        // throws when the pager has none.
        tabStrip.setViewPager(filtersPager);

        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        clearButton.setTypeface(FontManager.getTypeface());
        searchButton.setTypeface(FontManager.getTypeface());
    }

    /**
     * Builds one inner list per checked feature, holding the ids of all that feature's values, and
     * skips unchecked features. For example, checked features with values 4 and 7 and with value
     * 9, plus one unchecked feature, give [[4,7],[9]]; with nothing checked the outer list is
     * empty, not null.
     */
    private void applyFilters()
    {
        GuildCityConfig.FeatureCatalog.getInstance().summaryFeatures = features;

        List<List<Integer>> featureValueIds = new ArrayList<>();
        for(Feature feature : features)
        {
            if(feature.isChecked)
            {
                List<Integer> ids = new ArrayList<>();
                for(FeatureValue fv : feature.featureValues)
                {
                    ids.add(fv.id);
                }
                featureValueIds.add(ids);
            }
        }
        if(listener != null)
            listener.onFiltersSelected(featureValueIds, selectedCityId, selectedCategoryId);

        MainActivity.getInstance().onBackPressed();

    }

    /**
     * Sends a null id list and 0 for city and category, and leaves both the catalog's summary
     * features and this fragment's stored ids untouched.
     */
    private void resetFilters()
    {
        if(listener != null)
            listener.onFiltersSelected(null, 0, 0);

        MainActivity.getInstance().onBackPressed();

    }

    CityFilterFragment.OnCitySelectedListener cityListener = new CityFilterFragment.OnCitySelectedListener()
    {
        @Override
        public void onCitySelected(CityModel city)
        {
            selectedCityId = city.cityId;
        }
    };

    CategoryFilterFragment.OnCategorySelectedListener categoryListener = new CategoryFilterFragment.OnCategorySelectedListener()
    {
        @Override
        public void onCategorySelected(int categoryId)
        {
            selectedCategoryId = categoryId;
        }
    };

    public void setListener(FiltersCallback listener)
    {
        this.listener = listener;
    }

    public interface FiltersCallback
    {
        void onFiltersSelected(List<List<Integer>> featureValueIds, int selectedCityId, int selectedCategoryId);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // After going back, this view's listener is removed, so further taps on it do nothing.
            case R.id.filtersFragmentBackButton:
                MainActivity.getInstance().onBackPressed();
                v.setOnClickListener(null);
                break;
            case R.id.clearFiltersButton:
                resetFilters();
                break;
            case R.id.searchButton:
                applyFilters();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.fragment_filters_holder, container, false);

        setupViews();

        return rootView;
    }
}
