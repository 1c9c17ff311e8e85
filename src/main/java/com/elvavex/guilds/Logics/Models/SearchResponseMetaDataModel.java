/*
 * Envelope of a search answer; its data wraps the list of matching places.
 */
package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.Models.search.SearchItems;

import java.util.List;

public class SearchResponseMetaDataModel extends OauthResponse<SearchResponseMetaDataModel.SearchResultModel> {
    /**
     * Puts the list one level under data, matching the JSON's nesting.
     */
    public static class SearchResultModel {
        public List<SearchItems> searchItems;
    }
}
