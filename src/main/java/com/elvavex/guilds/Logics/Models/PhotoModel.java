/*
 * A photo with its picture, uploader, creation date and whether the current user likes it.
 */
package com.elvavex.guilds.Logics.Models;

public class PhotoModel {
    public int id;
    public PictureModel picture;
    public String createdDate;
    public UserProfileModel user;
    public boolean userLikesThis;

    public PhotoModel() {
    }

    /**
     * Wraps a bare large-image url; id, user and the other sizes stay unset.
     */
    public PhotoModel(String largeImageUrl) {
        picture = new PictureModel();
        picture.largeImageUrl = largeImageUrl;
    }
}
