/*
 * Pager adapter for a full-screen photo viewer that starts with no pages and grows as addPhotos
 * appends photos. Each page inflates a zoomable PhotoView with a progress spinner and loads the
 * photo's large image asynchronously. The spinner stops on both success and failure, and a failed
 * load falls back to the default icon.
 */
package com.elvavex.guilds.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.images.ImageLoader;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    private List<PhotoModel> photos;

    public PhotoPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        photos = new ArrayList<>();
    }

    /**
     * Appends to the existing list rather than replacing it, then notifies the pager so that
     * getCount reflects the new size.
     */
    public void addPhotos(List<PhotoModel> photos) {
        for (PhotoModel item : photos) {
            this.photos.add(item);
        }

        notifyDataSetChanged();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast requires the root of photo_dialog_pager_item to be a RelativeLayout; any other
        // root throws ClassCastException here and in isViewFromObject.
        container.removeView((RelativeLayout) object);
    }


    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        final View myImageLayout = inflater.inflate(R.layout.photo_dialog_pager_item, null);
        final PhotoView imageView = (PhotoView) myImageLayout.findViewById(R.id.imageView);
        final ProgressView progressView = (ProgressView) myImageLayout.findViewById(R.id.circularProgressView);
        // The spinner runs until the image loader calls back, and both callbacks stop it.
        progressView.start();

        ImageLoader.create(context).loadImageWithCallback(photos.get(position).picture.largeImageUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                progressView.stop();
            }

            @Override
            public void onFailed(Exception e) {
                imageView.setImageResource(R.drawable.default_image_icon);
                progressView.stop();
            }
        });

        view.addView(myImageLayout);
        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (RelativeLayout) object;
    }
}
