package com.elvavex.guilds.navigation.tools;

import android.app.Activity;
import android.net.Uri;

import com.elvavex.guilds.navigation.images.ImageFileUtils;

import java.io.File;

/**
 * Keeps copies of picked images in a folder under the app's files dir.
 */
public class ImageStore {
    private static ImageStore instance;
    private Activity activity;
    private ImageSaveCallback callback;
    private String folder = "";
    private String name;

    public static ImageStore getInstance(Activity activity) {
        if (instance == null)
            instance = new ImageStore();
        instance.activity = activity;
        return instance;
    }

    public ImageStore setCallback(ImageSaveCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageStore setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public ImageStore setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Copies the image to files/folder/name.jpg and reports its Uri; false when it cannot be read.
     */
    public boolean save(Uri source) {
        File dir = new File(activity.getFilesDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        if (!ImageFileUtils.copy(activity, source, file))
            return false;
        callback.onSaved(Uri.fromFile(file));
        return true;
    }

    public interface ImageSaveCallback {
        void onSaved(Uri path);
    }
}
