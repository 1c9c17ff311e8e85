/*
 * Shows searched places as markers on a Google map and lets the user reach them through a list
 * dialog, a route dialog, a filter screen and a sort dialog. Every search goes through the builder
 * from SearchBuilder.getInstance(): filter, sort and area settings are written onto it, then
 * search(3, searchCallback) runs and the callback replaces the markers. The view is inflated once
 * and kept. The map arrives asynchronously, and only then is mapManager created, the buttons bound
 * and the first search started without a map area. Filter choices set pendingRefresh, so their
 * search runs in onResume after the filter screen closes.
 */
package com.elvavex.guilds.home;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AppConfigModels.FeatureValue;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.UIs.Views.MainActionMenuButtonsView;
import com.elvavex.guilds.UIs.Views.MapLoadingView;
import com.elvavex.guilds.UIs.Views.MapRefreshInAreaButton;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.dialogs.ListDialog;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.UIs.dialogs.SearchListDialog;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.home.filter.MapFiltersFragment;
import com.elvavex.guilds.map.MapManager;
import com.elvavex.guilds.navigation.AnimationHelper;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.search.SearchBuilder;
import com.elvavex.guilds.search.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Most view fields stay null until onMapReady runs initViews, so the click handlers and map
 * callbacks that use them rely on the map being ready first.
 */
public class HomeMapFragment extends Fragment implements View.OnClickListener {
    View rootView;
    MapView mapView;
    MapManager mapManager;
    MapLoadingView loadingView;
    TextView mapViewTypeButton, listViewButton, trafficButton;

    View myLocationButton, traceRouteButton;

    /**
     * Place of the last tapped marker. It becomes null after a tap on the empty map, and
     * showRouteOptions and the delayed trace-route task read it.
     */
    private SearchItems selectedItem;
    private int pageSize = 50;
    /**
     * Set by the filter callback and used once in onResume, which clears it before searching, so
     * one filter change triggers one search.
     */
    private boolean pendingRefresh = false;

