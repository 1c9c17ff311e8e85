package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Stand-in for Android Image Cropper's view (not served here): shows the image, and the crop is the
 * largest centred rectangle of the aspect ratio set with setAspectRatio(x, y). Loading and cropping run off the
 * main thread; the image and the listener are answered on it.
 */
public class CropImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private int aspectX = 1, aspectY = 1;
    private Bitmap bitmap;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the crop's aspect ratio, width to height. */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    /** The stand-in has no crop window to move or pinch, so there is no gesture to enable. */
    public void setMultiTouchEnabled(boolean enabled) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    decoded = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // an unreadable image leaves the view empty
                }
                final Bitmap image = decoded;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = image;
                        setImageBitmap(image);
                    }
                });
            }
        }).start();
    }

    /** Crops the shown image and hands the result (no bitmap when there is no image) to the listener. */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = null;
                if (source != null) {
                    int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
                    int height = width * aspectY / aspectX;
                    cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                            (source.getHeight() - height) / 2, width, height);
                    if (cropped == source) {
                        // a crop of the whole image is the image itself; the caller may recycle it
                        cropped = source.copy(source.getConfig(), false);
                    }
                }
                final CropResult result = new CropResult(cropped);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCropImageComplete(CropImageView.this, result);
                    }
                });
            }
        }).start();
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The cropped image. */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }
}
