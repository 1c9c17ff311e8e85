/*
 * A full-window dialog that downloads an image from a given URL and shows it in a zoomable
 * PhotoView, with a spinner while it loads and a close button. The constructor stores the URL, and
 * the download starts in onCreate once the views exist. On success the bitmap is shown and the
 * spinner stops. On failure the dialog cancels itself and shows a toast whose message depends on
 * whether the network is connected.
 */
package com.elvavex.guilds.AppTools.Tools.transit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.images.ImageLoader;
import com.rey.material.widget.ProgressView;

import uk.co.senab.photoview.PhotoView;

public class PhotoMapDialog extends Dialog implements View.OnClickListener {
    private String imageUrl;
    private PhotoView photoView;
    private ProgressView progress;

    public PhotoMapDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogMapCloseButton:
                // cancel rather than dismiss, so any cancel listener set on the dialog also runs.
                this.cancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_photo_map);
        // The dialog fills the window.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.getWindow().setBackgroundDrawableResource(R.color.transBlack6);

        this.photoView = (PhotoView) this.findViewById(R.id.imageView);
        this.progress = (ProgressView) this.findViewById(R.id.circularProgressView);
        // The spinner runs until one of the loader callbacks stops it.
        this.progress.start();

        this.findViewById(R.id.dialogMapCloseButton).setOnClickListener(this);

        ImageLoader.create(this.getContext()).loadBitmap(this.imageUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                super.onLoaded(bitmap);
                PhotoMapDialog.this.progress.stop();
                // Any exception thrown while setting the bitmap is caught and ignored.
                try {
                    photoView.setImageBitmap(bitmap);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailed(Exception exception) {
                super.onFailed(exception);
                // Stops the spinner and closes the dialog before showing the toast. Any exception
                // in this block is caught and ignored.
                try {
                    PhotoMapDialog.this.progress.stop();
                    PhotoMapDialog.this.cancel();
                    // Chooses the message by connectivity: a generic retry message when connected,
                    // and a needs-internet message otherwise.
                    if (NetworkUtils.isConnected()) {
                        ToastUtils.show(getContext(), "خطا در دریافت اطلاعات، از دوباره تلاش کنید");
                    } else {
                        ToastUtils.show(getContext(), "دسترسی به اینترنت مورد نیاز است!");
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
