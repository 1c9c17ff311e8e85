package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class HotelRequest {
    /**
     * Sort keys in the order of the hotel screen's sort spinner: lowest price, biggest discount,
     * best selling.
     */
    public static final String[] SortType = {"price", "discount", "sales"};

    public String cityId;
    public String sort;
    public String persianDate;
    public List<Integer> rating;
    public int day;
    public int page;
}
