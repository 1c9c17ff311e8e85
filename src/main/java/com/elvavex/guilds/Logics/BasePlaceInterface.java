/*
 * Common view of sites, deals and events for the detail page: identity and type, title, review and
 * rate as text, contact details, photos, features, like state and whether the place is closed. Its
 * LatLng is the app's own Models.LatLng, not the Google Maps class.
 */
package com.elvavex.guilds.Logics;

import com.elvavex.guilds.Logics.Models.ContactInfoModel;
import com.elvavex.guilds.Logics.Models.FeatureModel;
import com.elvavex.guilds.Logics.Models.LatLng;
import com.elvavex.guilds.Logics.Models.PhotoModel;

import java.util.List;

/**
 * A place (site, deal or event) as the detail page shows it.
 */
public interface BasePlaceInterface {
    Integer getId();

    void setId(Integer id);

    String getObjectType();

    void setObjectType(String objectType);

    String getTitle();

    void setTitle(String title);

    String getReview();

    void setReview(String review);

    String getRate();

    void setRate(String rate);

    ContactInfoModel getContactInfo();

    void setContactInfo(ContactInfoModel contactInfo);

    LatLng getGeoLocation();

    List<PhotoModel> getMainPictures();

    FeatureModel getFeatures();

    int getLikeCount();

    boolean getUserLikesThis();

    void setUserLikeThis(boolean userLikesThis);

    String getMarkerIconPath();

    boolean closed();
}
