/*
 * Builds the reason lists for the report dialogs, one for photos and one for places. Each entry
 * pairs a display title with the value string sent to the server. Every call builds a new list.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons a user can give when reporting a photo or a place; value is what the server gets.
 */
public class ReportTypes {
    /**
     * Four photo reasons in fixed order; the list is new each time, so a caller may change it
     * without affecting later calls.
     */
    public static List<ReportItem> getPhotoItems() {
        List<ReportItem> items = new ArrayList<>();
        items.add(new ReportItem("تصویر نامناسب است", "inappropriate"));
        items.add(new ReportItem("تصویر به این مکان ربطی ندارد", "unrelated"));
        items.add(new ReportItem("تصویر تکراری است", "duplicate"));
        items.add(new ReportItem("تصویر دارای حق نشر است", "copyright"));
        return items;
    }

    /**
     * Five place reasons; "duplicate" and "inappropriate" use the same value strings as the photo
     * list.
     */
    public static List<ReportItem> getSiteItems() {
        List<ReportItem> items = new ArrayList<>();
        items.add(new ReportItem("اطلاعات مکان اشتباه است", "wrongInfo"));
        items.add(new ReportItem("موقعیت روی نقشه اشتباه است", "wrongLocation"));
        items.add(new ReportItem("این مکان تعطیل شده است", "closed"));
        items.add(new ReportItem("این مکان تکراری است", "duplicate"));
        items.add(new ReportItem("محتوای نامناسب", "inappropriate"));
        return items;
    }

    /**
     * One choice; both fields are set by the constructor but stay public and mutable.
     */
    public static class ReportItem {
        public String title;
        public String value;

        public ReportItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }
}
