package com.elvavex.guilds.data.local.places;

import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.elvavex.guilds.Logics.Models.AddPlaceModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A place suggestion kept on the device until it can be sent: its form data and its images (a
 * JSON array of AddPlaceImageModel).
 */
public class ArchivedPlace {
    public String title;
    public String imagePaths;
    private AddPlaceModel place;

    public void setPlace(AddPlaceModel place) {
        this.place = place;
    }

    public AddPlaceModel getPlace() {
        return place;
    }

    public List<AddPlaceImageModel> getImages() {
        AddPlaceImageModel[] images = new Gson().fromJson(imagePaths, AddPlaceImageModel[].class);
        return images == null ? new ArrayList<AddPlaceImageModel>() : Arrays.asList(images);
    }
}
