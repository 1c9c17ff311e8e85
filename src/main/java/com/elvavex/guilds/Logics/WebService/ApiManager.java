/*
 * Lazily creates one shared client. Every request passes through an OkHttp interceptor that adds
 * the stored bearer token, and each public method forwards its arguments to the Retrofit interface
 * and enqueues the call. The token is read again from ApiStatics on every request, so logging in
 * or out takes effect without rebuilding the client. The base url is resolved once, when the
 * singleton is built, so a server override must be set before the first getInstance call. No
 * method here returns a result or blocks.
 */
package com.elvavex.guilds.Logics.WebService;

import com.elvavex.guilds.Logics.Models.AddPlaceModel;
import com.elvavex.guilds.Logics.Models.AttachPictureToServerRequestModel;
import com.elvavex.guilds.Logics.Models.ChangePasswordModel;
import com.elvavex.guilds.Logics.Models.CommentMetaDatamodel;
import com.elvavex.guilds.Logics.Models.CommentSendModel;
import com.elvavex.guilds.Logics.Models.EventMetaDataModel;
import com.elvavex.guilds.Logics.Models.HotelRequest;
import com.elvavex.guilds.Logics.Models.HotelResponseModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.Models.PhotoMetaDataModel;
import com.elvavex.guilds.Logics.Models.RateRequestModel;
import com.elvavex.guilds.Logics.Models.ReportModel;
import com.elvavex.guilds.Logics.Models.SOSPhoneModel;
import com.elvavex.guilds.Logics.Models.SearchResponseMetaDataModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.Models.TimeLineRequest;
import com.elvavex.guilds.Logics.Models.TimeLineResponse;
import com.elvavex.guilds.Logics.Models.UpdateProfileResponseModel;
import com.elvavex.guilds.Logics.Models.UploadTempMetaDataModel;
import com.elvavex.guilds.Logics.Models.UrlsModel;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.Logics.Models.UserRatesResponseModel;
import com.elvavex.guilds.Logics.Models.search.DealMetaDataModel;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.OauthResponse;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends the app's requests to the backend with the signed-in token; each answer arrives on the
 * given callback on the main thread.
 */
public class ApiManager {
    /**
     * Built on the first getInstance call and then reused.
     */
    private static ApiManager instance;
    /**
     * The Retrofit proxy that every forwarding method calls.
     */
    private final ElvavexAPI api;

