/*
 * Builds guild search requests and runs them either against the remote API or through
 * SearchRequestSender with the map area, reporting to a SearchListener. Callers first shape the
 * shared request through the chainable setters and presets, then call search with a source code.
 * getRequest creates that request with defaults on first use. Remote results are reported with
 * search type 1 and map results with type 2. When caching is on, remote results pass through
 * SearchRequestSender before the listener hears of them, and with source 3 any remote failure
 * reruns the search through the map path instead.
 */
package com.elvavex.guilds.search;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.LatLng;
import com.elvavex.guilds.Logics.Models.SearchResponseMetaDataModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.search.storage.query.SearchRequestSender;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide singleton holding one mutable SearchRequest. Every setter edits that request in
 * place, so filters carry over between searches until they are cleared or replaced. The mode field
 * records which filter preset was applied last. It is 0 after a category or subcategory clear.
 */
public class SearchBuilder {
    public static int MODE_TOURISM = 1;
    public static int MODE_EATING_AND_DRINKING = 2;
    public static int MODE_RESIDENCE = 3;
    public static int MODE_SHOPPING = 4;
    public static int MODE_HEALTH = 5;
    public static int MODE_SIX = 6;
    private static SearchBuilder instance;
    /**
     * Last preset applied, as one of the MODE_ constants; the event and gas station presets leave
     * it unchanged.
     */
    public int mode = 0;
    private SearchRequest request;
    /**
     * Map remembered by setMapArea and handed to SearchRequestSender in map searches; clearMapArea
     * does not reset it.
     */
    private GoogleMap map;
    /**
     * Decides whether successful remote results go through SearchRequestSender before reaching the
     * listener. It starts false, but getRequest sets it to true when it first creates the request,
     * so a disableCache call only sticks once the request exists.
     */
    private boolean cacheEnabled;


    /**
     * Creates the single shared builder on first call; later calls return the same object with its
     * accumulated filters.
     */
    public static SearchBuilder getInstance() {
        if(instance == null)
            instance = new SearchBuilder();
        return instance;
    }



    // source 1: remote only, 2: map search, 3: remote with map search as fallback
    public void search(final int source, final SearchListener listener){
        // Source 2 searches by map, 1 searches remotely, and 3 searches remotely with the map as
        // fallback. Any other value is reported through onSearchError with the bad source as its
        // search type. The listener must be non-null for every source except 2, because only the
        // map path checks for null.
        if(source == 2){
           searchByMap(listener);
        }else if (source == 1){
            searchRemote(listener,false);
        }else if (source == 3){
            searchRemote(listener,true);

        }else {
            listener.onSearchError("Unknown source type",source);
        }
    }


    private void searchByMap(final SearchListener listener) {
        // Unlike the remote path, a null listener is tolerated here: the search still runs, and
        // its start and results are simply not reported.
        if (listener != null)
            listener.onSearchStarted(2);
        // Sends the current request's filters together with the map stored by the last setMapArea
        // call. That map is null if setMapArea was never called.
        new SearchRequestSender(GuildsApp.getInstance()).setCategoryIds(getRequest().categoryIds).setSubCategoryIds(getRequest().subCategoryIds)
                .setLimit(getRequest().limit).setOffset(getRequest().offset).setKeyWord(getRequest().keyWord).setSortType(getRequest().sortType).setMap(map).setFeatureValueIds(getRequest().featureValueIds)
                .send(new SearchRequestSender.SearchRequestListener() {
                    @Override
                    public void onItemsReceived(List<SearchItems> items) {
                        if (listener != null)
                            listener.onSearchResults(items, 2);
                    }
                });
    }

