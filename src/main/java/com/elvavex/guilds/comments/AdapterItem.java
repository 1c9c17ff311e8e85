/*
 * Holds one row of a comment list. setPlace, setComment and setAd store their value and set type
 * to 1, 2 and 4. No setter sets 3, so a text row needs setType(3) called directly with text filled
 * in. Calling a second setter changes the type but leaves the earlier value in place.
 */
package com.elvavex.guilds.comments;

import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.CommentItem;

/**
 * A CommentAdapter row: 1 place header, 2 comment, 3 text, 4 advertisement.
 */
public class AdapterItem {
    public String text;
    private int type;
    private BasePlaceInterface place;
    private CommentItem comment;
    private AdvertisementModel ad;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BasePlaceInterface getPlace() {
        return place;
    }

    public void setPlace(BasePlaceInterface place) {
        this.place = place;
        type = 1;
    }

    public CommentItem getComment() {
        return comment;
    }

    public void setComment(CommentItem comment) {
        this.comment = comment;
        type = 2;
    }

    public AdvertisementModel getAd() {
        return ad;
    }

    public void setAd(AdvertisementModel ad) {
        this.ad = ad;
        type = 4;
    }
}
