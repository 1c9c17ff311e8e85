/*
 * Shows a full-screen square crop of the image at the given URI and passes the result to a
 * subclass through onCropResult. Confirming asks the crop view to crop asynchronously. Its
 * completion listener starts a SaveCropTask, which writes the bitmap as a JPEG into the cache
 * directory off the main thread. The task then returns the file URI on the main thread through
 * finishWithResult, which reports it and closes the dialog. The cancel button reports a cancel
 * with a null URI.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public abstract class CropDialog extends Dialog implements View.OnClickListener {


    private CropImageView cropView;
    private Uri sourceUri;
    Button cancelButton, confirmButton;

    public CropDialog(Context context, Uri sourceUri) {
        super(context);
        this.sourceUri = sourceUri;
    }

    private void finishWithResult(Uri result) {
        // A crop that could not be saved ends as a cancel.
        onCropResult(result == null, result);
        // The dialog closes only after the subclass has received the result.
        this.cancel();
    }

    /**
     * Receives (true, null) from the cancel button or a failed save, and (false, fileUri) after a
     * successful save.
     */
    public abstract void onCropResult(boolean isCancelled, Uri resultUri);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancellCrop:
                onCropResult(true, null);
                this.cancel();
                break;

            case R.id.selectCrop:
                // The dialog stays open here; the result arrives later in the completion listener
                // set in onCreate.
                cropView.getCroppedImageAsync();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_crop_image_profile);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.transBlack6);

        cancelButton = (Button) findViewById(R.id.cancellCrop);
        confirmButton = (Button) findViewById(R.id.selectCrop);
        cancelButton.setTypeface(FontManager.getTypeface());
        confirmButton.setTypeface(FontManager.getTypeface());
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        cropView = (CropImageView) findViewById(R.id.cropImageView);
        // The 1:1 ratio keeps the crop frame square, so every saved crop is square.
        cropView.setAspectRatio(1, 1);
        cropView.setImageUriAsync(sourceUri);
        cropView.setMultiTouchEnabled(true);
        cropView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                // Writing the file is moved to a background thread so that compressing a large
                // bitmap does not block the UI.
                new SaveCropTask(result.getBitmap()).execute();
            }
        });

    }

    class SaveCropTask extends AsyncTask<Void, Void, Uri> {

        private Bitmap bitmap;

        public SaveCropTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        protected Uri cropToFile(Void... params) {
            try {
                // Every save writes the same cache file name, so each crop replaces the file from
                // the previous one.
                File cropFile = new File(getContext().getCacheDir() + "/temp");
                FileOutputStream cropStream = new FileOutputStream(cropFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, cropStream);
                cropStream.flush();
                cropStream.close();
                // The bitmap is recycled once written and must not be drawn or reused afterwards.
                bitmap.recycle();
                return Uri.fromFile(cropFile);

            } catch (Exception e) {
                // Any failure while writing yields null, which finishWithResult reports as a
                // cancel.
                return null;
            }
        }

        protected void deliverResult(Uri result) {
            super.onPostExecute(result);
            // Runs on the main thread because it is reached from onPostExecute, so the subclass
            // callback can touch views.
            finishWithResult(result);
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return cropToFile(params);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            deliverResult(uri);
        }
    }
}
