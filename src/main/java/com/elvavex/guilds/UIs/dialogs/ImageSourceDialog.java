/*
 * Shows a title-less dialog with a camera button and a gallery button, reports the choice through
 * the abstract onSourceSelected callback, then hides itself; the layout and listeners are set up
 * entirely in the constructor.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.elvavex.AntalyaGardi.R;

public abstract class ImageSourceDialog extends Dialog implements View.OnClickListener {


    /**
     * @param sourceType 1 for camera, 2 for gallery
     */
    public abstract void onSourceSelected(int sourceType);

    /**
     * Content and listeners are set here rather than in onCreate, so both buttons exist and are
     * wired as soon as the object is built.
     */
    public ImageSourceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_input_layout);
        setupButtons();
    }

    private void setupButtons() {
        findViewById(R.id.uploadDialogCameraButton).setOnClickListener(this);
        findViewById(R.id.uploadDialogGalleryButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uploadDialogCameraButton:
                onSourceSelected(1);
                break;
            case R.id.uploadDialogGalleryButton:
                onSourceSelected(2);
                break;
        }

        // Runs after the callback on every click, including ids other than the two buttons, which
        // report nothing; the dialog is hidden rather than dismissed.
        hide();

    }
}
