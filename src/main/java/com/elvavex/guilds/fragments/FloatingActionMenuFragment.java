/*
 * Shows a paged list of nearby search results mixed with advertisements, titled by a type passed
 * in through the arguments. newInstance stores the type, onCreate reads it, and onCreateView
 * builds the views once and starts the first page load. Each page request goes through
 * SearchBuilder with the current offset, and loadListener drives the progress bars, the load-more
 * flag, ad insertion and paging. Tapping a result opens it with the same type, tapping an ad opens
 * its link.
 */
package com.elvavex.guilds.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.search.SearchBuilder;
import com.rey.material.widget.ProgressView;

import java.util.List;

public class FloatingActionMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; 1, 2 and 3 pick a title, and the value is passed on
     * when a search item is opened.
     */
    private int type;
    private RetryView retryView;
    private View rootView;
    private ProgressView circularProgress, linearProgress;
    private RecyclerView recyclerView;
    private com.elvavex.guilds.adapters.lists.MixedListAdapter adapter;
    private SearchBuilder searchService;
    /**
     * Index of the next page to request; it only advances after a full page, so a failed request
     * retries the same page.
     */
    private int offset = 0;

    /**
     * The type goes into the arguments bundle rather than a field, so onCreate can read it back
     * when the fragment is created again.
     */
    public static FloatingActionMenuFragment newInstance(int type) {
        FloatingActionMenuFragment floatingActionMenuFragment = new FloatingActionMenuFragment();
        Bundle b = new Bundle();
        b.putInt("TYPE", type);
        floatingActionMenuFragment.setArguments(b);
        return floatingActionMenuFragment;
    }

    private void setUpViews() {
        GuildsApp.getInstance().sendScreenView("Floating Action Menu Fragment");

        // views
        retryView = (RetryView) rootView.findViewById(R.id.actionMenuFragmentRetryView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.floatingActionMenuFragmentRecyclerView);
        circularProgress = (ProgressView) rootView.findViewById(R.id.actionFragmentCircularProgress);
        linearProgress = (ProgressView) rootView.findViewById(R.id.actionFragmentLinearProgress);
        title = (TextView) rootView.findViewById(R.id.floatingActionMenuFragmentTitle);
        rootView.findViewById(R.id.floatingActionMenuFragmentBackButton).setOnClickListener(this);
        rootView.findViewById(R.id.addNewPlaceButton).setOnClickListener(this);

        // search service
        searchService = new SearchBuilder();
        searchService.setSortType(5);

        // adapter
        adapter = new com.elvavex.guilds.adapters.lists.MixedListAdapter(getActivity());
        recyclerView.setItemAnimator(new ui.recycler.item.animators.ItemAddAnimator());
        recyclerView.getItemAnimator().setAddDuration(200);
        recyclerView.setAdapter(adapter);

        // Any type other than 1, 2 or 3 leaves the title as it is in the layout.
        switch (type) {
            case 1:
                title.setText("مکان های اطراف من:");
                break;
            case 2:
                title.setText("افزودن تصویر برای:");
                break;
            case 3:
                title.setText("افزودن نظر برای:");
                break;
        }

        adapter.setListener(new com.elvavex.guilds.adapters.lists.MixedListAdapter.OnMixedItemListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }

            @Override public void onItemClick(com.elvavex.guilds.adapters.lists.DealItem item, int position) {
                // Item type 2 is a search result; every other item is treated as an advertisement
                // and opened through its navigateUrl.
                if (item.type == 2)
                    com.elvavex.guilds.navigation.FragmentNavigator.openSearchItem(getActivity(), item.searchItem, type);
                else {
                    com.elvavex.guilds.navigation.LinkOpener.openLink(getActivity(), item.advertisement.navigateUrl);}
            }
        });

        // start load
        loadPage();
    }

    /**
     * Sets the warning message and a retry action that hides the view and reloads the current
     * offset.
     */
    private void showRetry(String message) {
        retryView.setContent(R.string.warningIcon, message, "تلاش دوباره");
        retryView.setActionListener(new RetryView.RetryActionListener() {
            @Override
            public void onAction(View view) {
                retryView.hide();
                loadPage();
            }
        });
    }

    private void loadPage() {
        searchService.setOffset(offset).search(3, loadListener);
    }

    private void showLoading() {
        // The circular indicator is shown only for the first page; later pages show only the
        // linear bar.
        if (offset == 0)
            circularProgress.start();
        linearProgress.start();
    }

    private void hideLoading() {
        circularProgress.stop();
        linearProgress.stop();
    }

    /**
     * Counts results left before the next ad; it is a field, so the count carries on across pages.
     */
    int adCountdown = 3;
    TextView title;
    SearchBuilder.SearchListener loadListener = new SearchBuilder.SearchListener() {
        @Override
        public void onSearchStarted(int requestId) {
            showLoading();
            // Load-more is turned off during a request so scrolling cannot start a second,
            // overlapping page load.
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onSearchError(String error, int requestId) {
            hideLoading();
            // Re-enabling load-more lets the user trigger the same page again, since offset is
            // unchanged on error.
            adapter.setLoadMoreEnabled(true);
            String errorMessage = "خطا در دریافت اطلاعات، از دوباره تلاش کنید.";
            if (!NetworkUtils.isConnected())
                errorMessage = "عدم دسترسی به اینترنت!";
            // On the first page the error replaces the empty list with the retry view; on later
            // pages the loaded items stay and only a toast is shown.
            if (offset == 0)
                showRetry(errorMessage);
            else ToastUtils.show(getActivity(), errorMessage);
        }

        @Override
        public void onSearchResults(List<SearchItems> results, int requestId) {
            hideLoading();
            for (SearchItems si : results) {
                adapter.addItem(new com.elvavex.guilds.adapters.lists.DealItem(si));
                // insert an advertisement when the countdown runs out
                if (adCountdown == 1) {
                    AdvertisementModel ad = com.elvavex.guilds.search.AdvertisementProvider.getAdvertisement();
                    if (ad != null) {
                        adapter.addItem(new com.elvavex.guilds.adapters.lists.DealItem(ad));
                        adCountdown = 3;
                    }
                } else adCountdown--;
            }

            // increase offset
            if (results.size() == 20) {
                adapter.setLoadMoreEnabled(true);
                offset += 20;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floatingActionMenuFragmentBackButton:
                MainActivity.getInstance().onBackPressed();

                break;
            case R.id.addNewPlaceButton:
                com.elvavex.guilds.navigation.FragmentNavigator.openAddPlaceOnMap(getActivity(), null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments assumes the fragment was built through newInstance; type is set before
        // onCreateView uses it in setUpViews.
        type = getArguments().getInt("TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its adapter are built only once, so coming back from the back stack keeps
        // the loaded pages and does not reload from offset 0.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_floating_action_menu, container, false);

            setUpViews();
        }

        return rootView;
    }
}
