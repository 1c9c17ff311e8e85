/*
 * Shows deal search results as a paged RecyclerView list, with advertisement rows mixed in between
 * deals. onCreateView inflates the layout only once and keeps it in rootView, so setupViews and
 * the first loadDeals run on the first call alone. Each loadDeals call asks ApiManager for up to
 * 20 Deal items starting at offset. A successful page is appended to the adapter, advances offset
 * and switches load-more back on, so the adapter's onLoadMore listener can fetch the next page.
 * Failures show the full-screen RetryView while nothing has loaded yet, and a toast afterwards.
 */
package com.elvavex.guilds.AppTools.Tools.deals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import widget.recycler.animators.base.InterpolatedItemAnimator;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.SearchResponseMetaDataModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.adapters.lists.DealItem;
import com.elvavex.guilds.adapters.lists.MixedListAdapter;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.search.AdvertisementProvider;
import com.rey.material.widget.ProgressView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DealsToolFragment extends Fragment implements ToolFragment {

    private View rootView;
    private ProgressView linearProgress, circularProgress;
    private RecyclerView recyclerView;
    private RetryView retryView;
    private MixedListAdapter adapter;

    /**
     * Count of deal items received so far, sent as the request offset. While it is 0 nothing has
     * loaded, and that selects the circular spinner, the RetryView and the empty-list message.
     */
    private int offset = 0;
    /**
     * Deals left before the next ad, counting 3, 2, then 1; at 1 an ad follows that deal and the
     * count resets to 3. If AdvertisementProvider returns null it stays at 1, so the next deal
     * tries again. It is not reset between pages, so the spacing carries over page boundaries.
     */
    private int adsCountdown = 3;

    /**
     * emptyList is true only for an empty first page. No network takes precedence over the empty
     * message. The empty case also hides the retry button, though the retry listener is still set.
     */
    private void showError(boolean emptyList) {
        String message = "خطا در دریافت اطلاعات";

        if (!NetworkUtils.isNetworkAvailable()) {
            message = "عدم اتصال به اینترنت!";
        } else if (emptyList) {
            message = "در حال حاضر تخفیفی وجود ندارد.";
        }
        retryView.show(R.string.warningIcon,
                message,
                "تلاش دوباره");

        if (emptyList) {
            retryView.hideAction();
        }
        retryView.setActionListener(new RetryView.RetryActionListener() {
            @Override
            public void onRetry(View sourceView) {
                // Retrying reloads from the current offset, so a failed first page is requested
                // again from 0.
                loadDeals();
                retryView.hide();
            }
        });
    }

    private void setupViews() {
        GuildsApp.getInstance().sendScreenView("Deals Tool Fragment");
        adapter = new MixedListAdapter(getActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dealsToolRecyclerView);
        linearProgress = (ProgressView) rootView.findViewById(R.id.dealsToolLinearProgress);
        circularProgress = (ProgressView) rootView.findViewById(R.id.dealsToolCircularProgress);
        retryView = (RetryView) rootView.findViewById(R.id.dealToolRetryView);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new InterpolatedItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(200);

        adapter.setListener(new MixedListAdapter.OnMixedItemListener() {
            @Override
            public void onLoadMore() {
                loadDeals();
            }

            @Override
            public void onItemClick(DealItem item, int position) {
                // The listener is taken off the adapter while the open call runs and then put
                // back; this refers to the anonymous listener itself. Type 2 items open their
                // searchItem; any other type opens the advertisement's navigateUrl.
                adapter.setListener(null);
                if (item.type == 2) {
                    FragmentNavigator.openSearchItem(getActivity(), item.searchItem, 0);
                } else {
                    LinkOpener.openLink(getActivity(), item.advertisement.navigateUrl);
                }
                adapter.setListener(this);

            }
        });
        loadDeals();
    }


    private void loadDeals() {
        // Load-more stays off while the request is pending. Only a failure or a non-empty page
        // turns it back on, so an empty later page ends paging.
        showLoading();
        adapter.setLoadMoreEnabled(false);

        SearchRequest request = new SearchRequest();
        request.needItemType = SearchRequest.NeededItemType.Deal;
        request.offset = offset;
        request.limit = 20;
        ApiManager.getInstance().search(request, new Callback<SearchResponseMetaDataModel>() {
            @Override
            public void onFailure(Call<SearchResponseMetaDataModel> call, Throwable t) {
                hideLoading();
                // Re-arming load-more lets the next bind of the last row retry the same offset.
                adapter.setLoadMoreEnabled(true);

                if (offset == 0) {
                    showError(false);
                } else {
                    String message = "خطا در دریافت اطلاعات, از دوباره تلاش کنید.";
                    if (!NetworkUtils.isNetworkAvailable()) {
                        message = "عدم اتصال به اینترنت!";
                    }
                    ToastUtils.showToast(getActivity(), message);
                }
            }

            @Override
            public void onResponse(Call<SearchResponseMetaDataModel> call, Response<SearchResponseMetaDataModel> response) {
                // Success needs both HTTP 200 and a meta statusCode of 200. Anything else goes
                // through onFailure with null arguments, which that method never reads.
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                    // An empty first page shows the no-deals message; the loop below then adds
                    // nothing and loading still stops.
                    if (offset == 0 && response.body().data.searchItems.size() == 0) {
                        showError(true);
                    }

                    for (SearchItems searchItem : response.body().data.searchItems) {
                        adapter.addItem(new DealItem(searchItem));

                        if (adsCountdown == 1) {
                            AdvertisementModel model = AdvertisementProvider.getAdvertisement();
                            if (model != null) {
                                adapter.addItem(new DealItem(model));
                                adsCountdown = 3;
                            }
                        } else {
                            adsCountdown--;
                        }
                    }


                    if (response.body().data.searchItems.size() > 0) {
                        adapter.setLoadMoreEnabled(true);
                        // Example: after two pages of 20, offset is 40; a page of 0 leaves offset
                        // unchanged.
                        offset += response.body().data.searchItems.size();
                    }
                    hideLoading();
                } else {
                    onFailure(null, null);
                }
            }
        });
    }

    private void showLoading() {
        // The circular spinner is only for the first page; later pages show just the linear bar.
        if (offset == 0)
            circularProgress.start();

        linearProgress.start();
    }

    private void hideLoading() {
        circularProgress.stop();
        linearProgress.stop();
    }

    @Override
    public Fragment createFragment() {
        // Returns a fresh instance rather than this one.
        return new DealsToolFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tool_deals, container, false);
            setupViews();
        }
        return rootView;
    }
}
