/*
 * Shows a detail page for one site, event or deal, with its comment thread, chosen by the ID and
 * TYPE arguments. onCreateView reads the arguments once, builds the views through initViews, then
 * dispatches on type to loadSite, loadEvent or loadDeal. Each loader binds the returned place
 * through bindPlace, which builds a fresh CommentAdapter holding the place row and an ad row, and
 * then reveals the comment button. Only the site path requests comments; later pages come from the
 * adapter's load-more callback, which calls loadComments with loadedCount as the offset. The
 * fields rootView, adapter, loadedCount, adCountdown and fabHidden are shared across these steps.
 */
package com.elvavex.guilds.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.CommentItem;
import com.elvavex.guilds.Logics.Models.CommentMetaDatamodel;
import com.elvavex.guilds.Logics.Models.ContactInfoModel;
import com.elvavex.guilds.Logics.Models.EventMetaDataModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.Models.search.DealMetaDataModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.dialogs.CommentDialog;
import com.elvavex.guilds.UIs.dialogs.PhotoDialog;
import com.elvavex.guilds.comments.CommentAdapter;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.navigation.PermissionHelper;
import com.elvavex.guilds.search.AdvertisementProvider;
import com.elvavex.guilds.search.SearchService;
import com.rey.material.widget.ProgressView;

