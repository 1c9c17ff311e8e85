package com.elvavex.guilds.Logics.Models.AppConfigModels;

import java.util.ArrayList;
import java.util.List;

/**
 * A place feature (internet, parking...) with the values the user can pick from.
 */
public class Feature {
    public enum Type {SingleSelect, MultiSelect, Spinner, NumberPercent}

    public String name;
    public List<FeatureValue> featureValues;
    public Type featureType;
    public boolean isChecked;

    public Feature(String name, List<FeatureValue> featureValues, Type featureType) {
        this.name = name;
        this.featureValues = featureValues;
        this.featureType = featureType;
    }

    /**
     * A copy with copies of the values, so selecting on it leaves the original untouched.
     */
    public Feature(Feature feature) {
        this(feature.name, new ArrayList<FeatureValue>(), feature.featureType);
        isChecked = feature.isChecked;
        for (FeatureValue value : feature.featureValues) {
            FeatureValue copy = new FeatureValue(value.name, value.id);
            copy.isSelected = value.isSelected;
            featureValues.add(copy);
        }
    }

    public Feature getCopy() {
        return new Feature(this);
    }
}
