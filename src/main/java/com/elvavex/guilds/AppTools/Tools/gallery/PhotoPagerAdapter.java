/*
 * Supplies a pager with one zoomable photo page per URL in the list. instantiateItem inflates a
 * page with a PhotoView and a progress spinner, starts the spinner and has ImageLoader fetch the
 * URL. The callback shows the bitmap, or a default image on failure, and stops the spinner. The
 * inflated view is itself the page key, so isViewFromObject compares by identity and destroyItem
 * removes that view directly.
 */
package com.elvavex.guilds.AppTools.Tools.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.images.ImageLoader;
import com.rey.material.widget.ProgressView;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    Context context;
    List<String> imageUrls;

    public PhotoPagerAdapter(Context context, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_exchange_item, container, false);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
        final ProgressView progressView = (ProgressView) view.findViewById(R.id.circularProgressView);
        progressView.start();
        ImageLoader.create(context).loadImageWithCallback(imageUrls.get(position), new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                super.onLoaded(bitmap);
                // Any exception while updating the views is caught and dropped, leaving the page
                // as it was.
                try {
                    photoView.setImageBitmap(bitmap);
                    progressView.stop();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(Exception error) {
                super.onFailed(error);
                try {
                    photoView.setImageResource(R.drawable.default_image_icon);
                    progressView.stop();
                } catch (Exception e) {
                }

            }
        });


        // PagerAdapter leaves adding the page to the container to this method.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
