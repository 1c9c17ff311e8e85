/*
 * Shows a paged list of search results mixed with advertisements inside a tool screen. The list
 * type and cache flag travel as fragment arguments and are read in onCreate. initViews then builds
 * one SearchBuilder set up for that type, issues the first request and wires up the adapter. Every
 * request reports back through the shared listener, which appends items and, after a full batch of
 * 20, advances page and re-enables load-more, so onLoadMore asks for offset page * 20. page,
 * adCounter and tourRequest carry over between requests, and the loading indicators and retry view
 * all depend on whether page is still 0.
 */
package com.elvavex.guilds.AppTools.Tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ui.recycler.item.animators.ItemAddAnimator;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.adapters.lists.DealItem;
import com.elvavex.guilds.adapters.lists.MixedListAdapter;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.search.AdvertisementProvider;
import com.elvavex.guilds.search.SearchBuilder;
import com.rey.material.widget.ProgressView;

import java.util.List;

public class ToursFragment extends Fragment implements ToolFragment {

    private View rootView;
    /**
     * Counts the full 20-item batches received so far. It stays 0 until the first full batch
     * arrives, and that value marks the first-load state for the loading and error views.
     */
    private int page = 0;
    private int dataType = 0;
    private boolean cacheEnabled = false;

    private ProgressView linearProgress;
    private ProgressView circularProgress;
    private RetryView retryView;
    private RecyclerView recyclerView;

    MixedListAdapter adapter;

    private SearchBuilder tourRequest;
    /**
     * Items left before the next advertisement slot. It belongs to the fragment rather than to a
     * request, so the spacing continues across pages.
     */
    private int adCounter = 3;

    public static ToursFragment newInstance(int dataType, boolean cacheEnabled) {
        ToursFragment fragment = new ToursFragment();
        fragment.setArguments(createArguments(dataType, cacheEnabled));
        return fragment;
    }

    @Override
    public Fragment createFragment() {
        ToursFragment f = new ToursFragment();
        // Copies this instance's arguments into a fresh fragment, so arguments must already be
        // set, as newInstance does.
        f.setArguments(createArguments(this.getArguments().getInt("DATA_TYPE"), this.getArguments().getBoolean("DATA_CACHE_IS_ENABLED")));
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unreadable bundle is swallowed here. That leaves dataType at 0, which
        // selects no preset in initViews, and leaves the cache off.
        try {
            dataType = getArguments().getInt("DATA_TYPE");
            cacheEnabled = getArguments().getBoolean("DATA_CACHE_IS_ENABLED");
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so returning to this fragment reuses it.
        // initViews, and with it the first request, runs only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tools_tours, container, false);
            initViews();
        }
        return rootView;
    }

    private void showRetry(String message, boolean errorOnly) {
        retryView.show(R.string.warningIcon, message, "تلاش دوباره");
        // With errorOnly false, as for an empty first page, the action button is hidden and only
        // the message stays.
        if (!errorOnly) {
            retryView.hideAction();
        }
        retryView.setActionListener(new RetryView.RetryActionListener() {
            @Override
            public void onAction(View button) {
                // Retrying reuses the builder's current offset, which still points at the batch
                // that failed.
                tourRequest.search(1, listener);
                retryView.hide();
            }
        });
    }

    private static Bundle createArguments(int listType, boolean cacheEnabled) {
        Bundle args = new Bundle();
        args.putInt("DATA_TYPE", listType);
        args.putBoolean("DATA_CACHE_IS_ENABLED", cacheEnabled);
        return args;
    }


