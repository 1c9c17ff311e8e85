/*
 * Shows the places of one category as a paged list that loads more as the user scrolls, with the
 * category chosen by the pager position passed to newInstance. setupViews sets a category filter
 * on a SearchBuilder, may place the city's review text for that category at the top, and starts
 * the first load. loadNextPage asks for 20 items at a time and appends them to the
 * MixedListAdapter, inserting an advertisement after every third place, then advances pageIndex.
 * The adapter's load-more callback and the retry view both call loadNextPage again. The view is
 * built once and kept, so items that are already loaded survive later onCreateView calls.
 */
package com.elvavex.guilds.place.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import widget.recycler.animators.base.InterpolatedItemAnimator;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.WikiCity.WikiCityModel;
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
import com.elvavex.guilds.search.WikiCityRepository;
import com.rey.material.widget.ProgressView;

import java.util.List;

public class PlaceListFragment extends Fragment implements View.OnClickListener
{
    /**
     * Count of pages loaded so far. It only advances when a page returns items, so after an error
     * or a retry the same offset is requested again.
     */
    int pageIndex = 0;
    /**
     * Places still to add before the next advertisement; the count carries over from one page to
     * the next.
     */
    int itemsUntilAd = 3;

    /**
     * Kept after the first onCreateView, so later calls return the same view, adapter and loaded
     * items.
     */
    @Nullable
    View rootView;
    RetryView retryView;
    MixedListAdapter placeAdapter;
    RecyclerView recyclerView;
    SearchBuilder dataLoader;
    ProgressView progressView;

    /**
     * Read from the arguments in onCreate. Values 0 to 4 each pick a category filter, and any
     * other value sets no filter.
     */
    private int position;

    public PlaceListFragment()
    {
    }

    /**
     * The only place the argument that onCreate reads gets stored; a fragment made with the bare
     * constructor has no arguments, and getArguments() then returns null.
     */
    public static PlaceListFragment newInstance(int position)
    {
        PlaceListFragment fragment = new PlaceListFragment();

        Bundle args = new Bundle();

        args.putInt("POSITION_IN_PAGER", position);

        fragment.setArguments(args);

        return fragment;
    }

