package com.a.a.h.b;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Stand-in for Glide's BitmapImageViewTarget under its obfuscated names (see com.a.a.g_2): a is the
 * view, a(Bitmap) sets a loaded bitmap on it and a(Exception, Drawable) shows the error drawable.
 */
public abstract class b_2 extends BitmapImageViewTarget {
    protected final ImageView a;

    public b_2(ImageView view) {
        super(view);
        a = view;
    }

    @Override
    protected void setResource(Bitmap resource) {
        a(resource);
    }

    protected void a(Bitmap resource) {
        super.setResource(resource);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        a(e, errorDrawable);
    }

    public void a(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }
}