import libs.recycler.animators.items.ListItemAnimator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InnerPageFragment extends Fragment {
    /**
     * These are the argument keys read in onCreateView; the TYPE value must be "Site", "Event" or
     * "Deal" for any data to load, and the action code uses the separate literal key
     * "ACTION_CODE".
     */
    public static String ARG_ID = "ID";
    public static String ARG_TYPE = "TYPE";
    /**
     * Being static, this holds the last value read from any instance's arguments; initViews acts
     * only on 3, which clicks the comment button, and 2, which opens the gallery.
     */
    public static int actionCode = 0;
    View rootView;
    RecyclerView recyclerView;
    ProgressView progressView;
    CommentDialog commentDialog;
    /**
     * Read from ARG_ID, and used for every request, the comment dialog and the gallery;
     * Bundle.getInt yields 0 when the key is absent.
     */
    int id;
    RetryView retryView;
    String type;
    CommentAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * When set before onCreateView, initViews turns it into a SiteModel and binds it at once, so
     * the title, address, review and rate appear before any network reply.
     */
    public SearchItems searchItems;
    FloatingActionButton commentFab;
    /**
     * Fetched in onCreateView and handed to the adapter and the comment dialog; it also receives
     * the fragment's permission results.
     */
    private PermissionHelper permissionHelper;
    /**
     * The fabHidden flag mirrors the comment button: hideFab sets it
     * true, and showFab clears it 300 ms later. This listener uses it so that repeated scroll
     * events only toggle the button when its state actually changes.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // Scrolling down hides the comment button
                    if (fabHidden == false)
                        hideFab();
                } else if (fabHidden == true) {
                    // Scrolling up shows it again
                    showFab();
                }
            } catch (Exception ex) {

            }
        }
    };
    private boolean fabHidden = false;

    /**
     * Views are looked up before hideFab and bindPlace run, since both of those touch commentFab
     * and recyclerView.
     */
    private void initViews() {
        GuildsApp.getInstance().sendScreenView("Inner Page Fragment");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.innerPageRecyclerView);


        progressView = (ProgressView) rootView.findViewById(R.id.linearProgressView);
        retryView = (RetryView) rootView.findViewById(R.id.retryView);
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setItemAnimator(new ListItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(300);
        commentFab = (FloatingActionButton) rootView.findViewById(R.id.commentFab);

        // The button starts hidden with fabHidden set to true. It only comes back when a loader
        // calls showFab after the place data has arrived.
        hideFab();
        // A ColorStateList with one empty state set matches every view state, so the button is
        // tinted with this single color whether pressed, focused or disabled.
        int[] colorList = new int[1];
        int[][] stateList = new int[1][];
        stateList[0] = new int[]{};
        colorList[0] = 0xFFFA4752;
        ColorStateList csl = new ColorStateList(stateList, colorList);
        commentFab.setBackgroundTintList(csl);

        commentFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog reads the place title from the adapter, so this click relies on
                // bindPlace having created one; without a connection only a toast is shown.
                if (NetworkUtils.isConnected()) {
                    commentDialog = new CommentDialog((AppCompatActivity) getActivity(), id, id, type, permissionHelper);
                    commentDialog.setReplyUserName(adapter.getPlace().getTitle());
                    commentDialog.show();
                } else
                    ToastUtils.show(getActivity(), "برای ثبت نظر اتصال به اینترنت مورد نیاز است.");
            }
        });
        // Only ID, type, title, address, review and rate carry over from the search result; a
        // later bindPlace from loadSite replaces this provisional adapter and its rows.
        if (searchItems != null) {
            BasePlaceInterface bpi = new SiteModel();
            bpi.setId(searchItems.getID());
            bpi.setObjectType(searchItems.getType());
            bpi.setTitle(searchItems.title);
            ContactInfoModel cm = new ContactInfoModel();
            cm.address = searchItems.address;
            bpi.setContactInfo(cm);
            bpi.setReview(searchItems.review);
            bpi.setRate(searchItems.rate);
            bindPlace(bpi);
        }

        // Both actions are posted 500 ms later on the current thread's looper; any exception they
        // throw is swallowed, and any other action code does nothing.
        switch (actionCode) {
            case 3:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            commentFab.performClick();
                        } catch (Exception e) {

                        }
                    }
                }, 500);
                break;
            case 2:
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            FragmentNavigator.openGallery(getActivity(), id, type, true, true);
                        } catch (Exception ex) {

                        }
                    }
                }, 500);
                break;

        }
    }

    /**
     * Number of comments received so far, used as the next page's offset; it grows only on
     * non-empty pages, so after pages of 20 and 7 it is 27.
     */
    int loadedCount = 0;

    /**
     * Load-more is switched off while a request is in flight so the adapter cannot start a second
     * one; it is switched back on after a non-empty page or a failure, and stays off after an
     * empty page.
     */
    private void loadComments(final int offset) {
        try {
            progressView.start();
            adapter.setLoadMoreEnabled(false);
            adapter.setItemType(type);
            ApiManager.getInstance().getComments(id, type, "insert", 20, offset, new Callback<CommentMetaDatamodel>() {
                @Override
                public void onResponse(Call<CommentMetaDatamodel> responseBodyCall, Response<CommentMetaDatamodel> response) {
                    try {
                        // Success needs HTTP 200, a body, a meta block and a meta status of 200;
                        // anything else is routed to onFailure with null arguments, which uses
                        // neither.
                        if (response.code() == 200 && response.body() != null && response.body().meta != null && response.body().meta.statusCode == 200) {
                            // An empty page ends paging; if it is the first page (offset 0), a
                            // text row with an empty string is added where comments would be.
                            if (response.body().data.items.size() == 0) {
                                adapter.setLoadMoreEnabled(false);
                                if (offset == 0)
                                    adapter.addTextRow("");
                            } else {
                                for (CommentItem commentItem : response.body().data.items) {
                                    adapter.addComment(commentItem);
                                    // adCountdown runs across pages, so an ad follows every fifth
                                    // comment overall. Starting from 5, ads land after comments 5,
                                    // 10, 15 and 20, and the count carries into the next page.
                                    if (adCountdown == 1) {
                                        adapter.addAd(AdvertisementProvider.getAdvertisement());
                                        adCountdown = 5;
                                    } else
                                        adCountdown--;
                                }
                                // Paging goes on only after a non-empty page, so the next
                                // load-more asks for the offset just past these items.
                                adapter.setLoadMoreEnabled(true);
                                loadedCount += response.body().data.items.size();
                            }
                            progressView.stop();
                        } else
                            onFailure(null, null);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onFailure(Call<CommentMetaDatamodel> call, Throwable t) {
                    try {
                        // Because loadedCount did not change, a later onLoadMore requests the same
                        // offset again, which gives the user a retry.
                        adapter.setLoadMoreEnabled(true);
                        progressView.stop();
                        String msg = "خطا در دریافت نظرات، از دوباره تلاش کنید";
                        ToastUtils.show(getActivity(), msg);
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Comments left before the next ad: it drops by one per added comment and returns to 5 after
     * an ad, so with a start of 5 a page of 7 leaves it at 3.
     */
    public int adCountdown = 5;

    /**
     * Replaces any earlier adapter, so rows from a prior bind are dropped; the new list starts
     * with the place row and an empty AdvertisementModel row, and nothing happens when the
     * fragment has no activity.
     */
    private void bindPlace(BasePlaceInterface basePlace) {
        if (getActivity() != null)
            try {
                adapter = new CommentAdapter(getActivity(), permissionHelper, basePlace.getId());
                recyclerView.setAdapter(adapter);
                adapter.setListener(new CommentAdapter.CommentListener() {
                    @Override
                    public void onLoadMore() {
                        // Passing loadedCount makes each load-more continue from the last comment
                        // received.
                        InnerPageFragment.this.loadComments(loadedCount);
                    }

                    @Override
                    public void onSlideClick(int position, boolean hasImages) {
                        // The gallery opens with this fragment's id and type, not the id of the
                        // place passed to the adapter.
                        FragmentNavigator.openGallery(getActivity(), id, type, hasImages, false);
                    }

                    @Override
                    public void onCommentClick(final CommentItem comment) {
                        new PhotoDialog(getActivity(), comment).show();
                    }
                });
                adapter.addPlace(basePlace);
                adapter.addAd(new AdvertisementModel());
            } catch (Exception ex) {

            }
    }

    private void loadDeal() {
        try {
            ApiManager.getInstance().deal(id, new Callback<DealMetaDataModel>() {

                @Override
                public void onResponse(Call<DealMetaDataModel> responseBodyCall, Response<DealMetaDataModel> response) {
                    try {

                        // For deals and events only the place is bound. No comment page is
                        // requested on this path. A reply without a body is a failure.
                        if (response.body() == null) {
                            onFailure(null, null);
                            return;
                        }
                        // The deal body's data is bound straight as the place, and the button is
                        // revealed only after a successful bind.
                        bindPlace(response.body().data);
                        showFab();
                        progressView.stop();
                    } catch (Exception ex) {

                    }
                }


                @Override
                public void onFailure(Call<DealMetaDataModel> call, Throwable t) {
                    try {
                        progressView.stop();
                        retryView.show(R.string.warningIcon, "خطا در دریافت اطلاعات", "تلاش دوباره");
                        retryView.setActionListener(new RetryView.RetryActionListener() {
                            @Override
                            public void onRetry(View retryButton) {
                                retryView.setVisibility(View.GONE);
                                loadDeal();
                            }
                        });
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    private void loadEvent() {
        try {
            ApiManager.getInstance().event(id, new Callback<EventMetaDataModel>() {

                @Override
                public void onResponse(Call<EventMetaDataModel> responseBodyCall, Response<EventMetaDataModel> response) {
                    try {
                        // Same flow as loadDeal: a missing body counts as a failure and shows the
                        // retry view.
                        if (response.body() == null) {
                            onFailure(null, null);
                            return;
                        }
                        bindPlace(response.body().data);
                        showFab();
                        progressView.stop();
                    } catch (Exception ex) {

                    }
                }


                @Override
                public void onFailure(Call<EventMetaDataModel> call, Throwable t) {
                    try {
                        progressView.stop();
                        retryView.show(R.string.warningIcon, "خطا در دریافت اطلاعات", "تلاش دوباره");
                        retryView.setActionListener(new RetryView.RetryActionListener() {
                            @Override
                            public void onRetry(View retryButton) {
                                retryView.setVisibility(View.GONE);
                                loadEvent();
                            }
                        });
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    private void loadSite() {
        try {
            // Without a search result handed in, no adapter exists until bindPlace builds one.
            if (adapter != null)
                adapter.setLoadMoreEnabled(false);
            // The search is keyed by this fragment's id with the type fixed to "Site", whatever
            // the TYPE argument held.
            SearchService.getInstance().setId(id).setType("Site").search(3, new SearchService.SearchCallback() {
                @Override
                public void onLoading(int progress) {

                }

                @Override
                public void onSuccess(BasePlaceInterface basePlaceInterface, int status) {
                    try {

                        if (basePlaceInterface != null)
                            bindPlace(basePlaceInterface);
                        // Only status 1 goes on to fetch the first comment page; any other status
                        // adds a text row and leaves load-more off.
                        if (status == 1)
                            loadComments(0);
                        else {
                            adapter.addTextRow("عدم اتصال به اینترنت یا سرور");
                            adapter.setLoadMoreEnabled(false);
                        }
                        // The button is revealed on both branches, once the place row is in place.
                        showFab();
                        progressView.stop();
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onError(String message, int status) {
                    try {

                        progressView.stop();
                        // A null or empty message from the search falls back to a default text
                        // before the retry view is shown.
                        if (message == null || message.contentEquals(""))
                            message = "خطا در دریافت اطلاعات";
                        retryView.show(R.string.warningIcon, message, "تلاش دوباره");
                        retryView.setActionListener(new RetryView.RetryActionListener() {
                            @Override
                            public void onRetry(View retryButton) {
                                retryView.setVisibility(View.GONE);
                                loadSite();
                            }
                        });
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }

    }

    /**
     * Unlike showFab, the flag changes at once, so a following scroll-down event does not call
     * hide again.
     */
    private void hideFab() {
        commentFab.hide();
        fabHidden = true;

    }

    /**
     * fabHidden stays true until the delayed task runs. Scroll-up events during those 300 ms each
     * post another show.
     */
    private void showFab() {
        // Handler() binds to the calling thread's looper, so the show runs on the same thread 300
        // ms later; exceptions there are swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    commentFab.show();
                    fabHidden = false;
                } catch (Exception ex) {

                }
            }
        }, 300);
    }

    /**
     * rootView is kept across calls, so when the view is recreated the inflated layout, adapter
     * and loaded comments are reused and no request is repeated.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the rootView check, so it is present even when the cached view is returned.
        permissionHelper = PermissionHelper.getInstance();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inner_data, null);
            if (getArguments() != null) {
                id = getArguments().getInt(ARG_ID);
                type = getArguments().getString(ARG_TYPE);
                actionCode = getArguments().getInt("ACTION_CODE");
            }
            initViews();
            // A switch on a null String throws NullPointerException, so ARG_TYPE must be supplied;
            // a type other than the three cases loads nothing.
            switch (type) {
                case "Site":
                    loadSite();
                    break;
                case "Event":
                    loadEvent();
                    break;
                case "Deal":
                    loadDeal();

                    break;
            }

        }
        return rootView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Forwards every permission result to the shared helper so that the requests made from the
        // adapter or dialogs can finish.
        permissionHelper.handleResult(requestCode, permissions, grantResults, null);
    }

}
