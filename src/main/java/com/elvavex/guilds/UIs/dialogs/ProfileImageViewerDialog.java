/*
 * Shows a profile picture in an untitled dialog with a transparent background. A circular progress
 * spinner runs until the image loads or fails. show does nothing for a null or empty URL or for
 * the default profile picture path, so no image is loaded for those.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppLogger;
import com.elvavex.guilds.images.ImageLoader;
import com.rey.material.widget.ProgressView;

public class ProfileImageViewerDialog extends Dialog {

    private String imageUrl;

    public ProfileImageViewerDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_profile_image);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        ImageView profileImage = (ImageView) findViewById(R.id.dialogProfileImage);
        final ProgressView progressView = (ProgressView) findViewById(R.id.circularProgressView);
        progressView.start();
        // Both callbacks run the ImageLoader's own handling first and then stop the spinner, so it
        // stops on success and on failure alike.
        ImageLoader.create(getContext()).loadImageWithCallback(imageUrl, profileImage, new ImageLoader.ImageLoadCallback(){
            @Override
            public void onLoaded(Bitmap bitmap) {
                super.onLoaded(bitmap);
                progressView.stop();
            }

            @Override
            public void onFailed(Exception e) {
                super.onFailed(e);
                progressView.stop();
            }
        });
    }

    @Override
    public void show() {
        if(imageUrl != null && !imageUrl.contentEquals("") && !imageUrl.contentEquals("/Images/DefaultProfilePictures/large.jpg")) {
            // Logs the URL each time the dialog is actually shown.
            AppLogger.log(imageUrl);
            super.show();
        }
    }
}
