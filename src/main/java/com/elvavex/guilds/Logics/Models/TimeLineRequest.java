/*
 * Timeline filter by city, category and subcategory ids, paged by limit and offset.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class TimeLineRequest {
    public List<Integer> cityIds;
    public List<Integer> categoryIds;
    public List<Integer> subCategoryIds;
    public int limit;
    public int offset;
}
