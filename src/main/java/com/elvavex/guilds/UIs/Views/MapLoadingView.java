/*
 * Provides a loading overlay with a title and a spinner glyph that rotates from construction on.
 * It starts INVISIBLE. startLoading makes it visible and fades it in over 500 ms, and
 * finishLoading fades it out over 500 ms and only then sets it GONE.
 */
package com.elvavex.guilds.UIs.Views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.navigation.AnimationHelper;

public class MapLoadingView extends RelativeLayout {
    private TextView titleText,spinnerText;

    public MapLoadingView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public MapLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public MapLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initViews();
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_map_loading_layout, this);
        titleText = (TextView) findViewById(R.id.mapLoadingTitle);
        spinnerText = (TextView) findViewById(R.id.mapLoadingSpiner);
        // INVISIBLE keeps the view's layout space without drawing it. finishLoading() later sets GONE,
        // which drops that space.
        this.setVisibility(View.INVISIBLE);
        startSpinner();
    }

    private void startSpinner() {
        // With a single target value, ObjectAnimator takes the current rotation as the start, so
        // starting from 0 each cycle is one full turn. Linear interpolation over 1000 ms gives a
        // steady one turn per second.
        ObjectAnimator spinnerAnimator =ObjectAnimator.ofFloat(spinnerText,"rotation",360);
        spinnerAnimator.setDuration(1000);
        // The repeat is infinite, so the spinner keeps turning whatever the view's visibility.
        spinnerAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinnerAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(spinnerAnimator);
        animSet.start();

    }

    public void startLoading() {
        setVisibility(VISIBLE);
        AnimationHelper.fadeIn(this, 500, null);

    }
    public void finishLoading(){
        AnimationHelper.fadeOut(this, 500, new AnimationHelper.AnimationListener() {
            @Override
            public void onAnimationEnd(View view) {
                // Visibility drops to GONE only once the fade-out reports that it has ended.
                setVisibility(GONE);
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

}
