/*
 * A selectable value of a Feature; Feature's copy constructor copies its id, name and isSelected.
 */
package com.elvavex.guilds.Logics.Models.AppConfigModels;

public class FeatureValue {
    public int id;
    public String name;
    public boolean isSelected;

    public FeatureValue(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