    SearchBuilder.SearchListener listener = new SearchBuilder.SearchListener() {
        @Override
        public void onSearchStarted(int numOfRequests) {
            showLoading();
            // Load-more is off while a request runs, so scrolling cannot start a second request
            // for the same offset.
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onSearchError(String error, int requestsInProgress) {
            hideLoading();
            adapter.setLoadMoreEnabled(true);
            String errorMessage = "خطا در دریافت اطلاعات، از دوباره تلاش کنید.";
            if (!NetworkUtils.isConnected())
                errorMessage = "خطا در ارتباط با اینترنت، از دوباره تلاش کنید.";
            // On the first page nothing is on screen yet, so the retry view takes the list's
            // place. Later failures keep the loaded items and only show a toast.
            if (page == 0)
                showRetry(errorMessage, true);
            else
                ToastUtils.show(getActivity(), errorMessage);
        }

        @Override
        public void onSearchResults(List<SearchItems> results, int requestsInProgress) {
            for (SearchItems item : results) {
                adapter.addItem(new DealItem(item));
                // Insert an advertisement after every third item when one is available.
                if (adCounter == 1) {
                    // When the provider returns null, adCounter stays at 1, so the very next item
                    // tries again. Starting from 3: item one leaves 2, item two leaves 1, and item
                    // three gets an ad and resets the counter to 3.
                    AdvertisementModel advertisement = AdvertisementProvider.getAdvertisement();
                    if (advertisement != null) {
                        adapter.addItem(new DealItem(advertisement));
                        adCounter = 3;
                    }
                } else {
                    adCounter--;
                }
            }
            hideLoading();
            // A batch of exactly 20, the limit, is taken to mean more may follow. A shorter one
            // ends paging and leaves load-more off, since onSearchStarted disabled it.
            if (results.size() == 20) {
                page++;
                adapter.setLoadMoreEnabled(true);
            } else {
                ToastUtils.show(getActivity(), "مورد بیشتری وجود ندارد.");
            }

            // This check runs after the toast, so an empty first response both shows the toast and
            // shows the retry view without its action.
            if (results.size() == 0 && page == 0) {
                showRetry("در حال حاضر هیچ موردی برای نمایش وجود ندارد.", false);
            }
        }
    };

    private void initViews() {
        GuildsApp.getInstance().sendScreenView("Tours Tool Fragment");
        page = 0;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.toursRecyclerView);
        linearProgress = (ProgressView) rootView.findViewById(R.id.toursLinearProgressView);
        circularProgress = (ProgressView) rootView.findViewById(R.id.toursCircularProgressView);
        retryView = (RetryView) rootView.findViewById(R.id.toursRetryView);

        adapter = new MixedListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new ItemAddAnimator());
        recyclerView.getItemAnimator().setAddDuration(200);
        tourRequest = new SearchBuilder();
        // The first request starts at offset 0 because page was just reset.
        tourRequest.setLimit(20)
                .setOffset(page);
        // dataType 1 and 4 apply event presets. 2 applies the gas-station preset across all cities
        // with sort type 5. 3 drops the category and subcategory filters with the same sort. Any
        // other value keeps the builder's defaults.
        switch (dataType) {
            case 1:
                tourRequest.applyEventPreset();
                break;
            case 2:
                tourRequest.applyGasStationPreset();
                tourRequest.clearCityIds();
                tourRequest.setSortType(5);
                break;
            case 3:
                tourRequest.clearCategories();
                tourRequest.clearSubCategories();
                tourRequest.setSortType(5);
                break;
            case 4:
                tourRequest.applyExtendedEventPreset();
                break;
            default:
                break;
        }

        // The first argument to search differs by cache mode; load-more and retry always pass 1.
        if (cacheEnabled) {
            tourRequest.enableCache()
                    .search(3, listener);
        } else {
            tourRequest.disableCache()
                    .search(1, listener);
        }

        adapter.setListener(new MixedListAdapter.OnMixedItemListener() {
            @Override
            public void onLoadMore() {
                // The offset counts items: after the first full batch page is 1, so the next
                // request starts at 20.
                tourRequest.setOffset(page * 20)
                        .search(1, listener);
            }

            @Override
            public void onItemClick(DealItem deal, int pos) {
                // Items of type 2 are search results and open inside the app. All other items are
                // treated as advertisements, and their link is opened.
                if (deal.type == 2) {
                    FragmentNavigator.openSearchItem(getActivity(), deal.searchItem, 0);
                } else {
                    LinkOpener.open(getActivity(), deal.advertisement.navigateUrl);
                }
            }
        });
    }

    private void showLoading() {
        linearProgress.start();
        // The circular indicator covers only the empty first load; later pages show just the
        // linear one.
        if (page == 0) {
            circularProgress.start();
        }
    }

    private void hideLoading() {
        linearProgress.stop();
        circularProgress.stop();
    }
}
