/*
 * Pager adapter for a photo slider whose pages report clicks to a subclass through onItemClick.
 * With photos, it shows each one loaded from its large image URL, plus one trailing extra page.
 * With an empty list, it shows a single placeholder page in the theme colour. Whether the list is
 * empty is decided once, in the constructor.
 */
package com.elvavex.guilds.slider;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.images.ImageLoader;

import java.util.List;

public abstract class ClickablePagerAdapter extends PagerAdapter {
    private List<PhotoModel> photos;
    private LayoutInflater inflater;
    private Context context;
    private boolean empty = false;

    public ClickablePagerAdapter(Context context, List<PhotoModel> photos) {
        this.photos = photos;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Fixed at construction, so photos added to the list later do not change this flag.
        if (photos.size() == 0) {
            empty = true;
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // For example, three photos give four pages at positions 0 to 3, and no photos give one
        // page.
        if (empty)
            return 1;
        else
            return photos.size() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        final View myImageLayout = inflater.inflate(R.layout.inner_page_slider_item, null);
        ImageView sliderImage = (ImageView) myImageLayout.findViewById(R.id.sliderImage);


        if (position == photos.size() && !empty) {
            // the extra page after the last photo is not added to the container
        } else {
            if (empty) {
                sliderImage.setImageResource(R.drawable.default_image_icon);
                sliderImage.setBackgroundColor(ContextCompat.getColor(context, R.color.GuildsThemeColor));
            } else {
                ImageLoader.create(context).loadImageWithPlaceholder(photos.get(position).picture.largeImageUrl, sliderImage, R.drawable.default_image_icon);
            }
            myImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the pager position. In the empty case it is 0 with empty true, so it
                    // must not be used to index into photos.
                    onItemClick(position, empty);
                }
            });
            view.addView(myImageLayout);
        }
        return myImageLayout;
    }

    public abstract void onItemClick(int position, boolean empty);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
