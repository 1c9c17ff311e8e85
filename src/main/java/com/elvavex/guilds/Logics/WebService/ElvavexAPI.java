/*
 * Declares the backend's endpoints for Retrofit. Each annotation gives the HTTP verb and a path
 * relative to the base url, and the parameters become query strings, form fields, a JSON body, a
 * multipart part or a header. Gson decodes each answer into the declared type; most of them are
 * the OauthResponse envelope or extend it, while authorizer returns the bare token model.
 * ApiManager builds one proxy and forwards most of these calls; getConfig, checkUpdate,
 * authorizer, register and resetPassword are not among them.
 */
package com.elvavex.guilds.Logics.WebService;

import com.elvavex.guilds.Logics.Models.AddPlaceModel;
import com.elvavex.guilds.Logics.Models.AttachPictureToServerRequestModel;
import com.elvavex.guilds.Logics.Models.ChangePasswordModel;
import com.elvavex.guilds.Logics.Models.CommentMetaDatamodel;
import com.elvavex.guilds.Logics.Models.CommentSendModel;
import com.elvavex.guilds.Logics.Models.ConfigFileResponseModel;
import com.elvavex.guilds.Logics.Models.EventMetaDataModel;
import com.elvavex.guilds.Logics.Models.HotelRequest;
import com.elvavex.guilds.Logics.Models.HotelResponseModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.Models.Oauth2Model;
import com.elvavex.guilds.Logics.Models.PhotoMetaDataModel;
import com.elvavex.guilds.Logics.Models.RateRequestModel;
import com.elvavex.guilds.Logics.Models.ReportModel;
import com.elvavex.guilds.Logics.Models.SOSPhoneModel;
import com.elvavex.guilds.Logics.Models.SearchResponseMetaDataModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.Models.TimeLineRequest;
import com.elvavex.guilds.Logics.Models.TimeLineResponse;
import com.elvavex.guilds.Logics.Models.UpdateModel;
import com.elvavex.guilds.Logics.Models.UpdateProfileResponseModel;
import com.elvavex.guilds.Logics.Models.UploadTempMetaDataModel;
import com.elvavex.guilds.Logics.Models.UrlsModel;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.Logics.Models.UserRatesResponseModel;
import com.elvavex.guilds.Logics.Models.UserRegisterModel;
import com.elvavex.guilds.Logics.Models.search.DealMetaDataModel;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.OauthResponse;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The app's backend. Calls made through ApiManager carry "Authorization: Bearer <access_token>"
 * once a token is stored; resetPassword is given that header by its caller.
 */
public interface ElvavexAPI {
    @GET("api/config")
    Call<ConfigFileResponseModel> getConfig();

    /**
     * Both values go in the query string; Retrofit leaves out a query parameter whose value is
     * null.
     */
    @GET("api/update")
    Call<OauthResponse<UpdateModel>> checkUpdate(@Query("platform") String platform, @Query("packageName") String packageName);

    /**
     * The five values are sent form-encoded in the request body. The reply has no envelope, and
     * its type is the one ApiStatics.oauthModel holds, from which ApiManager reads the token.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<Oauth2Model> authorizer(@Field("grant_type") String grantType, @Field("username") String userName, @Field("password") String password,
                                 @Field("client_id") String clientId, @Field("client_secret") String clientSecret);

    @POST("api/account/register")
    Call<SimpleResponseModel> register(@Body UserRegisterModel model);

    /**
     * The header value must be complete, in the "Bearer abc" form that ApiManager.getToken builds;
     * Retrofit sends no header when it is null.
     */
    @FormUrlEncoded
    @POST("api/account/resetPassword")
    Call<OauthResponse<String>> resetPassword(@Field("email") String email, @Header("Authorization") String token);

    @POST("api/account/changePassword")
    Call<SimpleResponseModel> changePassword(@Body ChangePasswordModel model);

    @POST("api/search")
    Call<SearchResponseMetaDataModel> search(@Body SearchRequest request);

