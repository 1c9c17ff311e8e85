/*
 * One page of hotel results with the end flag the server sends. convertedPrice is transient, so
 * Gson neither reads nor writes it, and it stays null until code sets it.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class HotelResponseModel {
    public List<HotelItem> items;
    public boolean end;

    public static class HotelItem {
        public String name;
        public String address;
        public String price;
        public transient String convertedPrice;
        public String imageUrl;
        public String url;
    }
}
