/*
 * Gives the add or edit place form its starting values and takes back the location and feature
 * changes made there. The location uses the Google Maps LatLng type, and isEditPlace tells an edit
 * from a new place.
 */
package com.elvavex.guilds.Logics;

import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.ContactInfoModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The data the add or edit place form starts from and keeps.
 */
public interface AddOrEditPlaceInterface {
    Integer getId();

    String getTitle();

    String getReview();

    String getAddress();

    LatLng getLocation();

    void setLocation(LatLng location);

    int[] getSubCategory();

    List<Feature> getFeatureArray();

    void setFeatureArray(List<Feature> features);

    List<Integer> getFeaturesIntArray();

    List<AddPlaceImageModel> getUploadImages();

    ContactInfoModel getContactInfoModel();

    String getCountryRef();

    String getProvinceRef();

    String getCityRef();

    boolean isEditPlace();
}
