package com.elvavex.guilds.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.a.a.g_2;
import com.a.a.h.a.c_2;
import com.a.a.h.b.b_2;
import com.a.a.h.b.g;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;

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
     * Loads image from url and sets it as target's image
     *
     * @param imageUrl image URL
     * @param target   target imageView
     */
    public void loadImage(String imageUrl, ImageView target) {

        try {
            // With a null context the load is skipped and target keeps its current image.
            if (context != null) {
                g_2.b(context).a(imageUrl).a(target);
            }

        } catch (Exception e) {

        }
    }


    public void loadImage(Uri imageUrl, ImageView target) {

        try {
            if (context != null) {
                g_2.b(context).a(imageUrl).a(target);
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

                g_2.b(context)
                        .a(imageUrl)
                        .a(placeHolderId)
                        .a(target);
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
            g_2.b(context)
                    .a(imageUrl)
                    .j()
                    .a().a(R.drawable.user_default_profile_image)

                    .a(new b_2(target) {
                              @Override
                              protected void a(Bitmap resource) {
                                  // Rounding happens here, after loading, so the callback below
                                  // receives the plain bitmap and not the circular one.
                                  RoundedBitmapDrawable circularBitmapDrawable =
                                          RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                  circularBitmapDrawable.setCircular(true);
                                  a.setImageDrawable(circularBitmapDrawable);
                                  // callback may be null; loadImagePlain passes null.
                                  if (callback != null) {
                                      callback.onLoaded(resource);
                                  }
                              }

                              @Override
                              public void a(Exception e, Drawable errorDrawable) {
                                  // Base failure handling runs before the callback is told.
                                  super.a(e, errorDrawable);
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
            g_2.b(context)
                    .a(imageUrl)
                    .j()
                    .a(new g<Bitmap>() {

                        @Override
                        public void a(Bitmap resource, c_2 glideAnimation) {
                            // callback is called without a null check, so it must not be null
                            // here.
                            callback.onLoaded(resource);
                        }

                        @Override
                        public void a(Exception e, Drawable errorDrawable) {
                            super.a(e, errorDrawable);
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

                g_2.b(context)
                        .a(imageUrl)
                        .d()
                        .a(target);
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

            g_2.b(context)
                    .a(imageUrl)
                    .j()
                    .a(true)
                    .a(com.a.a.d.b.b_2.NONE)
                    .a(new g<Bitmap>() {

                        @Override
                        public void a(Bitmap resource, c_2 glideAnimation) {
                            callback.onLoaded(resource);
                        }

                        @Override
                        public void a(Exception e, Drawable errorDrawable) {
                            super.a(e, errorDrawable);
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
                g_2.b(context)
                        .a(imageUrl)
                        .a()
                        .a(target);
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
            g_2.b(context)
                    .a(imageUrl)
                    .j()
                    .a(new g<Bitmap>() {

                        @Override
                        public void a(final Bitmap resource, c_2 glideAnimation) {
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
                        public void a(Exception e, Drawable errorDrawable) {
                            super.a(e, errorDrawable);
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
            g_2.b(context)
                    .a(imageUrl)
                    .a(new b.a.a.a.a_2(context))
                    .a(target);

        } catch (Exception e) {

        }
    }

    public void loadAvatar(String imageUrl, ImageView target) { loadImagePlain(imageUrl, target); }
    public void loadBanner(String imageUrl, ImageView target) { loadImageTransformed(imageUrl, target); }
    public void loadImageWithCallback(String imageUrl, ImageLoadCallback callback) { loadBitmap(imageUrl, callback); }
}
