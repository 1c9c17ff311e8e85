/*
 * Starts a camera capture or a gallery pick for one image and reports the result through a
 * callback. All state is static. setActivity must supply the host before either launch, each
 * launch stores the callback and the source, and the host must forward its onActivityResult here.
 * Only one pick can be pending, because a new launch overwrites the callback, the source and the
 * camera file.
 */
package com.elvavex.guilds.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

public class ImagePicker {
    private static final int CAMERA = 1;
    private static final int GALLERY = 2;
    /**
     * The request code links a result to this class; onActivityResult ignores any other code.
     */
    private static final int PICK_IMAGE_REQUEST = 13721;
    private static int source;
    private static ImagePickerCallback callback;
    public static File imageFile;
    public static AppCompatActivity activity;

    /**
     * Creates an empty .jpg under the Camera folder of the public DCIM directory, with a timestamp
     * in the prefix; createTempFile adds its own random part to keep the name unique. Returns null
     * when the file cannot be created.
     */
    public static File createImageFile(Context context) {
        File image = null;
        try {
            // Create an image file name
            String imageFileName = "img_easyImagePicker_temp_" + System.currentTimeMillis();
            File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.getMessage();
        }

        return image;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE_REQUEST) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The camera writes the photo to the file given as EXTRA_OUTPUT, so its URI
                    // comes from the stored imageFile rather than from the result intent. A
                    // gallery pick carries its URI in data. Result codes other than OK and
                    // CANCELED trigger no callback.
                    if (source == CAMERA) {
                        if (callback != null)
                            callback.onImagePicked(false, Uri.fromFile(imageFile));
                    } else {
                        if (callback != null)
                            callback.onImagePicked(false, data.getData());
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    if (callback != null)
                        callback.onImagePicked(true, null);
                    break;
            }
        }
    }

    public static void setActivity(AppCompatActivity activity) {
        ImagePicker.activity = activity;
    }

    public static void launchCamera(ImagePickerCallback callback) {
        try
        {
            ImagePicker.callback = callback;
            source = CAMERA;

            imageFile = createImageFile(activity);

            Uri uri;

            // Up to KITKAT the camera app gets a plain file URI. Later versions get a content URI
            // from FileProvider, and this authority must match the provider registered for the
            // app.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                uri = Uri.fromFile(imageFile);
            } else {
                uri = FileProvider.getUriForFile(activity, "com.elvavex.AntalyaGardi.provider", imageFile);
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }
        catch (Exception ex)
        {
            // No file or no camera app: the pick ends as a cancel.
            if (callback != null)
                callback.onImagePicked(true, null);
        }
    }

    public static void launchGallery(ImagePickerCallback callback) {
        try {
            ImagePicker.callback = callback;
            source = GALLERY;
            // ACTION_GET_CONTENT with an image MIME type lets the user choose any app that can
            // return an image.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
        } catch (Exception ex) {
            if (callback != null)
                callback.onImagePicked(true, null);
        }
    }

    public interface ImagePickerCallback {
        /**
         * canceled is true with a null uri when the user backs out or the launch fails. Otherwise
         * canceled is false and uri points to the image.
         */
        void onImagePicked(boolean canceled, Uri uri);
    }
}
