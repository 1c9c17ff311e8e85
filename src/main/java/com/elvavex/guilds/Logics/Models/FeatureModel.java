/*
 * The icon features of a place, as BasePlaceInterface.getFeatures returns them.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class FeatureModel {
    public List<IconFeature> features;
}
