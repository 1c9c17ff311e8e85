package com.elvavex.guilds.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.WebService.ApiStatics;

/**
 * Every load method swallows exceptions thrown while its request is built, so a request that
 * cannot be built ends silently, or with onFailed where a callback is given.
 */
public class ImageLoader {

    /**
     * Zero means "not read yet", so a dimension that resolves to 0 px is read again on every call.
     */
    private static int cachedMarkerWidth = 0;
    private static int cachedMarkerHeight = 0;

    private Context context;

    /**
     * Width and height read the same dimension, so markers are square; a 48 px dimension gives
     * 48×48 markers.
     */
    public static int getMarkerWidth() {

        if (cachedMarkerWidth == 0) {
            cachedMarkerWidth = GuildsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.marker_size);
        }

        return cachedMarkerWidth;
    }

    /**
     * Each call builds a new loader. Only the static marker sizes are shared between instances.
     */
    public static ImageLoader create(Context context) {
        ImageLoader imageLoader = new ImageLoader(context);
        return imageLoader;
    }

    public static int getMarkerHeight() {

        if (cachedMarkerHeight == 0) {
            cachedMarkerHeight = GuildsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.marker_size);
        }

        return cachedMarkerHeight;
    }

    /**
     * Gets Bitmap callback
     */
    public static class ImageLoadCallback {

        /**
         * Called after success on finish
         *
         * @param bitmap loaded icon
         */
        public void onLoaded(Bitmap bitmap) {

        }

        /**
         * Called after fail on finish
         *
         * @param exception failure exception
         */
        public void onFailed(Exception exception) {

        }
    }

    /**
     * Constructs an ImageLoader
     *
     * @param context context
     */
    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Glide's request for the URL; http(s) URLs go through ApiStatics.resolve, so that the
     * elvavex.server setting points them at its server.
     */
    private DrawableTypeRequest<String> load(String imageUrl) {
        return Glide.with(context).load(imageUrl != null && imageUrl.startsWith("http") ? ApiStatics.resolve(imageUrl) : imageUrl);
    }

    /**
     * Loads image from url and sets it as target's image
     *
     * @param imageUrl image URL
     * @param target   target imageView
     */
    public void loadImage(String imageUrl, ImageView target) {

        try {
            // With a null context the load is skipped and target keeps its current image.
            if (context != null) {
                load(imageUrl).into(target);
            }

        } catch (Exception e) {

        }
    }


    public void loadImage(Uri imageUrl, ImageView target) {

        try {
            if (context != null) {
                load(imageUrl.toString()).into(target);
            }

        } catch (Exception e) {

        }
    }
    /**
     * Loads image from url and sets target's image to the specified placeHolder resource
     * while fetching the img on background, then sets it as target's image
     *
     * @param imageUrl      image URL
     * @param target        target imageView
     * @param placeHolderId placeholder resource ID
     */
    public void loadImageWithPlaceholder(String imageUrl, ImageView target, int placeHolderId) {

        try {

            if (context != null) {

                load(imageUrl)
                        .placeholder(placeHolderId)
                        .into(target);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Loads image from the specified imageUrl, shows it as a circular image on target and fires the given callback
     *
     * @param imageUrl Image URL to be loaded
     * @param target   Image view on which image is to be shown
     * @param callback Image loading callback, may be null
     */
    public void loadImageWithCallback(String imageUrl, ImageView target, final ImageLoadCallback callback) {
        try {
            // This method has no context null check, and context is also used inside the success
            // callback to build the rounded drawable.
            load(imageUrl)
                    .asBitmap()
                    .centerCrop().placeholder(R.drawable.user_default_profile_image)

                    .into(new BitmapImageViewTarget(target) {
                              @Override
                              protected void setResource(Bitmap resource) {
                                  // Rounding happens here, after loading, so the callback below
                                  // receives the plain bitmap and not the circular one.
                                  RoundedBitmapDrawable circularBitmapDrawable =
                                          RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                  circularBitmapDrawable.setCircular(true);
                                  view.setImageDrawable(circularBitmapDrawable);
                                  // callback may be null; loadImagePlain passes null.
                                  if (callback != null) {
                                      callback.onLoaded(resource);
                                  }
                              }

                              @Override
                              public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                  // Base failure handling runs before the callback is told.
                                  super.onLoadFailed(e, errorDrawable);
                                  if (callback != null) {
                                      callback.onFailed(e);
                                  }
                              }
                          }
                    );

        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    /**
     * Loads image and fires callback on loading
     *
     * @param imageUrl image URL
     * @param callback Callback on loading
     */
    public void loadBitmap(String imageUrl, final ImageLoadCallback callback) {
        try {
            load(imageUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // callback is called without a null check, so it must not be null
                            // here.
                            callback.onLoaded(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            callback.onFailed(e);
                        }
                    });

        } catch (Exception e) {
            callback.onFailed(e);
        }
    }

    /**
     * Loads image from url without animation and sets it as target's image
     *
     * @param imageUrl image URL
     * @param target   target imageView
     */
    public void loadImageDontAnimate(String imageUrl, ImageView target) {
        try {
            if (context != null) {

                load(imageUrl)
                        .dontAnimate()
                        .into(target);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Loads image bypassing the cache and fires callback on loading
     *
     * @param imageUrl image URL
     * @param callback Callback on loading
     */
    public void loadBitmapDontAnimate(String imageUrl, final ImageLoadCallback callback) {
        try {

            load(imageUrl)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            callback.onLoaded(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            callback.onFailed(e);
                        }
                    });

        } catch (Exception e) {
            callback.onFailed(e);
        }
    }

    /**
     * Loads image from url with a transformation applied and sets it as target's image
     *
     * @param imageUrl image URL
     * @param target   target imageView
     */
    public void loadImageDefault(String imageUrl, ImageView target) {
        try {
            if (context != null) {
                load(imageUrl)
                        .centerCrop()
                        .into(target);
            }


        } catch (Exception e) {

        }
    }

    /**
     * Loads image, scales it to the marker size in background and fires callback on loading
     *
     * @param imageUrl image URL
     * @param callback Callback on loading
     */
    public void loadScaledBitmap(String imageUrl, final ImageLoadCallback callback) {
        try {
            load(imageUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Scaling runs in doInBackground off the main thread. onPostExecute
                            // runs on the main thread, so callers may update views or the map
                            // directly.
                            new AsyncTask<Void, Void, Bitmap>() {

                                @Override
                                protected void onPostExecute(Bitmap result) {
                                    super.onPostExecute(result);
                                    // The callback gets the scaled copy, e.g. a 512×512 icon
                                    // reduced to getMarkerWidth()×getMarkerHeight(), never the
                                    // loaded bitmap.
                                    callback.onLoaded(result);
                                }

                                @Override
                                protected Bitmap doInBackground(Void... params) {
                                    // filter=true smooths the result when downscaling.
                                    return Bitmap.createScaledBitmap(resource, getMarkerWidth(), getMarkerHeight(), true);
                                }
                            }.execute();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            callback.onFailed(e);
                        }
                    });

        } catch (Exception e) {
            callback.onFailed(e);
        }
    }

    /**
     * Loads image from url as a circular image and sets it as target's image, without callback
     *
     * @param imageUrl image URL
     * @param target   target imageView
     */
    public void loadImagePlain(String imageUrl, ImageView target) {

        try {
            // A null callback is allowed because loadImageWithCallback checks for it.
            loadImageWithCallback(imageUrl, target, null);

        } catch (Exception e) {

        }
    }

    /**
     * Loads image from url, applies a bitmap transformation and sets it
     * as target's image
     *
     * @param imageUrl image URL
     * @param target   target imageView
     */
    public void loadImageTransformed(String imageUrl, ImageView target) {
        try {
            load(imageUrl)
                    .bitmapTransform(new b.a.a.a.a_2(context))
                    .into(target);

        } catch (Exception e) {

        }
    }

    public void loadAvatar(String imageUrl, ImageView target) { loadImagePlain(imageUrl, target); }
    public void loadBanner(String imageUrl, ImageView target) { loadImageTransformed(imageUrl, target); }
    public void loadImageWithCallback(String imageUrl, ImageLoadCallback callback) { loadBitmap(imageUrl, callback); }
}