    private ApiManager() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // The header is added per request, not when the client is built, because the token
                // can change between calls.
                Request request = chain.request();
                String token = getToken();
                // With no token the request goes out untouched. With a token, a copy is sent whose
                // Authorization replaces any value the call set itself, because header()
                // overwrites.
                return chain.proceed(token == null ? request : request.newBuilder().header("Authorization", token).build());
            }
        }).build();
        // Gson converts request and answer bodies. With elvavex.server set, the default url has
        // nothing after its host, so the override becomes the whole base url; Retrofit rejects a
        // base that does not end in '/'.
        api = new Retrofit.Builder().baseUrl(ApiStatics.resolve("https://api.app.example/"))
                .addConverterFactory(GsonConverterFactory.create()).client(client).build().create(ElvavexAPI.class);
    }

    /**
     * Synchronized, so two threads calling for the first time at once still share one instance.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null)
            instance = new ApiManager();
        return instance;
    }

    /**
     * The Authorization header value of the stored token, or null before login.
     */
    public String getToken() {
        // A missing model or a missing token both mean no header is sent.
        if (ApiStatics.oauthModel == null || ApiStatics.oauthModel.access_token == null)
            return null;
        // Example: access_token "abc" gives "Bearer abc".
        return "Bearer " + ApiStatics.oauthModel.access_token;
    }

    /**
     * The Call is enqueued at once and never returned, so callers cannot cancel or retry it
     * through these methods.
     */
    public void search(SearchRequest request, Callback<SearchResponseMetaDataModel> callback) {
        api.search(request).enqueue(callback);
    }

    public void site(int id, Callback<OauthResponse<SiteModel>> callback) {
        api.site(id).enqueue(callback);
    }

    public void deal(int id, Callback<DealMetaDataModel> callback) {
        api.deal(id).enqueue(callback);
    }

    public void event(int id, Callback<EventMetaDataModel> callback) {
        api.event(id).enqueue(callback);
    }

    public void addOrEditPlace(AddPlaceModel model, Callback<SimpleResponseModel> callback) {
        api.addOrEditPlace(model).enqueue(callback);
    }

    public void getComments(int objectId, String type, String sort, int limit, int offset, Callback<CommentMetaDatamodel> callback) {
        api.getComments(objectId, type, sort, limit, offset).enqueue(callback);
    }

    public void sendComment(CommentSendModel model, Callback<SimpleResponseModel> callback) {
        api.sendComment(model).enqueue(callback);
    }

    public void photo(String objectId, String objectType, int limit, int offset, Callback<PhotoMetaDataModel> callback) {
        api.photo(objectId, objectType, limit, offset).enqueue(callback);
    }

    public void uploadImageToTemp(File file, Callback<UploadTempMetaDataModel> callback) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // One multipart part named "file", carrying the file's own name.
        api.uploadImageToTemp(MultipartBody.Part.createFormData("file", file.getName(), body)).enqueue(callback);
    }

    public void attachPhoto(AttachPictureToServerRequestModel model, Callback<SimpleResponseModel> callback) {
        api.attachPhoto(model).enqueue(callback);
    }

    /**
     * addLike and deleteLike take the same body; its type is one of the strings in
     * LikeDislikeModel.Types.
     */
    public void addLike(LikeDislikeModel model, Callback<OauthResponse<LikeDislikeResponseModel>> callback) {
        api.addLike(model).enqueue(callback);
    }

    public void deleteLike(LikeDislikeModel model, Callback<OauthResponse<LikeDislikeResponseModel>> callback) {
        api.deleteLike(model).enqueue(callback);
    }

    public void sendRate(RateRequestModel model, Callback<SimpleResponseModel> callback) {
        api.sendRate(model).enqueue(callback);
    }

    public void reportAbuse(ReportModel model, Callback<SimpleResponseModel> callback) {
        api.reportAbuse(model).enqueue(callback);
    }

    public void getTimeLine(TimeLineRequest request, Callback<OauthResponse<List<TimeLineResponse>>> callback) {
        api.getTimeLine(request).enqueue(callback);
    }

    public void getProfile(String userId, Callback<OauthResponse<UserProfileModel>> callback) {
        api.getProfile(userId).enqueue(callback);
    }

    public void updateProfile(UserProfileModel model, Callback<UpdateProfileResponseModel> callback) {
        api.updateProfile(model).enqueue(callback);
    }

    public void changePassword(ChangePasswordModel model, Callback<SimpleResponseModel> callback) {
        api.changePassword(model).enqueue(callback);
    }

    public void selectIndexProfileImage(int photoId, Callback<OauthResponse<String>> callback) {
        api.selectIndexProfileImage(photoId).enqueue(callback);
    }

    public void deleteIndexProfileImage(int photoId, Callback<OauthResponse<String>> callback) {
        api.deleteIndexProfileImage(photoId).enqueue(callback);
    }

    public void getUserRating(String userId, Callback<OauthResponse<UserRatesResponseModel>> callback) {
        api.getUserRating(userId).enqueue(callback);
    }

    public void getHotels(HotelRequest request, Callback<OauthResponse<HotelResponseModel>> callback) {
        api.getHotels(request).enqueue(callback);
    }

    public void getSOSPhones(Callback<OauthResponse<SOSPhoneModel>> callback) {
        api.getSOSPhones().enqueue(callback);
    }

    public void getTraffic(String city, Callback<OauthResponse<UrlsModel>> callback) {
        api.getTraffic(city).enqueue(callback);
    }

    public void getNewsPapers(String source, String filter, Callback<OauthResponse<UrlsModel>> callback) {
        api.getNewsPapers(source, filter).enqueue(callback);
    }
}
