package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.elvavex.guilds.Logics.WebService.ApiStatics;

/**
 * Stand-in for Glide 3 under its obfuscated names (the app's shrunk copy; the served Glide 3.7.0 does
 * the work): b(context) is Glide.with, a(url) load, and the request steps hand on to Glide's
 * (see DrawableRequest, BitmapRequest). http(s) URLs go through ApiStatics.resolve first.
 */
public class g_2 {
    private final RequestManager manager;

    private g_2(RequestManager manager) {
        this.manager = manager;
    }

    public static g_2 b(Context context) {
        return new g_2(Glide.with(context));
    }

    public DrawableRequest a(String url) {
        return new DrawableRequest(manager.load(url != null && url.startsWith("http") ? ApiStatics.resolve(url) : url));
    }

    public DrawableRequest a(Uri uri) {
        return a(uri.toString());
    }

    /** Glide's drawable request: a(int) placeholder, d() dontAnimate, a() centerCrop, a(t) bitmapTransform, j() asBitmap, a(view) into. */
    public static class DrawableRequest {
        private final DrawableTypeRequest<String> request;

        DrawableRequest(DrawableTypeRequest<String> request) {
            this.request = request;
        }

        public DrawableRequest a(int placeholderId) {
            request.placeholder(placeholderId);
            return this;
        }

        public DrawableRequest d() {
            request.dontAnimate();
            return this;
        }

        public DrawableRequest a() {
            request.centerCrop();
            return this;
        }

        public DrawableRequest a(Transformation<Bitmap> transformation) {
            request.bitmapTransform(transformation);
            return this;
        }

        public BitmapRequest j() {
            return new BitmapRequest(request.asBitmap());
        }

        public void a(ImageView target) {
            request.into(target);
        }
    }

    /** Glide's bitmap request: a() centerCrop, a(int) placeholder, a(boolean) skipMemoryCache, a(strategy) diskCacheStrategy, a(target) into. */
    public static class BitmapRequest {
        private final BitmapTypeRequest<String> request;

        BitmapRequest(BitmapTypeRequest<String> request) {
            this.request = request;
        }

        public BitmapRequest a() {
            request.centerCrop();
            return this;
        }

        public BitmapRequest a(int placeholderId) {
            request.placeholder(placeholderId);
            return this;
        }

        public BitmapRequest a(boolean skipMemoryCache) {
            request.skipMemoryCache(skipMemoryCache);
            return this;
        }

        public BitmapRequest a(DiskCacheStrategy strategy) {
            request.diskCacheStrategy(strategy);
            return this;
        }

        public void a(Target<Bitmap> target) {
            request.into(target);
        }
    }
}
