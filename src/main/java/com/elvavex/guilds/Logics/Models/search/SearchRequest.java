/*
 * Search body: region, tag and category filters, feature value groups, keyword, item type, sort
 * order, user location, visible map area, and paging.
 */
package com.elvavex.guilds.Logics.Models.search;

import com.elvavex.guilds.Logics.Models.LatLng;
import com.elvavex.guilds.Logics.Models.LatLngBounds;

import java.util.List;

public class SearchRequest {
    /**
     * Gson sends the constant's name, "Deal" or "Event"; a null needItemType is left out of the
     * JSON.
     */
    public enum NeededItemType {Deal, Event}

    public String provinceName;
    public String tag;
    public List<Integer> cityIdArray;
    public List<Integer> categoryIds;
    public List<Integer> subCategoryIds;
    public List<List<Integer>> featureValueIds;
    public String keyWord;
    public NeededItemType needItemType;
    public int sortType;
    public LatLng userLocation;
    public LatLngBounds mapBounds;
    public int limit;
    public int offset;
}