    /**
     * The id goes in the query, so id 42 requests api/site?id=42; deal and event work the same
     * way.
     */
    @GET("api/site")
    Call<OauthResponse<SiteModel>> site(@Query("id") int id);

    @GET("api/deal")
    Call<DealMetaDataModel> deal(@Query("id") int id);

    @GET("api/event")
    Call<EventMetaDataModel> event(@Query("id") int id);

    /**
     * One path serves both adding and editing; SiteModel.isEditPlace shows that an id marks an
     * edit.
     */
    @POST("api/place/save")
    Call<SimpleResponseModel> addOrEditPlace(@Body AddPlaceModel model);

    /**
     * Paged by limit and offset; type and sort are sent exactly as given.
     */
    @GET("api/comments")
    Call<CommentMetaDatamodel> getComments(@Query("objectId") int objectId, @Query("type") String type, @Query("sort") String sort,
                                           @Query("limit") int limit, @Query("offset") int offset);

    @POST("api/comments/send")
    Call<SimpleResponseModel> sendComment(@Body CommentSendModel model);

    /**
     * objectId is a String here, while the other calls take int ids; either way it travels in the
     * query.
     */
    @GET("api/photos")
    Call<PhotoMetaDataModel> photo(@Query("objectId") String objectId, @Query("objectType") String objectType,
                                   @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Expects a single part, which ApiManager.uploadImageToTemp builds under the name "file".
     */
    @Multipart
    @POST("api/photos/upload")
    Call<UploadTempMetaDataModel> uploadImageToTemp(@Part MultipartBody.Part file);

    @POST("api/photos/attach")
    Call<SimpleResponseModel> attachPhoto(@Body AttachPictureToServerRequestModel model);

    /**
     * Like and unlike share one body type and both answer with the object's like count.
     */
    @POST("api/likes/add")
    Call<OauthResponse<LikeDislikeResponseModel>> addLike(@Body LikeDislikeModel model);

    @POST("api/likes/delete")
    Call<OauthResponse<LikeDislikeResponseModel>> deleteLike(@Body LikeDislikeModel model);

    @POST("api/rates")
    Call<SimpleResponseModel> sendRate(@Body RateRequestModel model);

    @POST("api/reports")
    Call<SimpleResponseModel> reportAbuse(@Body ReportModel model);

    /**
     * Its data is a bare list of entries, not wrapped in a model.
     */
    @POST("api/timeline")
    Call<OauthResponse<List<TimeLineResponse>>> getTimeLine(@Body TimeLineRequest request);

    @GET("api/profile")
    Call<OauthResponse<UserProfileModel>> getProfile(@Query("userId") String userId);

    @POST("api/profile/update")
    Call<UpdateProfileResponseModel> updateProfile(@Body UserProfileModel model);

    /**
     * POST with no body; photoId travels in the query, as it does for the delete call below.
     */
    @POST("api/profile/images/select")
    Call<OauthResponse<String>> selectIndexProfileImage(@Query("photoId") int photoId);

    @POST("api/profile/images/delete")
    Call<OauthResponse<String>> deleteIndexProfileImage(@Query("photoId") int photoId);

    @GET("api/rating")
    Call<OauthResponse<UserRatesResponseModel>> getUserRating(@Query("userId") String userId);

    @POST("api/hotels")
    Call<OauthResponse<HotelResponseModel>> getHotels(@Body HotelRequest request);

    /**
     * Takes no parameters; the list comes back inside the envelope's data.
     */
    @GET("api/sosPhones")
    Call<OauthResponse<SOSPhoneModel>> getSOSPhones();

    @GET("api/traffic")
    Call<OauthResponse<UrlsModel>> getTraffic(@Query("city") String city);

    /**
     * Both filters are query strings, and the answer is a list of urls.
     */
    @GET("api/newspapers")
    Call<OauthResponse<UrlsModel>> getNewsPapers(@Query("source") String source, @Query("filter") String filter);
}
