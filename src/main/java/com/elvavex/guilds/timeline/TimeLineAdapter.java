/*
 * Feeds a RecyclerView with a timeline of posts mixed with ad rows, and picks each row's view type
 * from the item's isAd flag. Post rows are filled from the item's TimeLineResponse. Taps on a post
 * row open a report flow, open the profile photo viewer, toggle like or dislike, or go to the
 * listener's item click. A like or dislike tap changes the response's flags and the button colours
 * at once, then sends an add or delete request through ApiManager. Paging is pulled by binding the
 * last row while hasMore is set; the caller then appends rows with addItem and re-arms paging with
 * setHasMore.
 */
package com.elvavex.guilds.timeline;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.Models.ReportModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.TimeLineResponse;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.dialogs.LoadingDialog;
import com.elvavex.guilds.UIs.dialogs.ProfileImageViewerDialog;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.UIs.dialogs.ReportDialog;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.navigation.DimensionUtils;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Items are kept in insertion order, and each is either an ad or a post that wraps a
 * TimeLineResponse. Positions handed to the listener index this list.
 */
public class TimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TimeLineItem> items;
    private LayoutInflater inflater;
    /**
     * One-shot flag. The caller sets it, and onBindViewHolder clears it right after asking for
     * more, so each setHasMore(true) yields at most one onLoadMore call.
     */
    private boolean hasMore = false;

    public TimeLineAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The host's callback for a tapped row, and for the moment the last row is bound while more
     * data is available.
     */
    public interface ItemClickListener {
        void onItemClick(int position, TimeLineItem item);

        void onLoadMore();
    }

    private ItemClickListener listener;

    public TimeLineItem getItem(int pos) {
        return items.get(pos);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies only the new position, so existing rows are not rebound. For example, with 3 items
     * the new one lands at index 3.
     */
    public void addItem(TimeLineItem item) {
        items.add(item);

        notifyItemInserted(items.size() - 1);
    }

    /**
     * Sends no notification; the flag is read only when the last position is next bound.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks an ad and 1 a post, and onCreateViewHolder branches on the same two values.
        return getItem(position).isAd() ? 2 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Installs a vertical LinearLayoutManager each time the adapter is attached, replacing any
        // manager the RecyclerView already had.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder built this holder from getItemViewType for the
        // same position.
        if (getItem(position).isAd()) {
            ((AdViewHolder) holder).loadAd();
        } else {
            ((TimeLineViewHolder) holder).bind(getItem(position).getResponse());
        }


        // Binding the last row triggers paging. With 20 items, binding position 19 while hasMore
        // is true calls onLoadMore once and clears the flag, so scrolling back over row 19 does
        // not repeat the request.
        if (position == items.size() - 1) {
            if (hasMore && listener != null) {
                listener.onLoadMore();
                hasMore = false;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Ads
            return new AdViewHolder(inflater.inflate(R.layout.ads_layout, parent, false));
        } else {
            // Item
            return new TimeLineViewHolder(inflater.inflate(R.layout.time_line_image_cell, parent, false));
        }
    }

    /**
     * Post row with one click handler for report, like, dislike, profile photo and body, told
     * apart by view id. Holders are recycled, so bind has to reset every view it changes.
     */
    class TimeLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView textView;
        TextView profileNameView;
        TextView dateView;
        TextView iconTypeView;
        TextView reportButton;
        ImageView imageView;
        ImageView profileImageView;
        TextView commentIcon;
        TextView likeButton;
        TextView dislikeButton;

        public TimeLineViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.timeLineCellTitle);
            textView = view.findViewById(R.id.timeLineCellText);
            profileNameView = view.findViewById(R.id.timeLineCellProfileName);
            dateView = view.findViewById(R.id.timeLineCellDate);
            iconTypeView = view.findViewById(R.id.timeLineCellIconType);
            reportButton = view.findViewById(R.id.timeLineCellReportButton);
            imageView = view.findViewById(R.id.timeLineCellImage);
            profileImageView = view.findViewById(R.id.timeLineCellProfileImage);
            commentIcon = view.findViewById(R.id.timeLineCellCommentIcon);

            likeButton = view.findViewById(R.id.timeLineCellLikeButton);
            dislikeButton = view.findViewById(R.id.timeLineCellDisLikeButton);

            reportButton.setOnClickListener(this);
            likeButton.setOnClickListener(this);
            dislikeButton.setOnClickListener(this);
            profileImageView.setOnClickListener(this);
            view.findViewById(R.id.timeLineCellBody).setOnClickListener(this);
        }

        /**
         * Each view handled with two branches is set in both states, so a recycled row does not
         * keep the previous post's visibility or colours.
         */
        public void bind(TimeLineResponse timeLineResponse) {


            // Null or empty text hides both the text and its comment icon.
            if (timeLineResponse.text == null || timeLineResponse.text.contentEquals("")) {
                commentIcon.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            } else {
                commentIcon.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(timeLineResponse.text);
            }

            if (timeLineResponse.objectTitle != null)
                titleView.setText(TextFormatter.format(timeLineResponse.objectTitle));

            if (timeLineResponse.image != null) {
                imageView.setVisibility(View.VISIBLE);
                // Clears the old bitmap before the asynchronous load, so a recycled row does not
                // show the previous post's picture in the meantime.
                imageView.setImageResource(0);
                ImageLoader.create(context)
                        .loadImage(timeLineResponse.image.mediumImageUrl, imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // Falls back to the default drawable when the post has no user or the user has no
            // profile photo.
            if (timeLineResponse.user != null && timeLineResponse.user.profilePhoto != null) {
                ImageLoader.create(context)
                        .loadImagePlain(timeLineResponse.user.profilePhoto.mediumImageUrl
                                , profileImageView);
            } else {
                profileImageView.setImageResource(R.drawable.user_default_profile_image);
            }
            if (timeLineResponse.user != null && timeLineResponse.user.displayName != null)
                profileNameView.setText(timeLineResponse.user.displayName);

            // The formatted date is stored on the response itself, so formatDate runs only the
            // first time a given response is bound.
            if (timeLineResponse.convertedDate == null)
                timeLineResponse.convertedDate = TextFormatter.formatDate(timeLineResponse.insertDate);
            if (timeLineResponse.isPicture())
                iconTypeView.setText(context.getResources().getText(R.string.cameraIcon));
            else
                iconTypeView.setText(context.getResources().getText(R.string.commentsIcon));


            dateView.setText(timeLineResponse.convertedDate);

            // Picture posts hide the dislike button, which keeps toggleDislike reachable only for
            // non-picture posts.
            if (timeLineResponse.isPicture()) {
                itemView.findViewById(R.id.timeLineCellDisLikeButton).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.timeLineCellDisLikeButton).setVisibility(View.VISIBLE);
            }

            // Red marks disliked, green marks liked, and dark gray marks neither; the toggle
            // methods apply the same colours directly.
            if (timeLineResponse.isDisliked) {
                dislikeButton.setTextColor(ContextCompat.getColor(context, R.color.red));

            } else {
                dislikeButton.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
            }

            if (timeLineResponse.isLiked) {
                likeButton.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else {
                likeButton.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.timeLineCellReportButton:
                    // The position is read at click time, not captured in bind, because rows can
                    // move after binding.
                    TimeLineResponse response = items.get(getAdapterPosition()).getResponse();
                    // Photo reports go straight to ReportDialog with type "photo", and if building
                    // or showing it throws, the tap does nothing. Other posts ask for confirmation
                    // first.
                    if (response.isPicture()) {
                        try {
                            new ReportDialog(context, response.id, "photo", 1).show();
                        } catch (Exception ex) {
                            // the dialog failing to open is ignored
                        }

                    } else {
                        showReportDialog(response);
                    }
                    break;
                case R.id.timeLineCellProfileImage:
                    // The large image opens only when the post has a user with a profile photo;
                    // otherwise the tap is ignored.
                    if (items.get(getAdapterPosition()).getResponse().user != null && items.get(getAdapterPosition()).getResponse().user.profilePhoto != null)
                        (new ProfileImageViewerDialog(context, items.get(getAdapterPosition()).getResponse().user.profilePhoto.largeImageUrl)).show();
                    break;
                case R.id.timeLineCellLikeButton:
                    // Guests get MainActivity's login prompt instead, and no request is sent.
                    if (!UserSession.isGuest()) {
                        toggleLike(items.get(getAdapterPosition()).getResponse(), likeButton, dislikeButton);
                    } else {
                        showLoginPrompt();
                    }
                    break;
                case R.id.timeLineCellDisLikeButton:
                    if (!UserSession.isGuest()) {
                        toggleDislike(items.get(getAdapterPosition()).getResponse(), likeButton, dislikeButton);
                    } else {
                        showLoginPrompt();
                    }
                    break;
                case R.id.timeLineCellBody:
                    // A body tap reaches the host only if a listener has been set.
                    if (listener != null)
                        listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
                    break;

                default:
                    break;
            }
        }
    }

    private void showLoginPrompt() {
        MainActivity.getInstance().promptLogin();
    }

    /**
     * Sends the delete request. Both callbacks are empty, so neither the result nor a failure
     * changes the flags or colours the caller already set.
     */
    private void removeLike(LikeDislikeModel model) {
        ApiManager.getInstance().deleteLike(model, new Callback<OauthResponse<LikeDislikeResponseModel>>() {

            @Override
            public void onResponse(Call<OauthResponse<LikeDislikeResponseModel>> call, Response<OauthResponse<LikeDislikeResponseModel>> response) {

            }

            @Override
            public void onFailure(Call<OauthResponse<LikeDislikeResponseModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Only an answer other than LEFT_BUTTON sends the report.
     */
    private void showReportDialog(final TimeLineResponse response) {
        QuestionDialog.Builder builder = new QuestionDialog.Builder(context);
        builder.setIcon(R.string.warningIcon)
                .setStyle(QuestionDialog.STYLE_RED)
                .setTitle("\u06af\u0632\u0627\u0631\u0634 \u0646\u0638\u0631")
                .setMessage("\u0622\u06cc\u0627 \u0642\u0635\u062f \u0627\u0631\u0633\u0627\u0644 \u06af\u0632\u0627\u0631\u0634 \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0646\u0638\u0631 \u0631\u0627 \u062f\u0627\u0631\u06cc\u062f\u061f")
                .setRightText("\u0628\u0644\u0647")
                .setLeftText("\u062e\u06cc\u0631")
                .setListener(new QuestionDialog.AnswerListener() {
                    @Override
                    public void onAnswer(int which, View view, String message) {
                        // A report is sent unless the left button was pressed, which closes the
                        // dialog and does nothing more.
                        if (which != QuestionDialog.LEFT_BUTTON) {
                            // The report points at the response's id, with "comment" as both its
                            // element type and its type.
                            ReportModel reportModel = new ReportModel();
                            reportModel.elementType = "comment";
                            reportModel.id = response.id;
                            reportModel.type = "comment";

                            // The loading dialog stays up until one of the two callbacks cancels
                            // it.
                            final LoadingDialog progressDialog =
                                    new LoadingDialog(context, "\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u06af\u0632\u0627\u0631\u0634...");
                            progressDialog.show();
                            ApiManager.getInstance()
                                    .reportAbuse(reportModel, new Callback<SimpleResponseModel>() {

                                        @Override
                                        public void onResponse(Call<SimpleResponseModel> call,
                                                               Response<SimpleResponseModel> response) {
                                            // Success needs HTTP 200, a non-null meta in the body
                                            // and a meta.statusCode of 200. Any other response
                                            // calls onFailure with null arguments so the error
                                            // toast is reused.
                                            if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                                                ToastUtils.showToast(context, "\u06af\u0632\u0627\u0631\u0634 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f.");
                                            } else
                                                this.onFailure(null, null);

                                            progressDialog.cancel();
                                        }

                                        @Override
                                        public void onFailure(Call<SimpleResponseModel> call,
                                                              Throwable t) {
                                            ToastUtils.showToast(context, "\u062e\u0637\u0627 \u062f\u0631 \u062b\u0628\u062a \u06af\u0632\u0627\u0631\u0634\u060c \u0627\u0632 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                            progressDialog.cancel();
                                        }
                                    });
                        }
                    }
                }).build()
                .show();
    }

    /**
     * Changes the flags and colours before the server answers. The request type follows isPicture:
     * likePhoto for pictures, likeComment otherwise.
     */
    private void toggleLike(final TimeLineResponse entry, TextView likeButton, TextView dislikeButton) {
        String type = LikeDislikeModel.Types.likeComment;
        if (entry.isPicture()) type = LikeDislikeModel.Types.likePhoto;

        LikeDislikeModel model = new LikeDislikeModel(entry.id, type);

        // Already liked: calls setDisliked, sends a delete and turns both buttons gray.
        if (entry.isLiked) {
            entry.setDisliked();
            removeLike(model);

            likeButton.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
            dislikeButton.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
        } else {
            // Not yet liked: clears the dislike flag, marks the post liked, sends an add, and
            // turns like green and dislike gray.
            entry.isDisliked = false;
            entry.setLiked();

            addLike(model);

            likeButton.setTextColor(ContextCompat.getColor(context, R.color.green));
            dislikeButton.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
        }
    }

    /**
     * Sends the add request; as in removeLike, the result is not acted on.
     */
    private void addLike(LikeDislikeModel model) {
        ApiManager.getInstance().addLike(model, new Callback<OauthResponse<LikeDislikeResponseModel>>() {
            @Override
            public void onResponse(Call<OauthResponse<LikeDislikeResponseModel>> call, Response<OauthResponse<LikeDislikeResponseModel>> response) {

            }

            @Override
            public void onFailure(Call<OauthResponse<LikeDislikeResponseModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Always uses the dislikeComment type, since bind hides this button on picture posts.
     */
    private void toggleDislike(final TimeLineResponse entry, TextView likeButton, TextView dislikeButton) {
        LikeDislikeModel model =
                new LikeDislikeModel(entry.id,
                        LikeDislikeModel.Types.dislikeComment);

        // Already disliked: sends a delete, calls setLiked and turns both buttons gray.
        if (entry.isDisliked) {
            removeLike(model);

            entry.setLiked();

            dislikeButton.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
            likeButton.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
        } else {
            // Not yet disliked: sends an add, clears isLiked, marks the post disliked, and turns
            // dislike red and like gray.
            addLike(model);

            entry.isLiked = false;
            entry.setDisliked();

            dislikeButton.setTextColor(ContextCompat.getColor(context, R.color.red));
            likeButton.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        WebView webView;
        // Page that auto-submits a hidden form to load the ad
        String adHtml = "<html><body><form id=\"frmV\" action=\"https://travelguide.example/\" method=\"post\"><input type=\"hidden\" value=\"travelguide_app\" name=\"adview\"></input></form><script type=\"text/javascript\">document.getElementById(\"frmV\").submit();</script></body></html>";

        public AdViewHolder(View view) {
            super(view);
            webView = view.findViewById(R.id.adView);

            // Sizes the WebView to fill its FrameLayout parent in both directions.
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , FrameLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(p);

            // JavaScript must be on for the page's inline script to submit its form. Windows
            // opened automatically by script stay blocked.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
            // Margins are 40 dp on the left and 5 dp on the right, converted to pixels for the
            // screen density, with no top or bottom margin.
            lp.setMargins(DimensionUtils.dpToPx(40.0F, context), 0, DimensionUtils.dpToPx(5.0F, context), 0);
        }

        public void loadAd() {
            // Runs on every bind, so a recycled ad row submits the form and loads the ad again.
            webView.loadData(adHtml, "text/html", "UTF-8");
        }

        @Override
        public void onClick(View v) {
            // Uses the same callback as a post body tap and passes the ad item along.
            if (listener != null)
                listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }
    }
}