    private void searchRemote(final SearchListener listener, final boolean fallbackToMap) {
        // With fallback, the listener sees onSearchStarted(1) and then onSearchStarted(2) when the
        // map search takes over.
        listener.onSearchStarted(1);
        ApiManager.getInstance().search(getRequest(), new Callback<SearchResponseMetaDataModel>() {
            @Override
            public void onResponse(Call<SearchResponseMetaDataModel> call, final Response<SearchResponseMetaDataModel> response) {
                // Success needs HTTP 200, a body, its meta block and a meta status of 200. For
                // example, HTTP 200 with meta.statusCode 404 drops to the next branch.
                if (response.code() == 200 && response.body() != null && response.body().meta != null && response.body().meta.statusCode == 200) {
                    if (cacheEnabled) {
                        // With caching on, the listener is told of the results only once
                        // SearchRequestSender's callback runs, so delivery waits on that call.
                        SearchRequestSender.getInstance().send(response.body().data.searchItems, new SearchRequestSender.SearchRequestListener() {
                            @Override
                            public void onItemsReceived(List<SearchItems> items) {
                                listener.onSearchResults(response.body().data.searchItems, 1);
                            }
                        });
                    } else
                        listener.onSearchResults(response.body().data.searchItems, 1);
                } else if (response.code() == 200 && response.body() != null) {//Errors
                    // This branch is HTTP 200 with a body whose meta is missing or not 200. The
                    // message handed to the error dictionary is meta.message, or null when there
                    // is no meta.
                    if (fallbackToMap) {
                        searchByMap(listener);
                    } else
                        listener.onSearchError(ElvavexErrorDictionary.getTranslatedMessage(response.body().meta != null ? response.body().meta.message : null), 1);
                } else {
                    // This branch covers any other HTTP code or an empty body. Without fallback,
                    // onFailure(null, null) is reused, so the user gets the same
                    // connectivity-dependent message as for a network failure.
                    if (fallbackToMap) {
                        searchByMap(listener);
                    } else
                        onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<SearchResponseMetaDataModel> call, Throwable t) {
                if (fallbackToMap) {
                    searchByMap(listener);
                } else {
                    // Picks one of two fixed error messages, depending on whether the device
                    // reports a network connection.
                    if (NetworkUtils.isConnected())
                        listener.onSearchError("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631.", 1);
                    else
                        listener.onSearchError("\u062e\u0637\u0627\u060c \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u06cc\u0633\u062a.", 1);
                }
            }
        });
    }

    public SearchRequest getRequest() {
        if (request == null) {
            // Runs only when the request is first created. Defaults are limit 20, offset 0, empty
            // category and subcategory lists, and province and tag taken from string resources.
            cacheEnabled = true;
            request = new SearchRequest();
            request.provinceName = GuildsApp.getInstance().getResources().getString(R.string.provinceId);
            request.tag = GuildsApp.getInstance().getResources().getString(R.string.searchTag);
            request.cityIdArray = new ArrayList<>();
            // With no province name, the city filter becomes GuildCityConfig.cityIds instead of an
            // empty list.
            if (request.provinceName == null || request.provinceName.contentEquals(""))
                request.cityIdArray = GuildCityConfig.cityIds;
            request.subCategoryIds = new ArrayList<>();
            request.categoryIds = new ArrayList<>();
            request.limit = 20;
            request.offset = 0;
        }
        return request;
    }

    public SearchBuilder addCityId(int id) {
        // clearCityIds and applyExtendedEventPreset leave the city list null, so it is recreated
        // before adding.
        if (getRequest().cityIdArray == null)
            getRequest().cityIdArray = new ArrayList<>();
        getRequest().cityIdArray.add(id);
        return this;
    }

    public SearchBuilder setLimit(int limit) {
        getRequest().limit = limit;
        return this;
    }

    public SearchBuilder setOffset(int offset) {
        getRequest().offset = offset;
        return this;
    }

    /**
     * Same as setLimit. Call it before setPageIndex, which multiplies by whatever limit is
     * current.
     */
    public SearchBuilder setPageSize(int pageSize) {
        return setLimit(pageSize);
    }

    public SearchBuilder setPageIndex(int pageIndex) {
        // The page index is zero-based: with limit 20, pageIndex 3 gives offset 60. Changing the
        // limit afterwards does not recompute the offset.
        getRequest().offset = pageIndex * getRequest().limit;
        return this;
    }

    public SearchBuilder setSortType(int sortType) {
        getRequest().sortType = sortType;
        // Sort type 5 also attaches the user's last known location. When no location is known, or
        // for other sort types, any userLocation set earlier stays in the request.
        if (sortType == 5 && UserSession.getLastLocation() != null) {
            Location location = UserSession.getLastLocation();
            getRequest().userLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }
        return this;
    }

    public SearchBuilder setMapArea(GoogleMap map) {
        // Copies the visible region's north-east and south-west corners into the request's own
        // bounds model. getProjection is called on the map, so the map must be non-null.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        getRequest().mapBounds = new com.elvavex.guilds.Logics.Models.LatLngBounds();
        getRequest().mapBounds.northEastPoint = new com.elvavex.guilds.Logics.Models.LatLng();
        getRequest().mapBounds.southWestPoint = new com.elvavex.guilds.Logics.Models.LatLng();
        getRequest().mapBounds.northEastPoint.latitude = bounds.northeast.latitude;
        getRequest().mapBounds.northEastPoint.longitude = bounds.northeast.longitude;
        getRequest().mapBounds.southWestPoint.latitude = bounds.southwest.latitude;
        getRequest().mapBounds.southWestPoint.longitude = bounds.southwest.longitude;
        this.map = map;
        return this;
    }

    public SearchBuilder clearMapArea() {
        // Replaces the bounds with an empty model rather than null; the stored map stays set.
        getRequest().mapBounds = new com.elvavex.guilds.Logics.Models.LatLngBounds();
        return this;
    }

    public SearchBuilder clearCityIds() {
        // Leaves the list null rather than empty; addCityId recreates it on the next add.
        getRequest().cityIdArray = null;
        return this;
    }

    public SearchBuilder setKeyWord(String keyWord) {
        getRequest().keyWord = keyWord;
        return this;
    }

    public SearchBuilder clearCategories() {
        // Clearing either list resets mode to 0, even while the other list still holds a preset's
        // ids.
        getRequest().categoryIds = new ArrayList<>();
        mode = 0;
        return this;
    }

    public SearchBuilder clearSubCategories() {
        getRequest().subCategoryIds = new ArrayList<>();
        mode = 0;
        return this;
    }

    public SearchBuilder disableCache() {
        cacheEnabled = false;
        return this;
    }

    public SearchBuilder enableCache() {
        cacheEnabled = true;
        return this;
    }

    public SearchBuilder applyEventPreset() {
        // The event presets empty the city list and switch needItemType to Event, while mode keeps
        // its previous value. None of the filter presets sets needItemType back.
        getRequest().categoryIds = new ArrayList<>();
        getRequest().subCategoryIds = new ArrayList<>();
        getRequest().cityIdArray = new ArrayList<>();
        getRequest().needItemType = SearchRequest.NeededItemType.Event;
        getRequest().subCategoryIds.add(118);
        getRequest().subCategoryIds.add(119);
        return this;
    }

    public SearchBuilder applyExtendedEventPreset() {
        getRequest().categoryIds = new ArrayList<>();
        getRequest().subCategoryIds = new ArrayList<>();
        getRequest().cityIdArray = new ArrayList<>();
        getRequest().needItemType = SearchRequest.NeededItemType.Event;
        getRequest().subCategoryIds.add(128);
        getRequest().subCategoryIds.add(124);
        getRequest().subCategoryIds.add(123);
        getRequest().subCategoryIds.add(122);
        getRequest().subCategoryIds.add(121);
        getRequest().subCategoryIds.add(120);
        getRequest().subCategoryIds.add(119);
        getRequest().subCategoryIds.add(118);
        getRequest().subCategoryIds.add(115);
        // This replaces the empty city list set above with null, so this preset ends with no city
        // list at all.
        clearCityIds();
        return this;
    }

    public SearchBuilder applyGasStationPreset(){
        // Leaves city ids, needItemType and mode untouched; only subcategory 85 stays selected.
        getRequest().categoryIds = new ArrayList<>();
        getRequest().subCategoryIds = new ArrayList<>();
        getRequest().subCategoryIds.add(85);
        return this;
    }

    /**
     * Each filter preset (filterTourism to filterHealth, applyModeSix) replaces categories and
     * subcategories with a fixed set and records its mode. City ids, keyword and needItemType are
     * left as they were.
     */
    public SearchBuilder filterTourism() {
        getRequest().categoryIds = new ArrayList<>();
        getRequest().subCategoryIds = new ArrayList<>();
        getRequest().subCategoryIds.add(38);
        getRequest().subCategoryIds.add(39);
        getRequest().subCategoryIds.add(40);
        getRequest().subCategoryIds.add(41);
        getRequest().subCategoryIds.add(42);
        getRequest().subCategoryIds.add(45);
        getRequest().subCategoryIds.add(49);
        mode = MODE_TOURISM;
        return this;
    }

    public SearchBuilder filterEatingAndDrinking() {
        getRequest().categoryIds = new ArrayList<>();
        getRequest().subCategoryIds = new ArrayList<>();
        getRequest().subCategoryIds.add(66);
        getRequest().subCategoryIds.add(67);
        getRequest().subCategoryIds.add(68);
        getRequest().subCategoryIds.add(69);
        getRequest().subCategoryIds.add(70);
        getRequest().subCategoryIds.add(71);
        getRequest().subCategoryIds.add(72);
        getRequest().subCategoryIds.add(73);
        getRequest().subCategoryIds.add(74);
        getRequest().subCategoryIds.add(75);
        getRequest().subCategoryIds.add(76);
        getRequest().subCategoryIds.add(77);
        getRequest().subCategoryIds.add(78);
        getRequest().subCategoryIds.add(79);
        getRequest().subCategoryIds.add(80);
        getRequest().subCategoryIds.add(81);
        mode = MODE_EATING_AND_DRINKING;
        return this;
    }

    public SearchBuilder filterResidence() {
        getRequest().categoryIds = new ArrayList<>();
        getRequest().subCategoryIds = new ArrayList<>();
        getRequest().subCategoryIds.add(43);
        getRequest().subCategoryIds.add(46);
        getRequest().subCategoryIds.add(47);
        getRequest().subCategoryIds.add(48);
        mode = MODE_RESIDENCE;
        return this;
    }

    public SearchBuilder filterShopping() {
        getRequest().categoryIds = new ArrayList<>();
        getRequest().subCategoryIds = new ArrayList<>();
        getRequest().subCategoryIds.add(52);
        getRequest().subCategoryIds.add(53);
        getRequest().subCategoryIds.add(54);
        getRequest().subCategoryIds.add(55);
        getRequest().subCategoryIds.add(56);
        getRequest().subCategoryIds.add(57);
        getRequest().subCategoryIds.add(58);
        getRequest().subCategoryIds.add(59);
        getRequest().subCategoryIds.add(60);
        getRequest().subCategoryIds.add(61);
        getRequest().subCategoryIds.add(62);
        getRequest().subCategoryIds.add(63);
        mode = MODE_SHOPPING;
        return this;
    }

    public SearchBuilder filterHealth() {
        getRequest().categoryIds = new ArrayList<>();
        getRequest().subCategoryIds = new ArrayList<>();
        getRequest().subCategoryIds.add(107);
        getRequest().subCategoryIds.add(108);
        getRequest().subCategoryIds.add(109);
        getRequest().subCategoryIds.add(110);
        getRequest().subCategoryIds.add(111);
        getRequest().subCategoryIds.add(112);
        getRequest().subCategoryIds.add(113);
        getRequest().subCategoryIds.add(114);
        getRequest().subCategoryIds.add(115);
        mode = MODE_HEALTH;
        return this;
    }

    public SearchBuilder applyModeSix() {
        getRequest().categoryIds = new ArrayList<>();
        getRequest().subCategoryIds = new ArrayList<>();
        getRequest().subCategoryIds.add(92);
        getRequest().subCategoryIds.add(93);
        mode = MODE_SIX;
        return this;
    }


    public SearchBuilder clearFeatureValueIds() {
        getRequest().featureValueIds = new ArrayList<>();
        return this;
    }

    public SearchBuilder setFeatureValueIds(List<List<Integer>> ids) {
        // This is a shallow copy: the outer list is new, but the inner lists are shared with the
        // caller. A null argument throws NullPointerException.
        getRequest().featureValueIds = new ArrayList<>(ids);
        return this;
    }


    /**
     * Callback contract for search: type and searchType are 1 for the remote API and 2 for the map
     * path. An unknown source is echoed back as the searchType of the error.
     */
    public interface SearchListener {
        void onSearchStarted(final int type);

        void onSearchResults(final List<SearchItems> items, final int searchType);

        void onSearchError(String errorMessage, int searchType);
    }
}
