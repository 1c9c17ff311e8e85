/*
 * Looks up one place by id and type. For type "Site" it calls ApiManager's site call first. For
 * other types, or when that call fails or returns an unusable body, it builds a SiteModel from the
 * matching item in SearchRequestSender's local copy. Callers set id and type on the shared
 * instance and then call search.
 */
package com.elvavex.guilds.search;

import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.search.storage.query.SearchRequestSender;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one place from the server with the local copy of search results as fallback (source 3
 * in SearchBuilder, the one callers pass); the status handed back is the source that answered, 1
 * the server, 2 the local copy. Only sites have a server call; other types are read from the
 * local copy.
 */
public class SearchService {
    private static SearchService instance;
    private int id;
    private String type;

    public static SearchService getInstance() {
        if (instance == null)
            instance = new SearchService();
        return instance;
    }

    public SearchService setId(int id) {
        this.id = id;
        return this;
    }

    public SearchService setType(String type) {
        this.type = type;
        return this;
    }

    public void search(int source, final SearchCallback callback) {
        // The answer comes back later, when the shared fields may already hold another search's id
        // and type, so their values are copied now.
        final int id = this.id;
        final String type = this.type;
        // onLoading comes before any answer, even one that the local copy gives before search
        // returns.
        callback.onLoading(source);
        // Calling equals on the literal sends a null type to the local copy rather than throwing.
        if (!"Site".equals(type)) {
            searchLocal(id, type, callback);
            return;
        }
        ApiManager.getInstance().site(id, new Callback<OauthResponse<SiteModel>>() {
            @Override
            public void onResponse(Call<OauthResponse<SiteModel>> call, Response<OauthResponse<SiteModel>> response) {
                OauthResponse<SiteModel> body = response.body();
                // The HTTP code and the body's meta.statusCode must both be 200 and data must be
                // present. Any other reply falls back to the local copy instead of reporting an
                // error.
                if (response.code() == 200 && body != null && body.meta != null && body.meta.statusCode == 200 && body.data != null)
                    callback.onSuccess(body.data, 1);
                else
                    searchLocal(id, type, callback);
            }

            @Override
            public void onFailure(Call<OauthResponse<SiteModel>> call, Throwable t) {
                searchLocal(id, type, callback);
            }
        });
    }

    /**
     * Builds a SiteModel that holds only the fields a search item carries. A main picture, when
     * there is one, is added as a PhotoModel.
     */
    private static void searchLocal(int id, String type, SearchCallback callback) {
        SearchItems item = SearchRequestSender.getInstance().find(id, type);
        if (item == null) {
            // The error is reported only after both sources have had their chance.
            callback.onError("عدم اتصال به اینترنت یا سرور", 2);
            return;
        }
        SiteModel place = new SiteModel();
        place.id = item.id;
        place.objectType = item.type;
        place.title = item.title;
        place.review = item.review;
        place.rate = item.rate;
        place.geoLocation = item.geoLocation;
        place.markerIconPath = item.markerIconPath;
        place.contactinfo.address = item.address;
        if (item.mainPicture != null) {
            PhotoModel photo = new PhotoModel();
            photo.picture = item.mainPicture;
            place.mainPictures.add(photo);
        }
        // Status 2 tells the caller that the answer came from the local copy, not the server.
        callback.onSuccess(place, 2);
    }

    public interface SearchCallback {
        void onLoading(int source);

        void onSuccess(BasePlaceInterface place, int status);

        void onError(String message, int status);
    }
}
