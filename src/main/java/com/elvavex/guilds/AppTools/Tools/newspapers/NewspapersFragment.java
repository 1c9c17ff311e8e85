/*
 * Shows newspaper page images fetched from the API in a ViewPager, with a page counter and
 * left/right arrow buttons. initViews wires the views once and starts the load. The response
 * callback builds the PhotoPagerAdapter. From then on, the page-change listener keeps the counter
 * and arrow visibility in step with the current page, and arrow clicks move one page. The adapter
 * field stays null until a successful response arrives.
 */
package com.elvavex.guilds.AppTools.Tools.newspapers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.c.a.d_2;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.AppTools.Tools.gallery.PhotoPagerAdapter;
import com.elvavex.guilds.Logics.Models.UrlsModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.navigation.TextFormatter;
import com.rey.material.widget.ProgressView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewspapersFragment extends Fragment implements View.OnClickListener, ToolFragment {

    private View rootView;
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private TextView indexView;
    private TextView titleView;
    private View rightButton;
    private View leftButton;
    private ProgressView progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a re-created view hierarchy reuses it and the views are
        // wired and the newspapers loaded only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tool_exchange, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public Fragment createFragment() {
        return new NewspapersFragment();
    }

    /**
     * Reuses the exchange tool layout and its view IDs. Both arrows start hidden, and only the
     * response handler or a page change reveals them.
     */
    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.exchangeViewPager);
        progressView = (ProgressView) rootView.findViewById(R.id.circularProgressView);
        indexView = (TextView) rootView.findViewById(R.id.indexTv);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText("روزنامه های امروز");
        leftButton = rootView.findViewById(R.id.exchangeLeftButton);
        rightButton = rootView.findViewById(R.id.exchangeRightButton);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        loadNewspapers();
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are zero-based, so the counter shows position+1 of the adapter
                // count; position 2 of 5 pages reads as 3 of 5.
                indexView.setText(TextFormatter.format((position+1)+" از "+adapter.getCount()));
                if (adapter.getCount() == 1)
                {
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                }
                else
                {
                    // The edge checks hide an arrow that would leave the range, and the later
                    // checks show any arrow that still has a page behind it. With 3 pages,
                    // position 0 shows only right, 1 shows both and 2 shows only left.
                    if (position == 0)
                        leftButton.setVisibility(View.GONE);
                    else if (position == adapter.getCount() - 1)
                        rightButton.setVisibility(View.GONE);
                    if (position < adapter.getCount() - 1)
                        rightButton.setVisibility(View.VISIBLE);
                    if (position > 0)
                        leftButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void loadNewspapers() {

        progressView.start();

        ApiManager.getInstance().getNewsPapers("bartarinha", "all", new Callback<OauthResponse<UrlsModel>>() {
            @Override
            public void onResponse(Call<OauthResponse<UrlsModel>> call, Response<OauthResponse<UrlsModel>> response) {
                // Only an HTTP 200 whose body has a meta status of 200 and a non-null URL list
                // fills the pager. Anything else takes the failure path, which just stops the
                // spinner and leaves the pager empty.
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200 && response.body().data != null && response.body().data.urls != null)
                {
                    adapter = new PhotoPagerAdapter(getActivity(), response.body().data.urls);
                    viewPager.setAdapter(adapter);
                    viewPager.setPageTransformer(true, new d_2());
                    // The right arrow appears only when a second page exists; the left one stays
                    // hidden because the pager starts on the first page.
                    if (adapter.getCount() > 1)
                    {
                        rightButton.setVisibility(View.VISIBLE);
                    }

                    indexView.setText(TextFormatter.format("1 از "+adapter.getCount()));
                }
                else
                    onFailure(null, null);
                progressView.stop();
            }

            @Override
            public void onFailure(Call<OauthResponse<UrlsModel>> call, Throwable t) {
                progressView.stop();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.exchangeLeftButton:
                // Each arrow steps one page. Arrows are hidden at the ends, so a click only
                // arrives here when a neighbouring page exists.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.exchangeRightButton:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
        }
    }
}
