/*
 * Holds one place as the server sends it and acts as the model that the add or edit form reads and
 * writes through its getters and setters. The address lives inside contactinfo. The location is
 * converted between the server's LatLng and the Google Maps type on the way in and out. Selected
 * features are kept in two forms that the setters keep in step: featuresIntArray, the value ids
 * that go to the server, and the transient featureArray, which is built on demand from the
 * catalogue. A non-null id marks the model as an edit of an existing place.
 */
package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.AddOrEditPlaceInterface;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AppConfigModels.FeatureValue;
import com.elvavex.guilds.features.GuildCityConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A place (objectType "Site", "Deal" or "Event") as the server sends it, and the form data of
 * editing it.
 */
public class SiteModel implements BasePlaceInterface, AddOrEditPlaceInterface {
    public Integer id;
    public String objectType;
    public String title;
    public String review;
    /**
     * Kept as the server's string, not parsed to a number.
     */
    public String rate;
    /**
     * Created up front so a new model has somewhere to hold the address; getAddress and setAddress
     * dereference it, so it must stay non-null.
     */
    public ContactInfoModel contactinfo = new ContactInfoModel();
    /**
     * Either coordinate may be null; getLocation then reports no location at all.
     */
    public LatLng geoLocation;
    /**
     * Starts empty so a new place has a list to add to.
     */
    public List<PhotoModel> mainPictures = new ArrayList<>();
    public FeatureModel features;
    public int likeCount;
    public boolean userLikesThis;
    public String markerIconPath;
    public boolean closed;
    public int[] subCategory;
    public int mainSubCategory;
    public String countryRef;
    public String provinceRef;
    public String cityRef;
    /**
     * Ids of the selected feature values; this is the only form of the features that Gson sends,
     * because featureArray is transient.
     */
    public List<Integer> featuresIntArray;
    /**
     * Transient, so Gson neither writes nor fills it; it stays null until setFeatureArray runs,
     * and until then getFeatureArray builds a list from featuresIntArray.
     */
    public transient List<Feature> featureArray;
    /**
     * Transient: the images picked for upload stay on the device and are never serialised with the
     * place.
     */
    public transient List<AddPlaceImageModel> uploadImages = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public ContactInfoModel getContactInfo() {
        return contactinfo;
    }

    /**
     * Returns the same object as getContactInfo, so a change made through either one is also seen
     * by getAddress.
     */
    public ContactInfoModel getContactInfoModel() {
        return contactinfo;
    }

    public void setContactInfo(ContactInfoModel contactInfo) {
        contactinfo = contactInfo;
    }

    /**
     * Both address accessors go through contactinfo and need it non-null.
     */
    public String getAddress() {
        return contactinfo.address;
    }

    public void setAddress(String address) {
        contactinfo.address = address;
    }

    public LatLng getGeoLocation() {
        return geoLocation;
    }

    /**
     * Returns null when the location or either coordinate is missing, because the Maps constructor
     * takes primitive doubles and unboxing a null would throw.
     */
    public com.google.android.gms.maps.model.LatLng getLocation() {
        if (geoLocation == null || geoLocation.latitude == null || geoLocation.longitude == null)
            return null;
        return new com.google.android.gms.maps.model.LatLng(geoLocation.latitude, geoLocation.longitude);
    }

    public void setLocation(com.google.android.gms.maps.model.LatLng location) {
        // A null argument clears the location; otherwise a new server LatLng is built from the two
        // coordinates.
        geoLocation = location == null ? null : new LatLng(location.latitude, location.longitude);
    }

    public List<PhotoModel> getMainPictures() {
        return mainPictures;
    }

    public FeatureModel getFeatures() {
        return features;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean getUserLikesThis() {
        return userLikesThis;
    }

    public void setUserLikeThis(boolean userLikesThis) {
        this.userLikesThis = userLikesThis;
    }

    public String getMarkerIconPath() {
        return markerIconPath;
    }

    public boolean closed() {
        return closed;
    }

    public int[] getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(int[] subCategory) {
        this.subCategory = subCategory;
    }

    public int getMainSubCategory() {
        return mainSubCategory;
    }

    public void setMainSubCategory(int mainSubCategory) {
        this.mainSubCategory = mainSubCategory;
    }

    public String getCountryRef() {
        return countryRef;
    }

    public void setCountryRef(String countryRef) {
        this.countryRef = countryRef;
    }

    public String getProvinceRef() {
        return provinceRef;
    }

    public void setProvinceRef(String provinceRef) {
        this.provinceRef = provinceRef;
    }

    public String getCityRef() {
        return cityRef;
    }

    public void setCityRef(String cityRef) {
        this.cityRef = cityRef;
    }

    /**
     * The edited features or, before any edit, copies of the catalogue's features with the values
     * in featuresIntArray selected.
     */
    public List<Feature> getFeatureArray() {
        // An edited list always wins; with no edit and no stored ids the result is null. Otherwise
        // a fresh list is built on every call and is not cached, so changes to it are lost unless
        // they are passed back through setFeatureArray.
        if (featureArray != null || featuresIntArray == null)
            return featureArray;
        List<Feature> features = new ArrayList<>();
        for (Feature feature : GuildCityConfig.FeatureCatalog.getAllFeatures()) {
            // Selections are set on a Feature built from the catalogue entry, not on the entry
            // itself.
            Feature copy = new Feature(feature);
            // Example: with featuresIntArray [3, 7], the values with ids 3 and 7 are marked
            // selected and every other value is cleared.
            for (FeatureValue value : copy.featureValues)
                value.isSelected = featuresIntArray.contains(value.id);
            features.add(copy);
        }
        return features;
    }

    /**
     * Keeps the edited features and the ids of their selected values, which the server gets.
     */
    public void setFeatureArray(List<Feature> features) {
        // The list must be non-null, because the loop reads each feature's values.
        featureArray = features;
        // The ids are rebuilt from scratch, so a value unselected in the form drops out. Example:
        // features with values {1 selected, 2} and {5 selected} give [1, 5], in list order.
        featuresIntArray = new ArrayList<>();
        for (Feature feature : features)
            for (FeatureValue value : feature.featureValues)
                if (value.isSelected)
                    featuresIntArray.add(value.id);
    }

    public List<Integer> getFeaturesIntArray() {
        return featuresIntArray;
    }

    /**
     * Setting the ids does not clear featureArray, so after an earlier setFeatureArray,
     * getFeatureArray still returns the old edited list.
     */
    public void setFeaturesIntArray(List<Integer> featuresIntArray) {
        this.featuresIntArray = featuresIntArray;
    }

    public List<AddPlaceImageModel> getUploadImages() {
        return uploadImages;
    }

    public void setUploadImages(List<AddPlaceImageModel> uploadImages) {
        this.uploadImages = uploadImages;
    }

    /**
     * A new place has a null id; any id, even 0, means an edit.
     */
    public boolean isEditPlace() {
        return id != null;
    }
}
