/*
 * Shows paged hotel search results for a request passed in as JSON arguments. loadHotels sends the
 * request through ApiManager and appends each successful page's items to the adapter. When the
 * response says more remain, it increments request.page and arms the adapter, so binding the last
 * row triggers the next load. Empty pages and first-page failures fill the retry view; only the
 * empty-page case calls show on it, and failures on later pages go to a toast instead. Tapping a
 * row opens that item's url.
 */
package com.elvavex.guilds.AppTools.Tools.hotels.result;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ui.recycler.item.animators.ItemAddAnimator;

import com.google.gson.Gson;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppTools.Tools.hotels.list.HotelResultAdapter;
import com.elvavex.guilds.Logics.Models.HotelRequest;
import com.elvavex.guilds.Logics.Models.HotelResponseModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.rey.material.widget.ProgressView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotelResultFragment extends Fragment implements View.OnClickListener {

    /**
     * The request travels as a Gson JSON string under "object" in the fragment arguments, and
     * onCreate parses it back.
     */
    public static HotelResultFragment newInstance(HotelRequest request) {
        HotelResultFragment fragment = new HotelResultFragment();
        Bundle args = new Bundle();
        args.putString("object", new Gson().toJson(request));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept across onCreateView calls, so the view and its loaded rows are built only once per
     * instance.
     */
    private View rootView;

    /**
     * A mutable object parsed in onCreate. loadHotels advances its page field after each
     * successful page that is not marked as the end.
     */
    private HotelRequest request;

    private RecyclerView recyclerView;
    private HotelResultAdapter adapter;
    private ProgressView circularProgress;
    private ProgressView linearProgress;
    private RetryView retryView;

    private void initViews() {
        rootView.findViewById(R.id.hotelResevationResultBackButton).setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.hotelSearchResutRecyclerView);
        circularProgress = (ProgressView) rootView.findViewById(R.id.hotelResultCircularProgressview);
        linearProgress = (ProgressView) rootView.findViewById(R.id.hotelResultLinearProgressview);
        retryView = (RetryView) rootView.findViewById(R.id.hotelResultRetryView);

        adapter = new HotelResultAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new ItemAddAnimator());
        // Each row added through addItem animates in over 200 ms.
        recyclerView.getItemAnimator().setAddDuration(200);
        loadHotels();


        // onLoadMore simply reruns loadHotels, which sends the request with the page number
        // already advanced by the last success.
        adapter.setListener(new HotelResultAdapter.HotelResultListener() {
            @Override
            public void onLoadMore() {
                loadHotels();
            }

            @Override
            public void onItemClick(HotelResponseModel.HotelItem item) {
                LinkOpener.open(getActivity(), item.url);
            }
        });
    }

    /**
     * Retry hides the view after starting a new load.
     */
    private void showErrorWithRetry(String message, boolean isFirst) {
        // With isFirst true, the content and retry action are set but show is not called here, so
        // the view keeps its current visibility.
        retryView.setContent(R.string.warningIcon, message, "تلاش دوباره");
        if (!isFirst) {
            retryView.show();
        }
        retryView.setActionListener(new RetryView.RetryActionListener() {
            @Override
            public void onRetry(View view) {
                loadHotels();
                retryView.hide();
            }
        });
    }

    /**
     * Success requires HTTP 200, a body with non-null meta and data, and meta.statusCode of 200.
     * Anything else goes through the same onFailure path with a null throwable.
     */
    private void loadHotels() {
        showLoading();
        ApiManager.getInstance().getHotels(request, new Callback<OauthResponse<HotelResponseModel>>() {
            @Override
            public void onResponse(Call<OauthResponse<HotelResponseModel>> call, Response<OauthResponse<HotelResponseModel>> response) {
                if (response.code() == 200 && response.body().meta != null && response.body().data != null && response.body().meta.statusCode == 200) {
                    // For example, if page 1 returns 10 items with end false, 10 rows are added,
                    // request.page becomes 2 and the adapter is armed, so binding row 9 requests
                    // page 2.
                    if (response.body().data.items.size() > 0) {
                        retryView.hide();
                        for (HotelResponseModel.HotelItem item : response.body().data.items) {
                            adapter.addItem(item);
                        }
                        if (!response.body().data.end) {
                            request.page++;
                            adapter.setLoadingMore(true);
                        }
                    } else {
                        showErrorWithRetry("هیچ موری پیدا نشد.", false);
                    }
                } else {
                    onFailure(call, null);
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<OauthResponse<HotelResponseModel>> call, Throwable t) {
                // Re-arms the adapter. request.page was not advanced, so binding the last row
                // again asks for the same page.
                adapter.setLoadingMore(true);
                hideLoading();
                String error = "خطا در دریافت اطلاعات, از دوباره تلاش کنید.";
                // The default message is replaced with a no-connection message when NetworkUtils
                // reports no network.
                if (!NetworkUtils.isConnected()) {
                    error = "عدم اتصال به اینترنت!";
                }
                // A page value of 1 means no page has succeeded yet, so the error goes to the
                // retry view. Later pages keep their rows and show a toast instead.
                if (request.page == 1) {
                    showErrorWithRetry(error, true);
                } else {
                    ToastUtils.show(getActivity(), error);
                }
            }
        });
    }

    private void showLoading() {
        // The circular indicator runs only for the first page; later pages show just the linear
        // one.
        if (request.page == 1) {
            circularProgress.start();
        }
        linearProgress.start();
    }

    private void hideLoading() {
        circularProgress.stop();
        linearProgress.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotelResevationResultBackButton:
                MainActivity.getInstance().onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the "object" string written by newInstance.
        request = new Gson().fromJson(getArguments().getString("object"), HotelRequest.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per instance, so coming back keeps the rows already loaded along
        // with the page counter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tool_hotel_result, container, false);
            initViews();
        }
        return rootView;
    }
}
