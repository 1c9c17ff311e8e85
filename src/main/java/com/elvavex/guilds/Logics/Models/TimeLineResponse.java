package com.elvavex.guilds.Logics.Models;

/**
 * One entry of the timeline: a comment, or a photo (type "photo"), on a place.
 */
public class TimeLineResponse {
    public int id;
    public String type;
    public int objectId;
    public String objectType;
    public String objectTitle;
    public String text;
    public PictureModel image;
    public UserModel user;
    public String insertDate;
    public transient String convertedDate;
    public boolean isLiked;
    public boolean isDisliked;

    public String getObjectTypeName() {
        return objectType;
    }

    public boolean isPicture() {
        return "photo".equals(type);
    }

    /**
     * One step towards liked: a dislike is taken back, otherwise the entry becomes liked.
     */
    public void setLiked() {
        if (isDisliked)
            isDisliked = false;
        else
            isLiked = true;
    }

    /**
     * One step towards disliked: a like is taken back, otherwise the entry becomes disliked.
     */
    public void setDisliked() {
        if (isLiked)
            isLiked = false;
        else
            isDisliked = true;
    }

    public static class UserModel {
        public String displayName;
        public PictureModel profilePhoto;
    }
}
