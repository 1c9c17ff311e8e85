package com.elvavex.guilds.search.place;

import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.google.gson.Gson;

import java.util.List;

public class ImagePathsUtil {

    /**
     * The images as the JSON array that AddPlaceImagesFragment and ArchivedPlace read back.
     */
    public static String toPathString(List<AddPlaceImageModel> images) {
        return new Gson().toJson(images);
    }
}
