/*
 * Full-screen pager viewer for photos that shows each uploader's picture and name, the photo date,
 * a position counter and a like toggle. The list constructor sets mode 2 and keeps the object type
 * used to name like requests. The comment constructor wraps one comment image in a PhotoModel and
 * sets mode 1, which hides share, report, counter and like. Both page changes and goToPhoto go
 * through showPhoto, which refreshes the header and rebinds the profile and like handlers for that
 * photo. In mode 2 the header stays empty until goToPhoto or a page change, and goToPhoto must
 * follow show(), because the pager is assigned in onCreate.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.c_2;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.Logics.Models.CommentItem;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.Logics.Models.PictureModel;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.Views.FixedViewPager;
import com.elvavex.guilds.slider.PhotoPagerAdapter;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoDialog extends Dialog implements View.OnClickListener {

    PhotoPagerAdapter adapter;
    private FixedViewPager pager;
    private ImageView profileImage;
    private TextView userNameView;
    private TextView dateView;
    private TextView reportButton;
    private TextView likeButton;
    private TextView closeButton;
    private TextView shareButton;
    private TextView counterView;

    /**
     * The listener fires only when the selection changes, not for the first page shown, so the
     * first header comes from onCreate or goToPhoto.
     */
    ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showPhoto(position);
        }
    };
    private List<PhotoModel> photos;
    private int objectId;
    private String objectType;
    private int mode;

    public PhotoDialog(Context context, List<PhotoModel> photos, int objectId, String objectType) {
        super(context);
        this.photos = photos;
        this.objectId = objectId;
        this.objectType = objectType;
        // Mode 2 is the list view, where the like button is shown and toggles through the API.
        mode = 2;
    }

    public PhotoDialog(Context context, CommentItem comment) {
        super(context);
        photos = new ArrayList<>();
        // Builds a one-item list from the comment, so the pager and showPhoto handle it like any
        // photo list.
        PhotoModel photo = new PhotoModel(comment.displayLargeImageUrl);
        photo.createdDate = comment.createdDate;

        photo.user = new UserProfileModel();
        final PictureModel profilePicture = new PictureModel();
        profilePicture.smallImageUrl = comment.smallProfileImageUrl;
        profilePicture.largeImageUrl = comment.largeProfileImageUrl;

        photo.user.mainProfilePicture = profilePicture;
        // Only the display name is stored, in firstName; showPhoto still appends getLastName()
        // from this freshly created profile.
        photo.user.firstName = comment.userDisplayName;

        photos.add(photo);
        // Mode 1 is what isSinglePhoto tests and what hides the like button in showPhoto.
        mode = 1;
    }

    private void setupViews() {
        pager = (FixedViewPager) findViewById(R.id.photoDialogViewPager);
        adapter = new PhotoPagerAdapter(getContext());
        // Pager positions match indices in photos; showPhoto, share and report rely on this when
        // they call photos.get.
        adapter.addPhotos(photos);
        pager.setAdapter(adapter);

        pager.setPageTransformer(true, new c_2());
        pager.addOnPageChangeListener(pageListener);

        profileImage = (ImageView) findViewById(R.id.photoDialogProfileImage);
        userNameView = (TextView) findViewById(R.id.photoDialogUserName);
        dateView = (TextView) findViewById(R.id.photoDialogDate);
        reportButton = (TextView) findViewById(R.id.reportButton);
        likeButton = (TextView) findViewById(R.id.likeButton);
        closeButton = (TextView) findViewById(R.id.closePhotoDialogButton);
        shareButton = (TextView) findViewById(R.id.sharePhotoDialogButton);
        counterView = (TextView) findViewById(R.id.photoCounter);

        // The like button is not hidden here; showPhoto hides it for mode 1 each time it runs.
        if (isSinglePhoto()) {
            shareButton.setVisibility(View.GONE);
            reportButton.setVisibility(View.GONE);
            counterView.setVisibility(View.GONE);
        }

        // The like and profile listeners are not set here, because showPhoto binds them per photo.
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

    }

    private void showPhoto(int position) {
        // The position must be a valid index into photos, otherwise get throws
        // IndexOutOfBoundsException.
        final PhotoModel photo = photos.get(position);
        ImageLoader.create(getContext()).loadImagePlain(photo.user.mainProfilePicture.smallImageUrl, profileImage);
        userNameView.setText(photo.user.getFirstName() + " " + photo.user.getLastName());
        dateView.setText(TextFormatter.formatDate(photo.createdDate));

        // The counter uses the pager's current item rather than position; for the third of five
        // photos it reads "3 / 5". In goToPhoto both agree, because setCurrentItem runs first.
        counterView.setText(TextFormatter.format((pager.getCurrentItem() + 1) + " / " + photos.size()));

        // In mode 2 the heart icon and its color mirror photo.userLikesThis: filled and red when
        // liked, empty and white otherwise.
        if (mode == 1) {
            likeButton.setVisibility(View.GONE);
        } else if (photo.userLikesThis) {
            likeButton.setText(R.string.heartFilledIcon);
            likeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        } else {
            likeButton.setText(R.string.heartEmptyIcon);
            likeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }


        // The handlers are replaced on every call so that they capture the photo now shown, not an
        // earlier one.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProfileImageViewerDialog(getContext(), photo.user.mainProfilePicture.largeImageUrl).show();
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guests get the login dialog instead of a like; choosing login also closes this
                // viewer.
                if (UserSession.isGuest()) {
                    MainActivity.getInstance().showLoginDialog(new MainActivity.ProfileDialogListener() {
                        @Override
                        public void onLoginChosen() {
                            PhotoDialog.this.cancel();
                        }

                        @Override
                        public void onLoginCancelled() {

                        }
                    });
                } else {
                    // The request name is built from the object type; for example, objectType
                    // "Place" gives "likePlacePhoto".
                    String objectName = "like" + objectType + "Photo";
                    final LikeDislikeModel model = new LikeDislikeModel(photo.id, objectName);

                    // Toggles on the local flag: a liked photo sends deleteLike and any other
                    // sends addLike. The icon and flag change only when the HTTP call succeeds and
                    // meta.statusCode is 200, so failures leave them unchanged.
                    if (photo.userLikesThis) {
                        ApiManager.getInstance().deleteLike(model, new Callback<OauthResponse<LikeDislikeResponseModel>>() {
                            @Override
                            public void onResponse(Call<OauthResponse<LikeDislikeResponseModel>> call, Response<OauthResponse<LikeDislikeResponseModel>> response) {
                                if (response.isSuccessful() && response.body().meta.statusCode == 200) {
                                    likeButton.setText(R.string.heartEmptyIcon);
                                    likeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                    photo.userLikesThis = false;
                                }
                            }

                            @Override
                            public void onFailure(Call<OauthResponse<LikeDislikeResponseModel>> call, Throwable t) {

                            }
                        });
                    } else {
                        ApiManager.getInstance().addLike(model, new Callback<OauthResponse<LikeDislikeResponseModel>>() {
                            @Override
                            public void onResponse(Call<OauthResponse<LikeDislikeResponseModel>> call, Response<OauthResponse<LikeDislikeResponseModel>> response) {
                                if (response.isSuccessful() && response.body().meta.statusCode == 200) {
                                    likeButton.setText(R.string.heartFilledIcon);
                                    likeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                                    photo.userLikesThis = true;
                                }
                            }

                            @Override
                            public void onFailure(Call<OauthResponse<LikeDislikeResponseModel>> call, Throwable t) {

                            }
                        });
                    }

                }

            }
        });
    }

    private boolean isSinglePhoto() {
        return mode == 1;
    }

    /**
     * Sets the page and then refreshes the header directly, since onPageSelected does not fire
     * when the page is already current.
     */
    public void goToPhoto(int position) {
        pager.setCurrentItem(position);
        showPhoto(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closePhotoDialogButton:
                this.cancel();
                break;

            case R.id.sharePhotoDialogButton:
                // Share and report both act on the pager's current item.
                LinkOpener.share(getContext(), photos.get(pager.getCurrentItem()));
                break;

            case R.id.reportButton:
                new ReportDialog(getContext(), photos.get(pager.getCurrentItem()).id, "photo", 1).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_layout);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.transBlack6);
        // The window is pinned to the top of the screen.
        getWindow().setGravity(Gravity.TOP);
        setupViews();
        // Only mode 1 shows a photo here; in mode 2 the caller chooses the starting page through
        // goToPhoto.
        if (isSinglePhoto()) {
            showPhoto(0);
        }
    }
}
