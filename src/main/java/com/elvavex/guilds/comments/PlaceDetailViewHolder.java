/*
 * Fills the header row of a place detail list from one place object, all inside the constructor.
 * It sets the title, static map, photo pager, contact rows, review text, like count, feature list
 * and a five-star rating string, then wires every action button. One shared click listener handles
 * back, report, like, favorite, gallery and share by view id. Liking is sent through ApiManager:
 * the button color changes before the request and is set back if the server reports an error or
 * the call fails. Guests who try to edit, rate or like are sent to a login prompt, and most
 * actions need a geo location or a network connection first.
 */
package com.elvavex.guilds.comments;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.FeatureModel;
import com.elvavex.guilds.Logics.Models.IconFeature;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.UIs.dialogs.RateDialog;
import com.elvavex.guilds.UIs.dialogs.ReportDialog;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.navigation.CoordinateUtil;
import com.elvavex.guilds.navigation.DimensionUtils;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.GpsHelper;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.search.AdvertisementProvider;
import com.elvavex.guilds.search.FavoritesManager;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.slider.ClickablePagerAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one detail header. The constructor binds the place it is given, and only the like flag of
 * that place changes afterwards, through toggleLike.
 */
public class PlaceDetailViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Read by every click handler when it runs, not when it is wired. toggleLike updates its like
     * flag after a successful request, so later taps see the new state.
     */
    BasePlaceInterface place;
    TextView titleView, addressView, reviewView, rateView, phoneView, mobileView, likeCountView, likeButton, favoriteButton;
    LinearLayout infoHolder;
    LayoutInflater inflater;
    ImageView mapImage;
    ViewPager imagePager;
    /**
     * Set only by showFeatures. addFeatureRow appends to whatever this holds, so it must run after
     * showFeatures has assigned the section's inner layout.
     */
    LinearLayout featureHolder;
    /**
     * May be null. Slide taps check it before forwarding.
     */
    CommentAdapter.CommentListener itemListener;


    /**
     * Looks up the views, wires the listeners and fills in every value in one pass. No part of the
     * layout is rebound later except the like and favorite buttons and the feature rows.
     */
    public PlaceDetailViewHolder(View itemView, Context context, BasePlaceInterface place, CommentAdapter.CommentListener itemListener) {
        super(itemView);
        this.itemListener= itemListener;
        this.context = context;
        this.place = place;
        inflater = LayoutInflater.from(context);
        titleView = (TextView) itemView.findViewById(R.id.placeTitle);
        addressView = (TextView) itemView.findViewById(R.id.innerPageAddress);
        this.reviewView = (TextView) itemView.findViewById(R.id.innerPageInfo);
        this.rateView = (TextView) itemView.findViewById(R.id.innerPageRate);
        this.phoneView = (TextView) itemView.findViewById(R.id.innerPagerPhone);
        this.mobileView = (TextView) itemView.findViewById(R.id.innerPagerMobile);
        this.likeCountView = (TextView) itemView.findViewById(R.id.innerPageLokeCount);
        likeButton= (TextView) itemView.findViewById(R.id.innerPageLikeButton);
        favoriteButton = (TextView) itemView.findViewById(R.id.innerPageFavoriteButton);
        this.mapImage = (ImageView) itemView.findViewById(R.id.mapAddressImage);
        infoHolder = (LinearLayout) itemView.findViewById(R.id.infoHolder);
        imagePager= (ViewPager) itemView.findViewById(R.id.imageSlidePager);

        // All six buttons share actionClickListener, which tells them apart by view id. It is a
        // field initializer, so it already exists when these calls run.
        itemView.findViewById(R.id.innerPageShareButton).setOnClickListener(actionClickListener);
        itemView.findViewById(R.id.innerPageReportIcon).setOnClickListener(actionClickListener);
        itemView.findViewById(R.id.innerPageInfoBackButton).setOnClickListener(actionClickListener);
        itemView.findViewById(R.id.innerPageInfoGalleryButton).setOnClickListener(actionClickListener);
        likeButton.setOnClickListener(actionClickListener);
        favoriteButton.setOnClickListener(actionClickListener);

        AdvertisementProvider.load();

        // The edit button is visible only for "Site" objects. Its click handler casts the place to
        // SiteModel, and a view set to GONE gets no clicks.
        if(place.getObjectType().contentEquals("Site")){

            itemView.findViewById(R.id.innerPageEdit).setVisibility(View.VISIBLE);
        }
        else{
            itemView.findViewById(R.id.innerPageEdit).setVisibility(View.GONE);
        }
        // The starting color mirrors the place's like flag, which toggleLike reads to decide
        // between adding and deleting.
        if(place.getUserLikesThis()){
            likeButton.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
        else{
            likeButton.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }

        // Favorites are keyed by the id and object type together. The favorite click handler uses
        // the same pair, so the icon shown here matches what a tap will toggle.
        if(FavoritesManager.getInstance().isFavorite(place.getId(), place.getObjectType())){
            favoriteButton.setText(context.getResources().getString(R.string.bookmarkFillIcon));
            favoriteButton.setTextColor(ContextCompat.getColor(context,R.color.red));
        }
        else{

            favoriteButton.setText(context.getResources().getString(R.string.bookmarkEmptyIcon));
            favoriteButton.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }

        // The closed banner keeps its layout visibility for closed places and is hidden otherwise.
        if(!place.closed())
            itemView.findViewById(R.id.innerPageInfoClosedView).setVisibility(View.GONE);

        titleView.setText(place.getTitle());
        // Both coordinates stay 0 unless the location and both of its coordinates are present. The
        // static map image is loaded only in that case.
        double latitude= 0, longitude= 0;

        if (place.getGeoLocation() != null && place.getGeoLocation().getLatitude() != null && place.getGeoLocation().getLongitude() != null ) {
            latitude = place.getGeoLocation().getLatitude();
            longitude = place.getGeoLocation().getLongitude();
                ImageLoader.create(context).loadImage(CoordinateUtil.getStaticMapUri(latitude, longitude), mapImage);
        }

        // Captured once at bind time, for the navigation dialog below.
        final LatLng point= new LatLng(latitude,longitude);
        mapImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no geo location a map tap does nothing.
                if (place.getGeoLocation() != null) {

                    // Any exception while building or showing the dialog is swallowed, so the tap
                    // simply has no effect.
                    try {

                        new QuestionDialog.Builder(context)
                                .setStyle(QuestionDialog.STYLE_BLUE)
                                .setIcon(R.string.googleMapIcon)
                                .setTitle("مسیریابی")
                                .setMessage("انتخاب برنامه برای مسیر یابی")
                                .setRightText("گوگل")
                                .setLeftText("همینجا")
                                .setListener(new QuestionDialog.AnswerListener() {

                                    @Override
                                    public void onAnswer(int answer, View view, String message) {

                                        // The right button hands the captured point to an
                                        // external maps app. The left one stays in the app.
                                        if (answer == QuestionDialog.RIGHT_BUTTON) {
                                            LinkOpener.openInMaps(context, point);
                                        } else if (answer == QuestionDialog.LEFT_BUTTON) {

                                            // Without a known current location the route cannot be
                                            // traced. The user gets a toast, and the location
                                            // settings also open if GPS is off.
                                            if (UserSession.getCurrentLocation() == null) {
                                                if (GpsHelper.isGpsEnabled(context)) {
                                                    ToastUtils.showToast(context, "در حال حاظر امکان دسترسی به موقعیت فعلی شما وجود ندارد، لطفا بعدا تلاش کنید.");
                                                } else {
                                                    ToastUtils.showToast(context, "برای این عمل ابتدا باید امکان موقعیت یابی را در دستگاه خود فعال کنید!");
                                                    MainActivity.getInstance().openLocationSettings();
                                                }
                                            } else {
                                                // Opens the route screen 500 ms later through a
                                                // Handler tied to the current thread's looper.
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        FragmentNavigator.openPlaceOnMapTraceRoute(MainActivity.getInstance(), place);
                                                    }
                                                }, 500);
                                            }

                                        }
                                    }
                                }).build().show();

                    } catch (Exception e) {
                    }

                }
            }
        });
        // The pager fills the screen width and is three quarters as tall. A 1080 px wide screen
        // gives 1080 / 4 = 270, times 3 = 810 px high.
        imagePager.setLayoutParams(new RelativeLayout.LayoutParams(DimensionUtils.getScreenWidth(context), Math.round(DimensionUtils.getScreenWidth(context)/4)*3));
        // The adapter's empty flag is negated before it reaches the listener, so the listener is
        // told whether the place has photos.
        final ClickablePagerAdapter pagerAdapter= new ClickablePagerAdapter(context, place.getMainPictures()) {
            @Override
            public void onItemClick(int position, boolean empty) {

                // Taps on a slide reach the list listener only when the place has a location and a
                // listener was given. The second argument tells whether the place has photos.
                if(place.getGeoLocation() != null && itemListener != null)
                    itemListener.onSlideClick(position, !empty);
            }
        };
        imagePager.setAdapter(pagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

                // Landing on the last page opens the gallery and, 500 ms later, moves the pager
                // back to page 0. With 4 pages, selecting index 3 triggers this. With one page it
                // never triggers, because that page is both first and last.
                if(position == pagerAdapter.getCount()-1 && pagerAdapter.getCount() > 1) {

                    // The reset to page 0 happens even when there is no location and the gallery
                    // did not open.
                    if(place.getGeoLocation() != null)
                        FragmentNavigator.openGallery(MainActivity.getInstance(), place.getId(), place.getObjectType(), true, false);
                    Handler handler= new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            imagePager.setCurrentItem(0);//reset position
                        }
                    }, 500);
                }
            }
        });

        // An empty or null address leaves the view with its layout text.
        if(place.getContactInfo().address != null && !place.getContactInfo().address.contentEquals("")) {
            addressView.setText(place.getContactInfo().address);

        }


        // The mobile row is shown and made tappable only for a non-empty number. Tapping dials
        // that same raw number, not the formatted text.
        if(place.getContactInfo().cellPhoneNumber != null && !place.getContactInfo().cellPhoneNumber.contentEquals("")) {
            mobileView.setText(TextFormatter.formatText(place.getContactInfo().cellPhoneNumber));
            itemView.findViewById(R.id.innerMobileHolder).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    LinkOpener.dial(context, place.getContactInfo().cellPhoneNumber);
                }
            });

        }
        else
            itemView.findViewById(R.id.innerMobileHolder).setVisibility(View.GONE);

        // Only the first number in the list is shown and dialed. Others are ignored.
        if(place.getContactInfo() != null && place.getContactInfo().phoneNumbers != null && place.getContactInfo().phoneNumbers.size() > 0) {

            phoneView.setText(TextFormatter.formatText(place.getContactInfo().phoneNumbers.get(0)) );
            itemView.findViewById(R.id.innerPhoneHolder).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LinkOpener.dial(context, place.getContactInfo().phoneNumbers.get(0));
                }
            });
        }
        else
            itemView.findViewById(R.id.innerPhoneHolder).setVisibility(View.GONE);

        // A null or empty review is replaced by a fixed message.
        if(place.getReview() != null && !place.getReview().contentEquals("")){

            reviewView.setText(place.getReview());
        }
        else {
            reviewView.setText("اطلاعات تکمیلی موجود نیست.");
        }

        likeCountView.setText(TextFormatter.formatNumber(place.getLikeCount()));

        // A null model or an empty list hides the splitter line, and no feature section is added.
        if(place.getFeatures() != null && place.getFeatures().features.size() > 0) {
            showFeatures(place.getFeatures());
        }
        else
            itemView.findViewById(R.id.innerInfoLineSplitter).setVisibility(View.GONE);

        // Needs a geo location. Guests who are online are asked to log in, and signed-in users who
        // are online open the add-place screen with this site. Any offline user gets a toast.
        itemView.findViewById(R.id.innerPageEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(place.getGeoLocation() != null) {
                    if (UserSession.isGuest()) {

                        if (NetworkUtils.isNetworkAvailable())
                            showLoginDialog("برای ویرایش مکان باید با نام کاربری خود وارد شوید.");
                        else
                            ToastUtils.showToast(context, "برای این کار ارتباط\u200c با اینترنت نیاز است.");
                    }
                else {
                        if (NetworkUtils.isNetworkAvailable())
                            FragmentNavigator.openAddPlace(MainActivity.getInstance(), (SiteModel) place);
                        else
                            ToastUtils.showToast(context, "برای این کار ارتباط با اینترنت نیاز است.");

                    }
                }
            }
        });

        // Unlike edit, rating does not check the geo location. Signed-in users who are online get
        // a RateDialog for this id and type, titled with the place name.
        itemView.findViewById(R.id.innerRateHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UserSession.isGuest()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        RateDialog rateDialog = new RateDialog(context, place.getId(), place.getObjectType());
                        rateDialog.setMessage(place.getTitle());
                        rateDialog.show();
                    } else
                        ToastUtils.showToast(context, "برای این کار ارتباط\u200c با اینترنت نیاز است.");
                }
                else {
                    if (NetworkUtils.isNetworkAvailable())
                        showLoginDialog("برای ثبت امتیاز باید با نام کاربری خود وارد شوید.");
                    else
                        ToastUtils.showToast(context, "برای این کار ارتباط\u200c با اینترنت نیاز است.");
                }
            }
        });

        // A null, empty or "-" rate keeps 0, which draws five empty stars. Any other text goes to
        // parseDouble, which throws NumberFormatException on non-numeric input.
        Double rate= 0d;
        if(place.getRate() != null && !place.getRate().contentEquals("") && !place.getRate().contentEquals("-"))
            rate = Double.parseDouble(place.getRate());

        // The rate is halved to fit five stars; a fractional part is drawn as one half-filled star
        rate = rate / 2;
        String starFill= context.getResources().getString(R.string.starFilledIcon);
        String starHalf= context.getResources().getString(R.string.starHalfIcon);
        String starEmpty= context.getResources().getString(R.string.starEmptyIcon);
        // count is the 1-based star index. Stars up to the whole part of the halved rate are
        // filled. The next star is half-filled if the halved rate has a fractional part, and rate
        // is then zeroed so only one half star can appear. Example: "7" gives 3.5, drawn as 3
        // full, 1 half and 1 empty. "6" gives 3.0: 3 full, 2 empty. "10" gives 5 full stars.
        int count=1;
        String rateString="";
        for(int i=1; i <= 5; i++) {

            // Each star is preceded by a space, so the text is five space-separated glyphs with a
            // leading space.
            rateString += " ";
            if(count <= rate.intValue())
                rateString += starFill;
            else if(rate > rate.intValue()){
                rate= 0d;
                rateString += starHalf;
            }
            else
                rateString += starEmpty;
            count ++;
        }

        rateView.setText(rateString);

    }

    /**
     * Dispatches on the id of the clicked view. Each case reads the place's current state at tap
     * time.
     */
    View.OnClickListener actionClickListener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {

           switch (v.getId()) {
            case R.id.innerPageInfoBackButton:
               // Goes back through MainActivity's static instance, not through this holder's
               // context.
               MainActivity.getInstance().onBackPressed();
               break;

            case R.id.innerPageReportIcon:
                // Needs a geo location. Without a network only a toast appears.
                if (place.getGeoLocation() != null) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        new ReportDialog(context, place.getId(), place.getObjectType(), 2).show();
                    } else
                        ToastUtils.showToast(context, "برای ارسال گزارش اتصال به اینترنت مورد نیاز است.");
                }
                break;

               case R.id.innerPageLikeButton:

                   // Guests who are online get the login prompt. Signed-in users who are online
                   // toggle the like, and anyone offline gets a toast.
                   if(UserSession.isGuest()){
                       if (NetworkUtils.isNetworkAvailable())
                           showLoginDialog("برای لایک، باید با نام کاربری خود وارد شوید.");
                       else
                           ToastUtils.showToast(context, "برای این کار ارتباط\u200c با اینترنت نیاز است.");
                   }
                   else {
                       if (NetworkUtils.isNetworkAvailable()) {
                           toggleLike();
                       } else
                           ToastUtils.showToast(context, "برای این کار ارتباط\u200c با اینترنت نیاز است.");
                   }
                   break;

               case R.id.innerPageFavoriteButton:
                    // Needs a geo location. It checks membership for the id and type, flips it,
                    // and sets the icon and color to the same pair the constructor uses for each
                    // state.
                    if (place.getGeoLocation() != null) {
                        if (FavoritesManager.getInstance().isFavorite(place.getId(), place.getObjectType())) {
                            FavoritesManager.getInstance().remove(place.getId(), place.getObjectType());
                            favoriteButton.setText(context.getResources().getString(R.string.bookmarkEmptyIcon));
                            favoriteButton.setTextColor(context.getResources().getColor(R.color.gray));
                            ToastUtils.showToast(context, "از لیست مورد علاقه ها حذف شد.");
                        } else {

                            FavoritesManager.getInstance().add(place.getId(), place.getObjectType());
                            favoriteButton.setText(context.getResources().getString(R.string.bookmarkFillIcon));
                            favoriteButton.setTextColor(context.getResources().getColor(R.color.red));
                            ToastUtils.showToast(context, "به لیست مورد علاقه ها اضافه شد.");
                        }
                    }
                    break;

               case R.id.innerPageInfoGalleryButton:
                   if(place.getGeoLocation() != null) {
                       // The third argument tells the gallery whether the place has any main
                       // pictures.
                       FragmentNavigator.openGallery(MainActivity.getInstance(), place.getId(), place.getObjectType(), place.getMainPictures().size() != 0, true);
                   }
                   break;

               case R.id.innerPageShareButton:
                    // Sharing has no location or network check.
                    LinkOpener.share(context, place.getObjectType(), place);
                   break;
       }
      }
    };

    /**
     * Maps the object type to a like type, then adds or deletes the like based on the place's
     * current flag. Any type other than Site, Deal or Event leaves the type as an empty string.
     * The button color changes before the request, and the flag changes only when the server
     * confirms.
     */
    private void toggleLike(){

        String type="";

        switch (place.getObjectType()){

            case "Site":
                type= LikeDislikeModel.Types.likeSite;
                break;

            case "Deal":
                type= LikeDislikeModel.Types.likeDeal;
                break;

            case "Event":
                type= LikeDislikeModel.Types.likeEvent;
                break;
        }

        LikeDislikeModel likeModel= new LikeDislikeModel(place.getId(), type);

        // The pending delete shows dark gray, which sets it apart from the plain gray of a settled
        // unliked state.
        if(place.getUserLikesThis()){
            likeButton.setTextColor(ContextCompat.getColor(this.context, R.color.grayDark));

            ApiManager.getInstance().deleteLike(likeModel, new Callback<OauthResponse<LikeDislikeResponseModel>>() {

                @Override
                public void onResponse(Call<OauthResponse<LikeDislikeResponseModel>> call, Response<OauthResponse<LikeDislikeResponseModel>> response) {

                    // Counts as success only with HTTP 200, non-null data and meta, and a meta
                    // status of 200. Then the flag is cleared and the count comes from the
                    // server's reply. Errors from setting the count are swallowed.
                    if (response.code() == 200 && response.body().data != null && response.body().meta != null && response.body().meta.statusCode == 200) {
                        PlaceDetailViewHolder.this.place.setUserLikeThis(false);
                        try {
                            likeCountView.setText(TextFormatter.formatNumber(response.body().data.likeCount));
                        } catch (Exception e) {

                        }
                    }
                    else if (response.code() == 200) {

                        try {
                            ToastUtils.showToast(context, "خطا، " + ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                            likeButton.setTextColor(context.getResources().getColor(R.color.red));
                        } catch (Exception e) {

                        }
                    }
                    else
                        onFailure(null,null);
                }

                @Override
                public void onFailure(Call<OauthResponse<LikeDislikeResponseModel>> call, Throwable t) {

                    // Goes back to the liked color, since the like was not removed.
                    likeButton.setTextColor(context.getResources().getColor(R.color.red));
                    ToastUtils.showToast(context, "خطا در حذف لایک، از دوباره تلاش کنید.");
                }
            });
        }
        else {
            // Turns red at once, before the add request is sent.
            likeButton.setTextColor(context.getResources().getColor(R.color.red));
            ApiManager.getInstance().addLike(likeModel, new Callback<OauthResponse<LikeDislikeResponseModel>>() {

                @Override
                public void onResponse(Call<OauthResponse<LikeDislikeResponseModel>> call, Response<OauthResponse<LikeDislikeResponseModel>> response) {
                    // On success the count is refreshed from data. On a server-reported error the
                    // color reverts to gray.
                    if (response.code() == 200 && response.body() != null && response.body().meta != null && response.body().meta.statusCode == 200) {

                        // Only here does the place become liked. The count shown is the server's,
                        // not a local increment.
                        PlaceDetailViewHolder.this.place.setUserLikeThis(true);
                        likeCountView.setText(TextFormatter.formatNumber (response.body().data.likeCount));
                    }
                    else if (response.code() == 200) {
                        try {
                            ToastUtils.showToast(context, "خطا، " + ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                            // Goes back to gray because the server refused the like.
                            likeButton.setTextColor(context.getResources().getColor(R.color.gray));
                        } catch (Exception e) {

                        }
                    }
                    else
                        onFailure(null,null);
                }

                @Override
                public void onFailure(Call<OauthResponse<LikeDislikeResponseModel>> call, Throwable t) {
                    // A failed or non-200 add also returns the button to gray.
                    likeButton.setTextColor(context.getResources().getColor(R.color.gray));
                    ToastUtils.showToast(context, "خطا در ثبت لایک، از دوباره تلاش کنید.");
                }
            });
        }
    }

    // Toggles so that every other feature row gets a background
    boolean alternateRow = false;
     /**
      * Builds one feature section and appends it to infoHolder. The header shows the total count
      * and the first four features are listed. For 6 features, 4 rows appear, and the more button
      * adds indices 4 and 5 and then hides itself. With 4 or fewer, all rows appear and the button
      * is hidden.
      */
     private void showFeatures(final FeatureModel feature){

         final View row = inflater.inflate(R.layout.inner_page_feature_layour, null);
         TextView featureText= (TextView)row.findViewById(R.id.featureTitle);
         // Points the shared field at this section's inner layout, which addFeatureRow, including
         // the deferred calls from the more button, writes into.
         featureHolder= (LinearLayout)row.findViewById(R.id.featureHolder);
         featureText.setText(TextFormatter.formatText("امکانات: " +feature.features.size() + " مورد") );

         if(feature.features.size() > 4) {
             for (IconFeature iconFeature : feature.features.subList(0, 4))
                 addFeatureRow(iconFeature);
         }
         else {
             for (int i = 0; i < feature.features.size(); i++)
                 addFeatureRow(feature.features.get(i));
             row.findViewById(R.id.showMoreFeaturesButton).setVisibility(View.GONE);
         }
         row.findViewById(R.id.showMoreFeaturesButton).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Starts at index 4 because the first four rows already exist. The button hides
                 // after the first added row, so it cannot add the rest twice.
                 for(int i= 4; i < feature.features.size(); i++){
                     addFeatureRow(feature.features.get(i));
                     row.findViewById(R.id.showMoreFeaturesButton).setVisibility(View.GONE);
                 }
             }
         });

         // The section is attached after its first rows are in place. Later rows from the more
         // button go into the same holder.
         infoHolder.addView(row);
     }

    /**
     * Builds one text row reading "title: values", with the values joined by ", ". Values ["a",
     * "b", "c"] give "a, b, c". An empty list leaves just "title: ".
     */
    private void addFeatureRow (IconFeature feature){
        PersianTextView featureValue= new PersianTextView(context);
        String value="";
        for(int i=0; i < feature.values.size(); i++){
            if(i == 0)
                value+= feature.values.get(i);
            else
                value+= ", " + feature.values.get(i);
        }
        featureValue.setTextColor(ContextCompat.getColor(context, R.color.transBlack8));
        featureValue.setText(TextFormatter.formatText(feature.title + ": " + value));
        // The dimension resource is already in pixels, so the size is set in px and not scaled
        // again.
        featureValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeSmall));
        featureValue.setGravity(Gravity.RIGHT);
        // Padding is 10 dp on the sides and 3 dp above and below, converted to pixels for this
        // screen.
        int padding= DimensionUtils.dpToPx(10.0f, context);
        int paddingV= DimensionUtils.dpToPx(3.0f, context);
        featureValue.setPadding(padding, paddingV, padding, paddingV);

        // alternateRow starts false, so rows 1, 3, 5 get the light gray background and rows 2, 4
        // do not. The flag is a field, so rows added later by the more button continue the same
        // pattern.
        if (alternateRow)
            alternateRow = false;
        else {
            featureValue.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            alternateRow= true;
        }
        featureHolder.addView(featureValue);
    }

    /**
     * The message is passed to setMessage. The dialog shows only when the network is available and
     * isGuest() returns true. Otherwise a toast appears and nothing else happens.
     */
    private void showLoginDialog(String message){

        if (!NetworkUtils.isNetworkAvailable() || !UserSession.isGuest()){
            ToastUtils.showToast(context, "برای این کار ارتباط با اینترنت مورد نیاز است.");
            return;
        }
        // Built on MainActivity's static instance, not on the holder's context.
        new QuestionDialog.Builder(MainActivity.getInstance())
                .setStyle(QuestionDialog.STYLE_BLUE)
                .setIcon(R.string.profileIcon)
                .setTitle("حساب نمونه نیاز است")
                .setMessage(message)
                .setRightText("ثبت نام یا ورود")
                .setLeftText("نه، ممنون")
                .setListener(new QuestionDialog.AnswerListener() {

                    @Override
                    public void onAnswer(int answer, View view, String message) {
                        // The right button opens login or registration. Any other answer just
                        // closes the dialog.
                        if(answer == QuestionDialog.RIGHT_BUTTON){
                            // The second argument is passed through to the login screen unchanged.
                            FragmentNavigator.openLoginRegister(MainActivity.getInstance(), true);
                        }
                    }
                }).build().show();
    }
}
