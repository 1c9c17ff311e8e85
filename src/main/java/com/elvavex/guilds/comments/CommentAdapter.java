/*
 * Feeds a RecyclerView with one mixed list: a place header, comments with their replies, plain
 * text rows and web-view ads. Each entry is wrapped in an AdapterItem whose type picks the holder:
 * 1 is the place, 4 an ad, 3 a text row, and anything else a comment. The owning screen appends
 * items through the add methods and gets paging and tap events through CommentListener. Because
 * getItemViewType returns the position, onCreateViewHolder can read the item directly, and each
 * holder wires its views and reply rows once. onBindViewHolder fills in the parts that change and
 * asks for the next page when the last row is bound.
 */
package com.elvavex.guilds.comments;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.CommentItem;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;
import com.elvavex.guilds.UIs.dialogs.CommentDialog;
import com.elvavex.guilds.UIs.dialogs.ProfileImageViewerDialog;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.PermissionHelper;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing list in display order. The constructor creates it, but it stays null if the
     * constructor got a null context, so addPlace and addComment create it lazily.
     */
    private List<AdapterItem> items;
    private PermissionHelper permissionHelper;
    /**
     * One-shot gate for paging. onBindViewHolder clears it when it calls onLoadMore, so the owner
     * must call setLoadMoreEnabled(true) again once the next page has arrived.
     */
    private boolean loadMoreEnabled = true;
    /**
     * Id of the entity the comments belong to. It is handed to CommentDialog when a reply is
     * started.
     */
    private int entityId;

    /**
     * Set in onAttachedToRecyclerView, together with the layout manager this adapter installs
     * there.
     */
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    /**
     * A full notifyDataSetChanged is used here, unlike the other add methods, which notify a
     * single insertion.
     */
    public void addPlace(BasePlaceInterface place) {
        if (items == null)
            items = new ArrayList<>();
        AdapterItem adapterItem = new AdapterItem();
        adapterItem.setPlace(place);
        items.add(adapterItem);
        notifyDataSetChanged();
    }

    /**
     * Expects the place to be the first item, so addPlace must be called before any comment, ad or
     * text row is added.
     */
    public BasePlaceInterface getPlace(){
        return items.get(0).getPlace();
    }

    public AdapterItem getItem(int i){ return items.get(i);}

    /**
     * A null model is ignored. Unlike addPlace, this relies on the list already existing.
     */
    public void addAd(AdvertisementModel adModel){
        if(adModel != null){
            AdapterItem adItem = new AdapterItem();
            adItem.setAd(adModel);
            items.add(adItem);
            // The new item is always appended, so its index is size - 1. For example, with three
            // items already present, the ad lands at index 3 and position 3 is announced.
            notifyItemInserted(items.size() - 1);
        }
    }

    public void addComment(CommentItem item) {
        if (items == null)
            items = new ArrayList<>();

        AdapterItem adapterItem = new AdapterItem();
        adapterItem.setComment(item);
        items.add(adapterItem);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * May be null. Paging and comment-image taps check for that. The place holder receives the
     * listener when it is created, so setListener should come before that holder is built.
     */
    CommentListener listener;

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a message row (type 3) that shares the comment layout but shows only its text line.
     * bindCommentHolder leaves the layout's own text when the string is empty.
     */
    public void addTextRow(String text) {
        AdapterItem adapterItem = new AdapterItem();
        adapterItem.setType(3);
        adapterItem.text = text;
        items.add(adapterItem);
        notifyItemInserted(items.size() - 1);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Inserted into the like request type. With the default empty string the types are
     * "likeComment" and "dislikeComment"; with "Place" they become "likePlaceComment" and
     * "dislikePlaceComment".
     */
    private String itemType = "";

    public void setItemType(String type) {
        this.itemType = type;
    }

    /**
     * A null context leaves every field unset, including the item list.
     */
    public CommentAdapter(Context context, PermissionHelper helper, int id) {
        if (context == null)
            return;
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.permissionHelper = helper;
        this.entityId = id;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Every position gets its own view type, so each holder is created for one specific item.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
        // Installs a new LinearLayoutManager each time the adapter is attached, replacing whatever
        // manager the RecyclerView had.
        this.recyclerView = recyclerView;
        this.layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Type 1 (the place) needs nothing at bind time, because its holder gets the place in its
        // constructor.
        if (items.get(position).getType() == 1) {
        } else if(items.get(position).getType() == 4){
            ((AdViewHolder)holder).bind(items.get(position).getAd());
        }else {
            bindCommentHolder(((CommentViewHolder) holder), position);
        }
        // Only the last position triggers paging. With 10 items, binding position 9 calls
        // onLoadMore once and then clears the flag, so scrolling around the end does not repeat
        // the request.
        if (loadMoreEnabled && position == items.size() - 1) {
            // With no listener the flag stays set, so the next bind of the last row tries again.
            if (listener == null)
                return;
            loadMoreEnabled = false;
            listener.onLoadMore();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The parameter is the view type, which equals the adapter position because of
        // getItemViewType, so it can index the item list directly.
        if(getItem(position).getType() == 4)
            return new AdViewHolder(inflater.inflate(R.layout.ads_layout,parent,false));
        else if(getItem(position).getType() == 1)
            return new PlaceDetailViewHolder(inflater.inflate(R.layout.inner_page_info_layout,null),context,items.get(position).getPlace(),listener);
        else{
            // The position is passed in so the holder can choose between the text-row and comment
            // layouts and capture its comment while it is built.
            return new CommentViewHolder(inflater.inflate(R.layout.row_comment_item, null), position);
        }
    }

    private void bindCommentHolder(CommentViewHolder holder, int position) {
        // Text rows reach this method as well, because every type other than 1 and 4 uses
        // CommentViewHolder.
        if (items.get(position).getType() == 3) {
            String text = items.get(position).text;
            if (!text.contentEquals(""))
                holder.noCommentText.setText(text);
        } else {
            CommentItem item = items.get(position).getComment();
            holder.profileName.setText(item.userDisplayName);
            holder.bodyText.setText(item.bodyText);
            ImageLoader.create(context).loadAvatar(item.smallProfileImageUrl, holder.profileImage);
            // The attached image view is hidden when the URL is null or empty; otherwise the image
            // is loaded into it.
            if (item.displaySmallImageUrl == null || item.displaySmallImageUrl.contentEquals(""))
                holder.commentImage.setVisibility(View.GONE);
            else
                ImageLoader.create(context).loadImage(item.displaySmallImageUrl, holder.commentImage);
            holder.dateText.setText(TextFormatter.formatDate(item.createdDate));
            // Red marks a comment the current user already likes, and gray one they do not. The
            // click handler toggles between the same two colours.
            if(item.userLikesThis)holder.likeButton.setTextColor(context.getResources().getColor(R.color.red));
            else holder.likeButton.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    /**
     * Shows an ad as a WebView that fills its parent frame.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        WebView webView;

        public AdViewHolder(View view){
            super(view);
            webView = (WebView)view.findViewById(R.id.adView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);

            // JavaScript must be on because the page in adHtml submits its hidden form from a
            // script as soon as it loads.
            webView.getSettings().setJavaScriptEnabled(true);

            // Enable responsive layout
            webView.getSettings().setUseWideViewPort(true);
            // Zoom out if the content width is greater than the width of the viewport
            webView.getSettings().setLoadWithOverviewMode(true);
            // Disable the ability for JavaScript to open windows by itself
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }

        /**
         * A fixed page: a hidden form whose inline script posts it on load, so the WebView shows
         * whatever that post returns.
         */
        String adHtml = "<html><body>"
                + "<form id=\"frmV\" action=\"https://travelguide.example/\" method=\"post\">"
                + "<input type=\"hidden\" value=\"travelguide_app\" name=\"adview\">"
                + "</input></form>"
                + "<script type=\"text/javascript\">document.getElementById(\"frmV\").submit();"
                + "</script>"
                + "</body></html>";

        public void bind(AdvertisementModel model){
            // Loads the same fixed page for every ad.
            webView.loadData(adHtml,"text/html","UTF-8");
        }

        @Override
        public void onClick(View view) {
            // Opens the navigateUrl of the ad at this holder's current adapter position.
            LinkOpener.openLink(context,items.get(getAdapterPosition()).getAd().navigateUrl);
        }
    }

    /**
     * Serves both comment rows and type 3 text rows. Views are looked up only for the variant the
     * row shows, so the other variant's fields stay null.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;
        public ImageView commentImage;
        public TextView bodyText;
        public TextView profileName;
        public TextView dateText;
        public TextView addSubCommentButton;
        public TextView likeButton;
        public LinearLayout subCommentHolder;
        /**
         * The comment captured when the holder was built. The reply dialog and the profile image
         * viewer use it.
         */
        CommentItem item;

        public TextView noCommentText;

        public CommentViewHolder(View view, int position) {
            super(view);

            // The two variants share one layout. Only one of the no-comment row and the main body
            // is visible.
            if (items.get(position).getType() == 3) {
                view.findViewById(R.id.commentItemNoCommentRow).setVisibility(View.VISIBLE);
                view.findViewById(R.id.commentItemMainBody).setVisibility(View.GONE);
                noCommentText = (TextView) view.findViewById(R.id.commentItemNoCommentRow);
            } else {
                view.findViewById(R.id.commentItemNoCommentRow).setVisibility(View.GONE);
                view.findViewById(R.id.commentItemMainBody).setVisibility(View.VISIBLE);
                item = items.get(position).getComment();
                profileImage = (ImageView) view.findViewById(R.id.CommentProfileImageHolder);
                profileName = (TextView) view.findViewById(R.id.CommentProfileName);
                dateText = (TextView) view.findViewById(R.id.commentDateTV);
                bodyText = (TextView) view.findViewById(R.id.CommentItemText);
                commentImage = (ImageView) view.findViewById(R.id.commentImage);
                subCommentHolder = (LinearLayout) view.findViewById(R.id.SubCommentHolder);
                addSubCommentButton = (PersianTextView) view.findViewById(R.id.addSubComment);
                likeButton = (TextView)view.findViewById(R.id.commentLikeButton);

                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(UserSession.isGuest()){
                            ToastUtils.show(context,"برای لایک باید به حساب کاربری خود وارد شوید.");
                        }else{
                            // Looked up by adapter position at click time, not from the captured
                            // item field, so the flag that is toggled belongs to the row that was
                            // tapped.
                            CommentItem item = items.get(getAdapterPosition()).getComment();
                            LikeDislikeModel model = new LikeDislikeModel(item.id,"");
                            // The colour changes at once, before the server answers. userLikesThis
                            // is flipped only after an HTTP 200 whose meta statusCode is also 200.
                            // Any other answer or a network failure puts the old colour back and
                            // shows a toast.
                            if(item.userLikesThis){
                                model.type = "dislike" + itemType + "Comment";
                                likeButton.setTextColor(context.getResources().getColor(R.color.gray));
                                ApiManager.getInstance().deleteLike(model, new Callback<OauthResponse<LikeDislikeResponseModel>>() {
                                    @Override
                                    public void onResponse(Call<OauthResponse<LikeDislikeResponseModel>> call, Response<OauthResponse<LikeDislikeResponseModel>> response) {
                                        // The like counts only when both the HTTP code and the
                                        // body's meta statusCode are 200. Anything else goes
                                        // through onFailure with a null throwable, so a rejection
                                        // and a network error are reverted the same way.
                                        if(response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200)
                                            item.userLikesThis = false;
                                        else
                                            onFailure(call, null);
                                    }

                                    @Override
                                    public void onFailure(Call<OauthResponse<LikeDislikeResponseModel>> call, Throwable t) {
                                        // Puts back the red colour shown before this unlike was
                                        // tried. userLikesThis was never cleared, so the next tap
                                        // sends another unlike.
                                        likeButton.setTextColor(context.getResources().getColor(R.color.red));
                                        ToastUtils.show(context,"خطا در حذف لایک، از دوباره تلاش کنید.");
                                    }
                                });
                            }else{
                                model.type = "like" + itemType + "Comment";
                                likeButton.setTextColor(context.getResources().getColor(R.color.red));
                                ApiManager.getInstance().addLike(model, new Callback<OauthResponse<LikeDislikeResponseModel>>() {
                                    @Override
                                    public void onResponse(Call<OauthResponse<LikeDislikeResponseModel>> call, Response<OauthResponse<LikeDislikeResponseModel>> response) {
                                        if(response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200)
                                            item.userLikesThis = true;
                                        else
                                            onFailure(call, null);
                                    }

                                    @Override
                                    public void onFailure(Call<OauthResponse<LikeDislikeResponseModel>> call, Throwable t) {
                                        // Puts back the gray colour. The flag is still false, so
                                        // another tap sends another like.
                                        likeButton.setTextColor(context.getResources().getColor(R.color.gray));
                                        ToastUtils.show(context,"خطا در لایک، دوباره تلاش کنید.");
                                    }
                                });
                            }
                        }
                    }
                });

                // Opens a reply dialog tied to this entity and to the captured comment's id.
                view.findViewById(R.id.addSubCommnetHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentDialog commentDialog = new CommentDialog((AppCompatActivity) context,
                                entityId, item.id, "ancestor", permissionHelper);
                        commentDialog.setReplyItem(item);
                        commentDialog.show();
                    }
                });

                commentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Comment-image taps go to the owner only if a listener has been set.
                        if (listener != null)
                            listener.onCommentClick(items.get(getAdapterPosition()).getComment());
                    }
                });

                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows the commenter's large profile image, not the small one used in the
                        // row.
                        ProfileImageViewerDialog dialog = new ProfileImageViewerDialog(context, item.largeProfileImageUrl);
                        dialog.show();
                    }
                });

                // No reply rows are built when there is no comment or it has no replies.
                if (item == null || item.replayComments == null || item.replayComments.size() == 0)
                    return;

                // Reply rows are built and attached here, in the holder's constructor, and nothing
                // rebuilds them at bind time. They stay fixed for the life of the holder.
                for (final CommentItem sub : item.replayComments) {
                    View rowView = inflater.inflate(R.layout.row_subcomment_item, null);
                    TextView subBodyText = (TextView) rowView.findViewById(R.id.CommentItemText);
                    TextView subProfileName = (TextView) rowView.findViewById(R.id.CommentProfileName);
                    TextView dateText = (TextView) rowView.findViewById(R.id.subCommentDate);
                    TextView subLikeButton = (TextView)rowView.findViewById(R.id.subCommentLikeButton);
                    ImageView subProfileImage = (ImageView) rowView.findViewById(R.id.CommentProfileImageHolder);
                    // Same colour rule as the top-level like button, applied to each reply's own
                    // flag.
                    if(sub.userLikesThis)subLikeButton.setTextColor(context.getResources().getColor(R.color.red));
                    else subLikeButton.setTextColor(context.getResources().getColor(R.color.gray));
                    subLikeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(UserSession.isGuest()){
                                ToastUtils.show(context,"برای لایک باید به حساب کاربری خود وارد شوید.");
                            }else{
                                // Captures this reply's own CommentItem, so its flag is the one
                                // toggled by the requests below.
                                CommentItem item = sub;
                                LikeDislikeModel model = new LikeDislikeModel(item.id,"");
                                // This follows the same pattern as the top-level like: the colour
                                // changes first, the flag flips only on a 200/200 response, and
                                // the colour reverts on any other answer or a failure.
                                if(item.userLikesThis){
                                    model.type = "dislike" + itemType + "Comment";
                                    subLikeButton.setTextColor(context.getResources().getColor(R.color.gray));
                                    ApiManager.getInstance().deleteLike(model, new Callback<OauthResponse<LikeDislikeResponseModel>>() {
                                        @Override
                                        public void onResponse(Call<OauthResponse<LikeDislikeResponseModel>> call, Response<OauthResponse<LikeDislikeResponseModel>> response) {
                                            // Same acceptance test as for top-level comments: HTTP
                                            // 200 and a meta statusCode of 200. Anything else
                                            // takes the onFailure path.
                                            if(response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200)
                                                item.userLikesThis = false;
                                            else
                                                onFailure(call, null);
                                        }

                                        @Override
                                        public void onFailure(Call<OauthResponse<LikeDislikeResponseModel>> call, Throwable t) {
                                            // Puts back the red colour on this reply's button
                                            // only.
                                            subLikeButton.setTextColor(context.getResources().getColor(R.color.red));
                                            ToastUtils.show(context,"خطا در حذف لایک، از دوباره تلاش کنید.");

                                        }
                                    });
                                }else{
                                    model.type = "like" + itemType + "Comment";
                                    subLikeButton.setTextColor(context.getResources().getColor(R.color.red));
                                    ApiManager.getInstance().addLike(model, new Callback<OauthResponse<LikeDislikeResponseModel>>() {
                                        @Override
                                        public void onResponse(Call<OauthResponse<LikeDislikeResponseModel>> call, Response<OauthResponse<LikeDislikeResponseModel>> response) {
                                            if(response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200)
                                                item.userLikesThis = true;
                                            else
                                                onFailure(call, null);
                                        }

                                        @Override
                                        public void onFailure(Call<OauthResponse<LikeDislikeResponseModel>> call, Throwable t) {
                                            // Puts back the gray colour on this reply's button
                                            // after a failed like.
                                            subLikeButton.setTextColor(context.getResources().getColor(R.color.gray));
                                            ToastUtils.show(context,"خطا در لایک، دوباره تلاش کنید.");
                                        }
                                    });

                                }
                            }
                        }
                    });
                    subBodyText.setText(sub.bodyText);
                    subProfileName.setText(sub.userDisplayName);
                    ImageLoader.create(context).loadAvatar(sub.smallProfileImageUrl, subProfileImage);
                    dateText.setText(TextFormatter.formatDate(sub.createdDate));

                    subProfileImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shows the large profile image of the reply's author.
                            ProfileImageViewerDialog dialog = new ProfileImageViewerDialog(context, sub.largeProfileImageUrl);
                            dialog.show();
                        }
                    });
                    // Each reply row is appended in list order under the parent comment.
                    subCommentHolder.addView(rowView);
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the list. onLoadMore requests the next page.
     * onCommentClick receives the comment whose image was tapped. onSlideClick receives a tap on
     * the place's photo slider.
     */
    public interface CommentListener {
        void onLoadMore();

        void onCommentClick(CommentItem item);

        void onSlideClick(int position, boolean hasImages);
    }
}