    /**
     * Receives map events from mapManager. Marker taps and map taps show and hide the route button
     * together with selectedItem, and a refresh request searches within the current map bounds.
     */
    MapManager.MapListener mapListener = new MapManager.MapListener() {

        @Override
        public void onInfoWindowClicked(SearchItems searchItems) {
            FragmentNavigator.openSearchItem(getActivity(), searchItems, 0);
        }

        @Override
        public void onMarkerClicked(SearchItems searchItem) {
            // Fades the route button in only while it is hidden, so taps on further markers just
            // replace selectedItem without restarting the animation.
            if (traceRouteButton.getVisibility() == View.GONE) {
                traceRouteButton.setVisibility(View.VISIBLE);
                AnimationHelper.fadeIn(traceRouteButton, 500L, null);
            }
            selectedItem = searchItem;
        }

        @Override
        public void onMapClicked() {
            // Clears the selection at once but hides the button only after the fade-out ends. When
            // the button is already gone, a map tap leaves selectedItem as it is.
            if (traceRouteButton.getVisibility() == View.VISIBLE) {
                selectedItem = null;
                AnimationHelper.fadeOut(traceRouteButton, 500L, new AnimationHelper.AnimationListener() {
                    @Override
                    public void onAnimationEnd(View v) {
                        traceRouteButton.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onRefreshRequested() {
            fetchPlaces(true);
        }
    };

    /**
     * Drives the loading view and the list button: while a search runs the button loses its
     * listener and turns gray, and it gets both back only when results arrive.
     */
    SearchBuilder.SearchListener searchCallback = new SearchBuilder.SearchListener() {
        @Override
        public void onSearchStarted(int searchType) {
            loadingView.startLoading();
            try {
                listViewButton.setOnClickListener(null);
                listViewButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
            } catch (Exception e) {
            }
            // Markers are cleared at the start so old results do not stay on the map during the
            // search or after it fails.
            mapManager.clearMarkers();
        }

        @Override
        public void onSearchResults(List<SearchItems> searchItemses, int searchType) {
            // With null or empty results the toast is shown, the map stays empty, and the list
            // button stays disabled from onSearchStarted.
            if (searchItemses != null && searchItemses.size() > 0) {
                mapManager.clearMarkers();
                mapManager.addMarkers(searchItemses, true);
                try {
                    listViewButton.setOnClickListener(HomeMapFragment.this);
                    listViewButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                } catch (Exception e) {
                }
            } else {
                ToastUtils.showToast(getActivity(), "هیچ موردی یافت نشد");
            }
            loadingView.finishLoading();
        }

        @Override
        public void onSearchError(String message, int searchType) {
            ToastUtils.showToast(getActivity(), message);
            loadingView.finishLoading();
        }
    };
    /**
     * Called by the filter screen. It only rewrites the builder's feature, city and category
     * settings; the search itself waits for onResume through pendingRefresh.
     */
    MapFiltersFragment.FiltersCallback filterCallback = new MapFiltersFragment.FiltersCallback() {
        @Override
        public void onFiltersSelected(List<List<Integer>> filterItems, int cityId, int mainFilter) {
            // A null list means reset: every summary feature and each of its values in
            // GuildCityConfig.FeatureCatalog is unchecked, and the builder's feature values are
            // cleared.
            if (filterItems != null) {
                SearchBuilder.getInstance().clearFeatureValueIds().setFeatureValueIds(filterItems);
            } else {
                //reset features
                for (Feature feature :
                        GuildCityConfig.FeatureCatalog.getSummaryFeatures()) {
                    for (FeatureValue featureValue :
                            feature.featureValues) {
                        featureValue.isSelected = false;
                    }
                    feature.isChecked = false;
                }
                SearchBuilder.getInstance().clearFeatureValueIds();
            }
            // A positive cityId narrows the search to that one city, while zero or a negative
            // value restores every id in GuildCityConfig.cityIds. Both branches also drop the map
            // area, so the next search is not bounded by the visible map.
            if (cityId > 0) {
                SearchBuilder.getInstance().clearMapArea().clearCityIds().addCityId(cityId);
            } else {
                SearchBuilder.getInstance().clearCityIds().clearMapArea();
                for (int id :
                        GuildCityConfig.cityIds) {
                    SearchBuilder.getInstance().addCityId(id);
                }
            }
            // A negative mainFilter leaves the category settings as they are. 0 clears categories
            // and subcategories, 1 to 6 each apply one builder preset, and values above 6 change
            // nothing.
            if (mainFilter >= 0) {
                switch (mainFilter) {
                    case 0:
                        SearchBuilder.getInstance().clearCategories().clearSubCategories();
                        break;
                    case 1:
                        SearchBuilder.getInstance().filterTourism();
                        break;
                    case 2:
                        SearchBuilder.getInstance().filterEatingAndDrinking();
                        break;
                    case 3:
                        SearchBuilder.getInstance().filterResidence();
                        break;
                    case 4:
                        SearchBuilder.getInstance().filterShopping();
                        break;
                    case 5:
                        SearchBuilder.getInstance().filterHealth();
                        break;
                    case 6:
                        SearchBuilder.getInstance().applyModeSix();
                        break;
                }
            }

            pendingRefresh = true;
        }
    };

    public HomeMapFragment() {
    }

    /**
     * With fetchByBounds the builder takes its area from the current map; otherwise the area is
     * cleared. Both paths restart at page 0 with pageSize results, and the sort, filters and
     * cities already on the builder are kept.
     */
    private void fetchPlaces(boolean fetchByBounds) {
        if (fetchByBounds) {
            SearchBuilder.getInstance().setMapArea(mapManager.getMap());
        } else {
            SearchBuilder.getInstance().clearMapArea();
        }
        SearchBuilder.getInstance()
                .setPageSize(pageSize)
                .setPageIndex(0)
                .search(3, searchCallback);
    }

    private void initMap() {
        mapView = (MapView) rootView.findViewById(R.id.homeFragmentMapView);
        // mapManager exists only once this callback runs, so everything that depends on it is
        // bound here, before the first search. fetchPlaces(false) searches without a map area.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapManager = new MapManager(getActivity(), googleMap,
                        (MapRefreshInAreaButton) rootView.findViewById(R.id.homeMapRefreshButton));
                mapManager.setMapListener(mapListener);
                initViews();
                fetchPlaces(false);
            }
        });
    }

    /**
     * Finds and binds the buttons. It runs from the map-ready callback, which initMap registers
     * only when onCreateView first inflates the layout.
     */
    private void initViews() {
        GuildsApp.getInstance().sendScreenView("Home Map Fragment");
        ((MainActionMenuButtonsView) rootView.findViewById(R.id.mainActionMenu))
                .setActionListener(MainActivity.getInstance().menuButtonsListener);
        myLocationButton = rootView.findViewById(R.id.homeMyLocation);
        traceRouteButton = rootView.findViewById(R.id.homeTraceRouteButton);
        loadingView = (MapLoadingView) rootView.findViewById(R.id.mapLoadingView);
        listViewButton = (TextView) rootView.findViewById(R.id.homeMapListViewButton);
        trafficButton = (TextView) rootView.findViewById(R.id.homeTrafficButton);
        mapViewTypeButton = (TextView) rootView.findViewById(R.id.homeMapViewTypeButton);
        listViewButton.setOnClickListener(this);
        trafficButton.setOnClickListener(this);
        traceRouteButton.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);
        mapViewTypeButton.setOnClickListener(this);
        rootView.findViewById(R.id.mapSortFilterButton).setOnClickListener(this);
        rootView.findViewById(R.id.mapFiltersButton).setOnClickListener(this);
        // Each location change reported by the map is passed to UserSession.
        mapManager.getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                UserSession.updateLocation(location);
            }
        });
    }

    /**
     * Offers two ways to route to selectedItem. Without a selected item, or when it has no
     * geoLocation, only a toast is shown.
     */
    private void showRouteOptions() {
        if (selectedItem != null && selectedItem.geoLocation != null) {
            final LatLng destination = new LatLng(selectedItem.geoLocation.latitude,
                    selectedItem.geoLocation.longitude);
            new QuestionDialog.Builder(getActivity())
                    .setStyle(QuestionDialog.STYLE_BLUE).setIcon(R.string.googleMapIcon).setTitle("مسیریابی")
                    .setMessage("انتخاب برنامه برای مسیر یابی")
                    .setLeftText("همینجا")
                    .setRightText("گوگل")
                    .setListener(new QuestionDialog.AnswerListener() {
                        @Override
                        public void onAnswer(int answer, View v, String item) {
                            // The right button hands the destination, captured when the dialog
                            // opened, to an external maps app. The left one opens the in-app route
                            // screen after 500 ms and passes selectedItem as it is when the
                            // delayed task runs.
                            if (answer == QuestionDialog.RIGHT_BUTTON) {
                                LinkOpener.openInMaps(getActivity(), destination);
                            } else if (answer == QuestionDialog.LEFT_BUTTON) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentNavigator.openTraceRoute(getActivity(),
                                                selectedItem);
                                    }
                                }, 500);
                            }
                        }
                    }).build().show();
        } else {
            ToastUtils.showToast(getActivity(), "امکان مسیر یابی برای این مکان وجود ندارد");
        }

    }

    /**
     * Each load method sets a sort type and restarts at page 0 with 50 results. Only loadNearest
     * leaves the map area alone, so it keeps whatever area the builder already holds.
     */
    public void loadNearest() {
        SearchBuilder.getInstance()
                .setSortType(5)
                .setPageSize(50)
                .setPageIndex(0)
                .search(3, searchCallback);
    }

    public void loadMostCommented() {
        SearchBuilder.getInstance()
                .setSortType(3)
                .setMapArea(mapManager.getMap())
                .setPageSize(50)
                .setPageIndex(0)
                .search(3, searchCallback);
    }

    public void loadMostVisited() {
        SearchBuilder.getInstance()
                .setSortType(2)
                .setMapArea(mapManager.getMap())
                .setPageSize(50)
                .setPageIndex(0)
                .search(3, searchCallback);
    }

    public void loadNewest() {
        SearchBuilder.getInstance()
                .setSortType(0)
                .setMapArea(mapManager.getMap())
                .setPageSize(50)
                .setPageIndex(0)
                .search(3, searchCallback);
    }

    public void loadMostPopular() {
        SearchBuilder.getInstance()
                .setSortType(4)
                .setMapArea(mapManager.getMap())
                .setPageSize(50)
                .setPageIndex(0)
                .search(3, searchCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeMapListViewButton:

                // Opening the tapped item is delayed 200 ms after the tap.
                final SearchListDialog dialog = new SearchListDialog(getActivity()) {
                    @Override
                    public void onSearchItemSelected(final SearchItems searchItem) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FragmentNavigator.openSearchItem(getActivity(), searchItem, 0);
                            }
                        }, 200);
                    }
                };
                try {
                    if (getActivity() == null) {
                        break;
                    }
                    dialog.show();
                } catch (Exception e) {
                }
                // The dialog is filled 200 ms after it is shown, with the places mapManager
                // currently holds, which are the markers of the last search.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.addSearchItems(mapManager.getSearchItems());
                    }
                }, 200);
                break;
            case R.id.homeMyLocation:
                if (mapManager != null) {
                    mapManager.moveToMyLocation();
                }
                break;
            case R.id.homeTraceRouteButton:
                showRouteOptions();
                break;
            case R.id.homeMapViewTypeButton:
                // Normal switches to hybrid, and any other type switches back to normal, with the
                // button icon updated to match.
                if (mapManager.getMap().getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    mapManager.getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    mapViewTypeButton.setText(getString(R.string.satelliteIcon));
                } else {
                    mapManager.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mapViewTypeButton.setText(getString(R.string.mapIcon));
                }
                break;
            case R.id.homeTrafficButton:
                try {
                    // Toggles traffic, colors the button green when traffic is on and gray when it
                    // is off, and confirms with a toast.
                    if (mapManager.getMap().isTrafficEnabled()) {
                        mapManager.getMap().setTrafficEnabled(false);
                        trafficButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
                        ToastUtils.showToast(getActivity(), "نمایش ترافیک مسیر ها در نقشه غیر فعال شد");
                    } else {
                        mapManager.getMap().setTrafficEnabled(true);

                        trafficButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                        ToastUtils.showToast(getActivity(), "نمایش ترافیک مسیر ها در نقشه فعال شد");
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.mapFiltersButton:
                MapFiltersFragment fragment = MapFiltersFragment.newInstance();
                fragment.setListener(filterCallback);
                FragmentNavigator.replaceFragment(getActivity(), fragment,
                        "FILTER_FRAGMENT_ON_MAP", true, true);
                break;
            case R.id.mapSortFilterButton:
                List<String> items = new ArrayList<>();
                items.add("نزدیک ترین");
                items.add("پر نظر ترین");
                items.add("پر بازدید ترین");
                items.add("جدید ترین");
                items.add("محبوب ترین");
                // Maps the builder's current sort type to a list row so the dialog preselects it:
                // 0 gives row 3, 2 gives 2, 3 gives 1, 4 gives 4, and any other value, 5 included,
                // gives row 0. onItemSelected applies the reverse mapping.
                int sortType = SearchBuilder.getInstance().getRequest().sortType;
                int sel = 0;
                switch (sortType) {
                    case 0:
                        sel = 3;
                        break;
                    case 2:
                        sel = 2;
                        break;
                    case 3:
                        sel = 1;
                        break;
                    case 4:
                        sel = 4;
                        break;

                }
                final int selectedIndex = sel;
                new ListDialog(getActivity(), "مرتب سازی بر اساس",
                        items, sel) {
                    @Override
                    public void onItemSelected(String item, int index, View v) {
                        switch (index) {
                            case 0:
                                SearchBuilder.getInstance().setSortType(5);
                                break;
                            case 1:
                                SearchBuilder.getInstance().setSortType(3);
                                break;
                            case 2:
                                SearchBuilder.getInstance().setSortType(2);
                                break;
                            case 3:
                                SearchBuilder.getInstance().setSortType(0);
                                break;
                            case 4:
                                SearchBuilder.getInstance().setSortType(4);
                                break;
                        }
                        // The sort type is always written, but a search runs only when the chosen
                        // row differs from the preselected one. For example, sort type 2
                        // preselects row 2, so picking row 2 again runs no search.
                        if (selectedIndex != index) {
                            SearchBuilder.getInstance().search(3, searchCallback);
                        }
                    }
                }.show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout and its map are kept when the view is recreated, so initMap and
        // mapView.onCreate run only for this fragment instance's first view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_map, null, false);
            initMap();
            try {
                mapView.onCreate(savedInstanceState);
            } catch (Exception e) {
            }
        }
        return rootView;
    }

    /**
     * This and the following lifecycle callbacks pass the event on to the MapView, as the Maps API
     * requires. The null checks cover calls made before the first onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Runs the search prepared by the filter callback once the fragment is visible again.
        if (pendingRefresh) {
            pendingRefresh = false;
            SearchBuilder.getInstance().search(3, searchCallback);
        }
    }


}
