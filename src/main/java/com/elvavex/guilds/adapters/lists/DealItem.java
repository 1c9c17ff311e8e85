/*
 * Marks one row of a mixed list with its kind, setting type and viewType to the same number. It
 * fills only the field that kind uses, and the other two stay null.
 */
package com.elvavex.guilds.adapters.lists;

import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;

/**
 * A MixedListAdapter row: 1 category text, 2 place, 3 advertisement (type and viewType agree).
 */
public class DealItem {
    /**
     * These are set only by the constructors. Readers use type to pick the field that is filled.
     */
    public int type, viewType;
    public String categoryInfo;
    public SearchItems searchItem;
    public AdvertisementModel advertisement;

    public DealItem(String categoryInfo) {
        this.categoryInfo = categoryInfo;
        type = viewType = 1;
    }

    public DealItem(SearchItems searchItem) {
        this.searchItem = searchItem;
        type = viewType = 2;
    }

    public DealItem(AdvertisementModel advertisement) {
        this.advertisement = advertisement;
        type = viewType = 3;
    }
}
