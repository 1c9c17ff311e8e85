/*
 * Shows a paged activity timeline on the home screen, loading 20 entries per request from the web
 * service and appending them, with advertisements mixed in, to a RecyclerView adapter.
 * onCreateView inflates the layout once and runs setupViews, which wires the views and starts the
 * first loadTimeLine; later pages are requested when the adapter calls onLoadMore. The page and
 * adCountdown fields carry state between requests, so offsets and the advertisement rhythm
 * continue across pages. A failure on the first page shows a retry view, while a failure on a
 * later page shows a toast and re-arms loading more.
 */
package com.elvavex.guilds.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.TimeLineRequest;
import com.elvavex.guilds.Logics.Models.TimeLineResponse;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Views.MainActionMenuButtonsView;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.timeline.TimeLineAdapter;
import com.elvavex.guilds.timeline.TimeLineItem;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.search.AdvertisementProvider;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeTimeLineFragment extends Fragment implements View.OnClickListener
{
    /**
     * Kept across onCreateView calls so the same view tree, with the items already loaded, is
     * returned when the fragment's view is requested again.
     */
    private View rootView;

    private void setupViews()
    {
        GuildsApp.getInstance().sendScreenView("Home TimeLine Fragment");

        MainActionMenuButtonsView actionMenuButtonsView = (MainActionMenuButtonsView) rootView.findViewById(R.id.mainActionMenu);
        // The menu buttons use the listener held by the MainActivity singleton, so that activity
        // must already exist when this fragment is set up.
        actionMenuButtonsView.setActionListener (MainActivity.getInstance ().menuButtonsListener);

        adapter = new TimeLineAdapter (getActivity ());
        timeLineRecyclerView = (RecyclerView) rootView.findViewById(R.id.timeLineRecycler);
        circularProgress = (ProgressView) rootView.findViewById(R.id.timeLineCircularPogressView);
        linearProgress = (ProgressView) rootView.findViewById(R.id.timeLineLinearPogressView);

        retryView = (RetryView) rootView.findViewById(R.id.timeLineRetryView);

        timeLineRecyclerView.setItemAnimator (new widget.recycler.animators.base.InterpolatedItemAnimator());
        timeLineRecyclerView.getItemAnimator ().setAddDuration (300);

        timeLineRecyclerView.setHasFixedSize (true);
        timeLineRecyclerView.setAdapter (adapter);

        // Set before the first load so that onLoadMore and item clicks are handled from the first
        // page on.
        adapter.setListener (listener);
        loadTimeLine ();
    }

    /**
     * Builds a request for the page stored in page and shows progress. Load-more is switched off
     * while the call is in flight and is switched back on only by a full page or by a failure on a
     * later page.
     */
    private void loadTimeLine () {
        showLoading ();
        TimeLineRequest request = new TimeLineRequest ();
        String provinceId = getActivity ().getResources ().getString (R.string.provinceId);
        if (provinceId != null && !provinceId.contentEquals ("")) {
            request.cityIds = new ArrayList<> ();
            request.cityIds = GuildCityConfig.cityIds;
        }
        else {
            request.cityIds = GuildCityConfig.cityIds;
        }

        request.categoryIds = GuildCityConfig.getCategoryIds ();
        request.subCategoryIds = GuildCityConfig.getSubCategoryIds ();
        request.limit = 20;
        // For example, page 2 gives offset 40, which requests entries 40 to 59.
        request.offset = page * 20;

        adapter.setHasMore (false);
        ApiManager.getInstance ().getTimeLine(request, new Callback<OauthResponse<List <TimeLineResponse>>> () {
            @Override
            public void onFailure (Call<OauthResponse<List <TimeLineResponse>>> call, Throwable t) {
                hideLoading ();
                // On the first page nothing is on screen yet, so the full retry view is used;
                // later pages keep the list visible and show a toast instead.
                if (page == 0) {
                    showConnectionError ();
                }
                else {
                    // One message is chosen when no network is available and the other when the
                    // network is up but the request failed.
                    String errorMessage = NetworkUtils.isNetworkAvailable () == false ? "عدم اتصال به اینترنت!،" + " از دوباره تلاش کنید." : "خطا در دریافت اطلاعات، از دوباره تلاش کنید.";
                    // The page was not advanced, so the next onLoadMore from the adapter requests
                    // the same page again.
                    adapter.setHasMore (true);
                    ToastUtils.show (getActivity (), errorMessage, Toast.LENGTH_LONG);
                }

            }

            @Override
            public void onResponse (Call<OauthResponse<List <TimeLineResponse>>> call, Response<OauthResponse<List <TimeLineResponse>>> response) {
                // A non-200 HTTP code, a missing body or meta, or a meta status other than 200 all
                // take the failure path through onFailure, which does not read its arguments.
                if (response.code () != 200 || response.body () == null || response.body ().meta == null || response.body ().meta.statusCode != 200) {
                    onFailure (null, null);
                } else {
                    // The empty state is shown only for an empty first page; an empty later page
                    // just leaves hasMore off.
                    if (page == 0 && response.body ().data.size () == 0) {
                        showEmptyState ();
                        hideLoading ();
                        return;
                    }
                    // an advertisement is inserted after every third item
                    for (TimeLineResponse item : response.body ().data) {
                        adapter.addItem(new TimeLineItem (item));
                        // Trace from a fresh start: items 1 and 2 count down from 3 to 1, and item
                        // 3 gets an ad and resets the count to 3. On a page of 20, ads follow
                        // items 3, 6, 9, 12, 15 and 18. Items 19 and 20 leave the count at 1, so
                        // the first item of the next page gets an ad. If the provider returns
                        // null, the count still resets and that slot is skipped.
                        if (adCountdown == 1) {
                            AdvertisementModel ad = AdvertisementProvider.getAdvertisement();
                            if (ad != null) {
                                adapter.addItem(new TimeLineItem (ad));
                            }
                            adCountdown = 3;
                        }
                        else {
                            adCountdown--;
                        }
                    }

                    //had less items, so no more items exists to download
                    if (response.body ().data.size () == 20) {
                        // The page advances only on a full page of 20. With 19 entries, page stays
                        // put and hasMore stays off, so no further loads are triggered.
                        page ++;
                        adapter.setHasMore (true);
                    }
                }
                // The success path ends here; the failure path hides the progress inside
                // onFailure.
                hideLoading ();
            }
        });
    }

    private void showLoading () {
        // The circular indicator appears only for the first page; later pages show just the linear
        // bar above the items already loaded.
        if (page == 0) {
            circularProgress.start();
        }
        linearProgress.start ();
    }

    private void hideLoading () {
        circularProgress.stop();
        linearProgress.stop();
    }

    private void showConnectionError () {
        String errorMessage = NetworkUtils.isNetworkAvailable () == false ? "عدم اتصال به اینترنت!" : "خطا در دریافت اطلاعات";
        retryView.showMessage (R.string.warningIcon, errorMessage, "تلاش مجدد");
        // Retrying reloads the page still stored in page, which is 0 here, and then hides the
        // retry view.
        retryView.setActionListener (new RetryView.RetryActionListener () {
            @Override
            public void onRetry (View view) {
                loadTimeLine ();
                retryView.hide ();
            }
        });
    }

    private void showEmptyState () {
        // The empty button text means the empty state offers no retry action.
        retryView.showMessage (R.string.infoIcon, "در حال حاضر هیچ فعالیتی وجود ندارد.", "");
        retryView.show ();
    }

    //region View on Item Click
    @Override
    public void onClick (View v) {
        v.getId ();
    }
    //endregion



    //region ItemClickListener
    TimeLineAdapter.ItemClickListener listener = new TimeLineAdapter.ItemClickListener () {
        @Override
        public void onLoadMore () {
            loadTimeLine ();
        }

        @Override
        public void onItemClick (int position, TimeLineItem item) {
            // The adapter's listener is detached while the click is handled and reattached at the
            // end of this method.
            adapter.setListener (null);
            if (item.isAd() == false) {
                // Copies the id, type name, title and text of the timeline entry into a
                // SearchItems, so the entry opens through the same navigator call used for search
                // results.
                final SearchItems searchItems = new SearchItems();
                TimeLineResponse response = item.getResponse();
                searchItems.id = response.objectId;
                searchItems.type = response.getObjectTypeName ();
                searchItems.title = response.objectTitle;
                searchItems.review = response.text;

                FragmentNavigator.openSearchItem (getActivity (), searchItems, 0);
            }
            else {
                //open link
                AdvertisementModel ad = item.getAd();
                // An advertisement entry carries no timeline response, so its navigateUrl is
                // opened instead.
                LinkOpener.openLink(getActivity (), ad.navigateUrl);
            }
            adapter.setListener (listener);
        }
    };
    //endregion

    private RecyclerView timeLineRecyclerView;
    private TimeLineAdapter adapter;
    private ProgressView circularProgress;
    private ProgressView linearProgress;
    RetryView retryView;
    /**
     * Zero-based index of the next page to request.
     */
    private int page = 0;

    /**
     * Number of timeline entries left to add before the next advertisement slot; it persists
     * across pages.
     */
    int adCountdown = 3;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews, and with it the first request, runs only the first time the view is created.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_time_line, container, false);
            setupViews();
        }

        return rootView;
    }
}
