package com.a.a.h.b;

import android.graphics.drawable.Drawable;

import com.a.a.h.a.c_2;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/** Stand-in for Glide's SimpleTarget under its obfuscated names (see com.a.a.g_2): a(resource, animation) on success, a(e, drawable) on failure. */
public abstract class g<T> extends SimpleTarget<T> {

    public abstract void a(T resource, c_2 animation);

    public void a(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onResourceReady(T resource, GlideAnimation<? super T> animation) {
        a(resource, null);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        a(e, errorDrawable);
    }
}
