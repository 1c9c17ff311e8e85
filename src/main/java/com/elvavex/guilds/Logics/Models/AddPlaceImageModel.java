package com.elvavex.guilds.Logics.Models;

import android.net.Uri;

import java.io.File;

/**
 * An image chosen for a new place, kept as a local file until it is uploaded.
 */
public class AddPlaceImageModel {
    public String uri;
    public String name;
    public boolean isUploaded;
    public String collectionID;

    public AddPlaceImageModel(String uri, String name, boolean isUploaded, String collectionID) {
        this.uri = uri;
        this.name = name;
        this.isUploaded = isUploaded;
        this.collectionID = collectionID;
    }

    public File getFile() {
        return new File(Uri.parse(uri).getPath());
    }
}
