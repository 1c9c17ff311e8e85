/*
 * Pager adapter for intro slides, with one page for each IntroSlide in the list it was given. Each
 * page inflates intro_slide_image and shows the slide's drawable resource.
 */
package com.elvavex.guilds.slider.intro;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvavex.AntalyaGardi.R;

import java.util.List;

public class IntroSlidePagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<IntroSlide> slides;

    public IntroSlidePagerAdapter(Context context, List<IntroSlide> slides) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.slides = slides;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // As in isViewFromObject, this casts to RelativeLayout, so the root of intro_slide_image
        // must be one.
        container.removeView((RelativeLayout) object);
    }


    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        final View myImageLayout = inflater.inflate(R.layout.intro_slide_image, null);
        final ImageView sliderImage = (ImageView) myImageLayout.findViewById(R.id.introSlideImage);
        // A resource id of 0 marks a slide without an image, and its ImageView is cleared instead.
        if (slides.get(position).imageResource != 0) {
            sliderImage.setImageResource(slides.get(position).imageResource);
        } else {
            try {
                sliderImage.setImageBitmap(null);
            } catch (Exception exp) {

            }
        }
        view.addView(myImageLayout);
        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (RelativeLayout) object;
    }
}