    private void setupViews()
    {
        GuildsApp.getInstance().sendScreenView("Place List Fragment");
        //recyclerview
        recyclerView = (RecyclerView)
                rootView.findViewById(R.id.categoryResultRecyclerView);
        progressView = (ProgressView)
                rootView.findViewById(R.id.categoryListLinearProgressView);
        retryView = (RetryView)
                rootView.findViewById(R.id.categoryListRetryView);

        placeAdapter = new MixedListAdapter(getActivity());

        dataLoader = new SearchBuilder();

        recyclerView.setAdapter(placeAdapter);
        recyclerView.setItemAnimator(new InterpolatedItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(200);

        WikiCityModel wikiCityModel = WikiCityRepository.getInstance().getCityModel();


        // For each known position the filter is set first. A review row is added at the top only
        // when the isCountry resource is false and the city model has non-empty review text for
        // that category; position 3 uses foodReview instead of review.
        switch (position)
        {
            case 0:
                dataLoader.filterHealth();
                if (!getActivity().getResources().getBoolean(R.bool.isCountry))
                    if (wikiCityModel != null && wikiCityModel.health != null && wikiCityModel.health.review != null && !wikiCityModel.health.review.contentEquals(""))
                        placeAdapter.addItem(new DealItem(wikiCityModel.health.review));
                break;
            case 1:
                dataLoader.filterShopping();
                if (!getActivity().getResources().getBoolean(R.bool.isCountry))
                    if (wikiCityModel != null && wikiCityModel.shopping != null && wikiCityModel.shopping.review != null && !wikiCityModel.shopping.review.contentEquals(""))
                        placeAdapter.addItem(new DealItem(wikiCityModel.shopping.review));
                break;
            case 2:
                dataLoader.filterResidence();
                if (!getActivity().getResources().getBoolean(R.bool.isCountry))
                    if (wikiCityModel != null && wikiCityModel.residence != null && wikiCityModel.residence.review != null && !wikiCityModel.residence.review.contentEquals(""))
                        placeAdapter.addItem(new DealItem(wikiCityModel.residence.review));
                break;
            case 3:
                dataLoader.filterEatingAndDrinking();
                if (!getActivity().getResources().getBoolean(R.bool.isCountry))
                    if (wikiCityModel != null && wikiCityModel.eatingAndDrinking != null && wikiCityModel.eatingAndDrinking.foodReview != null && !wikiCityModel.eatingAndDrinking.foodReview.contentEquals(""))
                        placeAdapter.addItem(new DealItem(wikiCityModel.eatingAndDrinking.foodReview));
                break;
            case 4:
                dataLoader.filterTourism();
                if (!getActivity().getResources().getBoolean(R.bool.isCountry))
                    if (wikiCityModel != null && wikiCityModel.tourism != null && wikiCityModel.tourism.review != null && !wikiCityModel.tourism.review.contentEquals(""))
                        placeAdapter.addItem(new DealItem(wikiCityModel.tourism.review));
                break;
            default:
                break;
        }

        // The listener is set before the first load, so load-more requests from the adapter reach
        // loadNextPage.
        placeAdapter.setListener(new MixedListAdapter.OnMixedItemListener()
        {
            @Override
            public void onLoadMore()
            {
                loadNextPage();
            }

            @Override
            public void onItemClick(DealItem item, int pos)
            {
                // Type 2 opens as a search item, and every other type is treated as a link, so it
                // must carry an advertisement.
                if (item.type == 2)
                    FragmentNavigator.openSearchItem(getActivity(), item.searchItem, 0);
                else
                    LinkOpener.openUrl(getActivity(), item.advertisement.navigateUrl);
            }
        });

        loadNextPage();
    }


    /**
     * The retry action reloads the current page and then hides the view. pageIndex did not advance
     * after the error or empty first page, so the same offset is fetched again.
     */
    private void showRetryView(String description, String buttonText)
    {
        retryView.show(R.string.warningIcon, description, buttonText);
        retryView.setActionListener(new RetryView.RetryActionListener()
        {
            @Override
            public void onRetry(View v)
            {
                loadNextPage();
                retryView.hide();
            }
        });
    }

    /**
     * The offset is pageIndex times 20; for example, pageIndex 2 gives offset 40 with limit 20.
     * The reqId handed back to the listener selects which empty-result messages are shown below.
     */
    private void loadNextPage()
    {
        dataLoader.setOffset(pageIndex * 20).
                setLimit(20)
                .search(3, new SearchBuilder.SearchListener()
                {
                    @Override
                    public void onSearchStarted(int reqId)
                    {
                        // Callbacks can arrive after the fragment has left its activity; returning
                        // early avoids touching views and a null activity.
                        if (getActivity() == null)
                            return;

                        showProgress();
                        // Load-more stays off while a request runs, so reaching the end of the
                        // list does not start a second load of the same page.
                        placeAdapter.setLoadMoreEnabled(false);
                    }

                    @Override
                    public void onSearchError(String error, int reqId)
                    {
                        if (getActivity() == null)
                            return;

                        placeAdapter.setLoadMoreEnabled(true);
                        hideProgress();
                        // The message depends on connectivity at the moment the error arrives.
                        String errorString = NetworkUtils.isConnected() ? "خطا در دریافت اطلاعات" : "عدم ارتباط با اینترنت";
                        showRetryView(errorString, "تلاش دوباره");
                    }

                    @Override
                    public void onSearchResults(List<SearchItems> results, int reqId)
                    {
                        if (getActivity() == null)
                            return;

                        // An empty or null result stops paging, because load-more is not
                        // re-enabled in that branch. Whether reqId is 1 picks one of two message
                        // pairs: on the first page a retry view is shown, and on later pages a
                        // toast.
                        if (results != null && results.size() > 0)
                        {
                            for (SearchItems item : results)
                            {
                                placeAdapter.addItem(new DealItem(item));

                                // Trace from 3: the first two places lower the counter to 2 and
                                // then 1, and the third place sees 1, so an ad follows it and the
                                // counter goes back to 3. If no ad is available, the counter stays
                                // at 1 and an ad is tried after each following place.
                                if (itemsUntilAd == 1)
                                {
                                    if (AdvertisementProvider.getAdvertisement() != null)
                                    {
                                        placeAdapter.addItem(new DealItem(AdvertisementProvider.getAdvertisement()));

                                        itemsUntilAd = 3;
                                    }
                                }
                                else
                                    itemsUntilAd--;
                            }

                            // Only a page that returned items moves to the next offset and turns
                            // load-more back on.
                            pageIndex++;
                            placeAdapter.setLoadMoreEnabled(true);
                        }
                        else if (reqId == 1)
                        {
                            if (pageIndex == 0)
                                showRetryView("هیچ موردی وجود ندارد.", "بررسی مجدد");
                            else
                                ToastUtils.show(getActivity(), "مورد بیشتری وجود ندارد");
                        }
                        else
                        {
                            if (pageIndex == 0)
                                showRetryView("هیچ مورد ذخیره شده ای وجود ندارد", "بررسی مجدد");
                            else
                                ToastUtils.show(getActivity(), "مورد بیشتری ذخیره نشده است");
                        }
                        // Every path that passes the detached check stops the progress view here.
                        hideProgress();
                    }
                });

    }

    private void showProgress()
    {
        progressView.start();
    }

    private void hideProgress()
    {
        progressView.stop();
    }


    @Override
    public void onClick(View v)
    {
        // No ids are matched, so every click falls to the default and does nothing.
        switch (v.getId())
        {
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt("POSITION_IN_PAGER");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // On later calls the cached view is returned as it is, and setupViews does not run again,
        // so the list is neither reset nor reloaded.
        if (rootView == null)
        {
            rootView =
                    inflater.inflate(R.layout.place_list_fragment_cell, null, false);
            setupViews();
            return rootView;
        }
        else
            return rootView;
    }
}
