/*
 * Shows the user's rating in two swipeable tabs, one per period. Once its view exists it binds the
 * child views and requests the rating for the stored user id. A good answer builds one
 * UserRatingSlideFragment per period and puts both in the pager. A bad or failed answer shows a
 * retry view that runs the same request again. The progress view runs from each request until its
 * answer is handled.
 */
package com.elvavex.guilds.userrating;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.c.a.d_2;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.UserRatesModel;
import com.elvavex.guilds.Logics.Models.UserRatesResponseModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.slider.FiltersPagerAdapter;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRatingFragment extends Fragment implements View.OnClickListener {

    private RetryView retryView;
    private ProgressView progressView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private FiltersPagerAdapter ratingAdapter;

    public UserRatingFragment() {
    }

    public static UserRatingFragment newInstance() {
        return new UserRatingFragment();
    }

    /**
     * Must run after the view exists, because every lookup goes through getView. The lookups also
     * have to come before loadRating, which uses retryView and progressView.
     */
    private void initViews(){
        GuildsApp.getInstance().sendScreenView("User Rating Fragment");
        getView().findViewById(R.id.userRatingfragmentBackButton).setOnClickListener(this);

        tabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.userRatingTabStrip);
        viewPager = (ViewPager) getView().findViewById(R.id.userRatingViewPager);
        retryView = (RetryView) getView().findViewById(R.id.userRatingRetryView);
        progressView = (ProgressView) getView().findViewById(R.id.userRatingProgressView);

        tabStrip.setTypeface(FontManager.getTypeface(), Typeface.NORMAL);

        loadRating();
    }

    private void loadRating() {
        retryView.hide();
        progressView.start();

        // The user id is read from the static ApiStatics.oauthModel each time a request starts.
        ApiManager.getInstance().getUserRating(ApiStatics.oauthModel.userID, new Callback<OauthResponse<UserRatesResponseModel>>() {
            @Override
            public void onResponse(Call<OauthResponse<UserRatesResponseModel>> call, Response<OauthResponse<UserRatesResponseModel>> response) {
                // The user may have left before the answer came; the views and pages are gone then.
                if (getView() == null)
                    return;
                // Success needs all of these: HTTP 200, a body, non-null data and meta, and
                // meta.statusCode 200. For example, an HTTP 200 whose meta.statusCode is 401 still
                // leads to the retry view.
                if (response.code() == 200 && response.body() != null && response.body().data != null && response.body().meta != null && response.body().meta.statusCode == 200) {
                    UserRatesModel ratingThisMonth = response.body().data.ratingThisMonth;
                    UserRatesModel overallRating =response.body().data.overallRating;

                    // Page order sets tab order: the current month first and the overall rating
                    // second, matching the two titles passed to the adapter.
                    List<Fragment> fragments = new ArrayList<>();
                    fragments.add(UserRatingSlideFragment.newInstance(ratingThisMonth));
                    fragments.add(UserRatingSlideFragment.newInstance(overallRating));

                    // The child fragment manager is used because the pages are nested inside this
                    // fragment.
                    ratingAdapter = new FiltersPagerAdapter(getChildFragmentManager(), fragments, new String[]{"امتیاز ماه جاری", "امتیاز کل"});

                    viewPager.setAdapter(ratingAdapter);
                    tabStrip.setViewPager(viewPager);

                    viewPager.setPageTransformer(true, new d_2());

                    progressView.stop();

                } else {
                    // Reuses the failure path; onFailure ignores both of its arguments.
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<OauthResponse<UserRatesResponseModel>> call, Throwable t) {
                if (getView() == null)
                    return;
                // showError both shows the retry view and sets its action to call loadRating
                // again.
                showError();
                progressView.stop();
            }
        });
    }

    private void showError() {
        // Without a network connection the message differs from the one shown for a server or
        // response error.
        String message = NetworkUtils.isNetworkAvailable() ? "خطا در دریافت اطلاعات" : "عدم اتصال به اینترنت!";

        retryView.show(R.string.warningIcon, message, "تلاش دوباره");

        retryView.setActionListener(new RetryView.RetryActionListener() {
            @Override
            public void onRetry(View view) {
                loadRating();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.userRatingfragmentBackButton:
                // Back is delegated to the MainActivity instance's onBackPressed.
                MainActivity.getInstance().onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_raitings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

}
