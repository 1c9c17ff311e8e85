package com.elvavex.guilds.search.storage.query;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.search.session.UserSession;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The local copy of the places that remote searches returned, kept on the device, and the search
 * over it (the "map search"): by key word, the map's visible area, sub-categories and feature values
 * (as the server narrows a search) and nearness, paged by offset and limit.
 */
public class SearchRequestSender {
    private final SharedPreferences prefs;
    private int limit = 20, offset, sortType;
    private String keyWord;
    private LatLngBounds bounds;
    private List<Integer> subCategoryIds;
    private List<List<Integer>> featureValueIds;

    public SearchRequestSender(Context context) {
        prefs = context.getSharedPreferences("SearchCopy", Context.MODE_PRIVATE);
    }

    /**
     * A sender over the app's local copy.
     */
    public static SearchRequestSender getInstance() {
        return new SearchRequestSender(GuildsApp.getInstance());
    }

    private List<SearchItems> items() {
        return new Gson().fromJson(prefs.getString("items", "[]"), new TypeToken<List<SearchItems>>() {
        }.getType());
    }

    public SearchItems find(int id, String type) {
        return find(items(), id, type);
    }

    private static SearchItems find(List<SearchItems> items, int id, String type) {
        for (SearchItems item : items)
            if (item.id == id && item.type != null && item.type.contentEquals(type))
                return item;
        return null;
    }

    /**
     * Stores the items, replacing older copies of the same places, then hands them on.
     */
    public void send(List<SearchItems> received, SearchRequestListener listener) {
        List<SearchItems> items = items();
        for (SearchItems item : received) {
            items.remove(find(items, item.id, item.type));
            items.add(item);
        }
        prefs.edit().putString("items", new Gson().toJson(items)).apply();
        listener.onItemsReceived(received);
    }

    public void send(SearchRequestListener listener) {
        List<SearchItems> found = new ArrayList<>();
        for (SearchItems item : items())
            if ((keyWord == null || (item.title != null && item.title.contains(keyWord))) && inBounds(item) && matches(item))
                found.add(item);
        final Location location = UserSession.getLastLocation();
        if (sortType == 5 && location != null)
            Collections.sort(found, new Comparator<SearchItems>() {
                @Override
                public int compare(SearchItems a, SearchItems b) {
                    return Float.compare(distance(a, location), distance(b, location));
                }
            });
        int from = Math.min(offset, found.size());
        listener.onItemsReceived(new ArrayList<>(found.subList(from, Math.min(from + limit, found.size()))));
    }

    private boolean inBounds(SearchItems item) {
        if (bounds == null)
            return true;
        return item.geoLocation != null && item.geoLocation.latitude != null && item.geoLocation.longitude != null
                && item.geoLocation.latitude >= bounds.southwest.latitude && item.geoLocation.latitude <= bounds.northeast.latitude
                && item.geoLocation.longitude >= bounds.southwest.longitude && item.geoLocation.longitude <= bounds.northeast.longitude;
    }

    /**
     * As the server narrows a search: a place of one of the sub-categories asked for, with one of
     * the values asked for of each feature.
     */
    private boolean matches(SearchItems item) {
        boolean found = subCategoryIds == null || subCategoryIds.isEmpty();
        for (int id : item.subCategory)
            found = found || subCategoryIds.contains(id);
        if (featureValueIds != null)
            for (List<Integer> values : featureValueIds)
                found = found && (values.isEmpty() || !Collections.disjoint(values, item.featuresIntArray));
        return found;
    }

    private static float distance(SearchItems item, Location location) {
        if (item.geoLocation == null || item.geoLocation.latitude == null || item.geoLocation.longitude == null)
            return Float.MAX_VALUE;
        float[] result = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), item.geoLocation.latitude, item.geoLocation.longitude, result);
        return result[0];
    }

    /**
     * Narrows nothing: the app's categories carry no ids, so the copy cannot tell a place's
     * category. The app's searches send none and narrow by sub-category.
     */
    public SearchRequestSender setCategoryIds(List<Integer> categoryIds) {
        return this;
    }

    public SearchRequestSender setSubCategoryIds(List<Integer> subCategoryIds) {
        this.subCategoryIds = subCategoryIds;
        return this;
    }

    public SearchRequestSender setFeatureValueIds(List<List<Integer>> featureValueIds) {
        this.featureValueIds = featureValueIds;
        return this;
    }

    public SearchRequestSender setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public SearchRequestSender setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public SearchRequestSender setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        return this;
    }

    public SearchRequestSender setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    /**
     * Limits the search to the map's visible area; null searches everywhere.
     */
    public SearchRequestSender setMap(GoogleMap map) {
        bounds = map == null ? null : map.getProjection().getVisibleRegion().latLngBounds;
        return this;
    }

    public interface SearchRequestListener {
        void onItemsReceived(List<SearchItems> items);
    }
}
