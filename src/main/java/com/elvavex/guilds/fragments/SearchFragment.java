/*
 * Runs a keyword search screen. initViews wires the input, the submit and back buttons and a
 * MixedListAdapter; performSearch resets paging and builds a SearchBuilder request, and
 * loadResults sends that request one page at a time. The listener appends result items, and now
 * and then advertisement items, to the adapter. It enables load-more only after a full page of 20,
 * and the adapter's onLoadMore then calls loadResults for the next offset. The page counter and
 * adCountdown are shared by these callbacks, and performSearch must run before loadResults because
 * it creates the request.
 */
package com.elvavex.guilds.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppLogger;
import com.elvavex.guilds.Activities.MainActivity;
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

import ui.recycler.item.animators.ItemAddAnimator;

public class SearchFragment extends Fragment implements View.OnClickListener
{
	private TextView submitButton;
	private RetryView retryView;
	private View rootView;
	private EditText searchInput;
	private ProgressView circularProgress, linearProgress;
	private RecyclerView resultsList;
	private MixedListAdapter adapter;

	/**
	 * Created by performSearch and reused by loadResults and the retry action, so later pages and
	 * retries keep the same keyword and limit.
	 */
	private SearchBuilder request;


	private void initViews()
	{
		GuildsApp.getInstance().sendScreenView("Search Fragment");

		circularProgress = (ProgressView) rootView.findViewById(R.id.searchListCircularProgressView);
		linearProgress = (ProgressView) rootView.findViewById(R.id.searchListLinearProgressView);
		resultsList = (RecyclerView) rootView.findViewById(R.id.searchListRecyclerView);
		searchInput = (EditText) rootView.findViewById(R.id.searchListInput);
		submitButton = (TextView) rootView.findViewById(R.id.searchListSubmitButton);
		retryView = (RetryView) rootView.findViewById(R.id.searchListRetryView);

		submitButton.setOnClickListener(this);
		rootView.findViewById(R.id.seachBackButton).setOnClickListener(this);

		adapter = new MixedListAdapter(getActivity());
		resultsList.setAdapter(adapter);

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the search action is consumed; returning false for other actions leaves the
				// editor's default handling in place.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					performSearch();
					hideKeyboard();
					handled = true;
				}
				return handled;
			}
		});

		adapter.setListener(new MixedListAdapter.OnMixedItemListener()
		{
			@Override
			public void onLoadMore()
			{
				loadResults();
			}

			@Override
			public void onItemClick(DealItem item, int position)
			{
				// Type 2 items carry a searchItem and open its detail page; any other type is
				// handled as an advertisement and its navigateUrl is opened.
				if (item.type == 2)
				{
					FragmentNavigator.openSearchItem(getActivity(), item.searchItem, 0);
				}
				else
				{
					LinkOpener.openLink(getActivity(), item.advertisement.navigateUrl);
				}
			}
		});

		// Before any search, the retry view serves as the initial prompt and has no action text.
		retryView.setContent(R.string.editIcon , "عبارت مورد نظر برای جستجوی خود را بنویسید" , "");
		retryView.show();
	}

	/**
	 * Counts down across results and is not reset by performSearch, so the ad position carries
	 * over from one search to the next.
	 */
	int adCountdown = 3;

	private void performSearch()
	{
		// Starting at page 0 with an emptied list makes loadResults fetch offset 0, and makes the
		// error handler treat a failure as a first-page failure.
		page = 0;
		adapter.getItems().clear();
		adapter.notifyDataSetChanged();
		resultsList.setItemAnimator(new ItemAddAnimator());
		resultsList.getItemAnimator().setAddDuration(200);

		String keyWord = searchInput.getText().toString();
		AppLogger.log(keyWord);

		retryView.hide();

		request = new SearchBuilder();
		request
				.setLimit(20)
				.setKeyWord(keyWord)
				.clearCategories()
				.clearSubCategories();

		loadResults();
	}

	int page = 0;

	private void loadResults()
	{
		// The offset is page times the limit of 20 set in performSearch; for example, page 2
		// requests offset 40.
		request.setOffset(page * 20)
				.search(3, new SearchBuilder.SearchListener()
				{
					@Override
					public void onSearchStarted(int requestId)
					{
						// Load-more stays off while a request is in flight, so the adapter cannot
						// trigger a second request for the same offset.
						adapter.setLoadMoreEnabled(false);
						showProgress();
					}

					@Override
					public void onSearchError(String error, int requestId)
					{
						adapter.setLoadMoreEnabled(true);
						hideProgress();
						// A failure on the first page replaces the empty list with the error view.
						// On later pages the loaded results stay and only a toast is shown, worded
						// by network availability. In both cases load-more is re-enabled first, so
						// the same page can be requested again.
						if (page == 0)
						{
							showError();
						}
						else
						{
							if (NetworkUtils.isNetworkAvailable())
							{
								ToastUtils.showToast(getActivity(), "خطا در دریافت اطلاعات، از دوباره تلاش کنید.");
							}
							else
							{
								ToastUtils.showToast(getActivity(), "خطا، عدم ارتباط با اینترنت.");
							}
						}
					}

					@Override
					public void onSearchResults(List<SearchItems> results, int requestId)
					{
						if (results != null && results.size() > 0)
						{
							for (SearchItems item : results)
							{
								adapter.addItem(new DealItem(item));
								// Insert an advertisement after every third result, when one is available
								if (adCountdown == 1)
								{
									// Trace from 3: the first result leaves 2, the second leaves
									// 1, and the third adds an ad and resets the count to 3. If no
									// advertisement is available, the count stays at 1, so the
									// next result tries again.
									AdvertisementModel model = AdvertisementProvider.getAdvertisement();
									if (model != null)
									{
										adapter.addItem(new DealItem(model));
										adCountdown = 3;
									}
								}
								else
								{
									adCountdown--;
								}
							}

							// Exactly 20 results means another page may exist, so page advances;
							// fewer than 20 means the end was reached and load-more is turned off.
							if (results.size() == 20)
							{
								page++;
								adapter.setLoadMoreEnabled(true);
							}
							else
							{
								adapter.setLoadMoreEnabled(false);
							}
						}
						else
						{
							// A null or empty result shows the no-results message, and this branch
							// leaves the load-more state as it was.
							retryView.setContent(R.string.searchIcon , "جستجو شما نتیجه ای در بر نداشت" , "");
							retryView.show();
						}
						hideProgress();
					}
				});
	}

	private void showError()
	{
		String errorMessage = NetworkUtils.isNetworkAvailable() ? "خطا در دریافت اطلاعات" : "عدم ارتباط با اینترنت";
		retryView.setContent(R.string.warningIcon, errorMessage, "تلاش  دوباره");
		retryView.setActionListener(new RetryView.RetryActionListener()
		{
			@Override
			public void onRetry(View retryButton)
			{
				retryView.hide();
				loadResults();
			}
		});
	}

	private void showProgress()
	{
		// The circular indicator runs only for the first page, while the list is empty; the linear
		// one runs for every page.
		if (page == 0)
		{
			circularProgress.start();
		}
		linearProgress.start();
	}

	private void hideProgress()
	{
		circularProgress.stop();
		linearProgress.stop();
	}

	private void hideKeyboard()
	{
		// Hides the keyboard using the root view's window token, so the view must be attached to a
		// window.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.searchListSubmitButton:
			{
				hideKeyboard();
				performSearch();
				break;
			}
			case R.id.seachBackButton:
			{
				MainActivity.getInstance().onBackPressed();
				break;
			}
			default:
			{
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept in rootView and reused, so initViews, its listeners and the
		// adapter's items are set up once and survive the view being requested again by the same
		// fragment instance.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_search, null, false);
			initViews();
		}
		return rootView;
	}
}
