/*
 * Provides a filter panel that collapses itself once it is first laid out. A one-shot global
 * layout listener calls animateCollapse, which runs HeightAnimation in mode 1 to shrink the panel
 * to zero height and then set it GONE. When that first collapse ends, the header, close button,
 * button row and roban are revealed, so they are already showing whenever the panel appears again.
 * The close, clear and search buttons each end in another collapse; clear and search first call
 * onFilterChanged.
 */
package com.elvavex.guilds.UIs.Views;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import libs.recycler.animators.items.ListItemAnimator;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.adapters.FilterFeatureAdapter;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;

public class FilterView extends RelativeLayout implements View.OnClickListener {
    /**
     * Stays true until the first collapse animation ends. While it is true, animateCollapse skips
     * onStateChanged, and the end callback performs the one-time reveal of the child views.
     */
    private boolean firstLayout = true;
    private LinearLayout buttonsHolder;
    private RecyclerView filtersRecyclerView;
    FilterListener listener;
    private TextView headerText;
    private View closeButton, roban;
    private int animatedHeight;
    /**
     * Starts at 0 and is set to 1 by each collapse.
     */
    private int state;
    private FilterFeatureAdapter.FeatureSelectListener itemListener = new FilterFeatureAdapter.FeatureSelectListener() {
        @Override
        public void onFilterClick(int position, Feature feature) {


        }
    };
    Button clearFiltersButton, searchButton;

    public FilterView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initViews();
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_filter_layout, this);
        roban = findViewById(R.id.filterRoban);
        closeButton = findViewById(R.id.filterCloseButton);
        headerText = (TextView) findViewById(R.id.filterHeader);
        buttonsHolder = (LinearLayout) findViewById(R.id.buttonsHolder);
        filtersRecyclerView = (RecyclerView) findViewById(R.id.filtersRecyclerView);
        clearFiltersButton = (Button) findViewById(R.id.clearFiltersButton);
        searchButton = (Button) findViewById(R.id.searchButton);

        filtersRecyclerView.setItemAnimator(new ListItemAnimator());
        filtersRecyclerView.getItemAnimator().setAddDuration(300);
        clearFiltersButton.setTypeface(FontManager.getTypeface());
        searchButton.setTypeface(FontManager.getTypeface());
        closeButton.setOnClickListener(this);
        headerText.setOnClickListener(this);
        clearFiltersButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // These stay hidden until the first animateCollapse animation finishes.
        buttonsHolder.setVisibility(GONE);
        roban.setVisibility(View.GONE);
        closeButton.setVisibility(GONE);
        headerText.setVisibility(GONE);
        headerText.setText("انتخاب کنید");
        // Ensure you call it only once :
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        animateCollapse();
                        // removeOnGlobalLayoutListener exists only from API 16, so older releases
                        // use the older name. Removing the listener after its first call stops
                        // later layout passes from collapsing the panel again.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    public void animateCollapse() {
        // A panel that is INVISIBLE or GONE is left untouched, so calling this on an already
        // collapsed panel does nothing.
        if (getVisibility() == View.VISIBLE) {
            // Mode 1 is the shrinking direction. The constructor also forces the panel VISIBLE and
            // resets its height to WRAP_CONTENT.
            HeightAnimation animation = new HeightAnimation(this, 300, 1);
            animatedHeight = animation.getHeight();
            startAnimation(animation);
            state = 1;
            // The listener is told at once, before any frame of the animation has run.
            if (!firstLayout && listener != null) {
                listener.onStateChanged(state);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the first collapse reveals the children; later collapses leave their
                    // visibility as it is.
                    if (firstLayout) {
                        firstLayout = false;
                        roban.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(VISIBLE);
                        headerText.setVisibility(VISIBLE);
                        buttonsHolder.setVisibility(VISIBLE);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }


    }


    public int getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterCloseButton:
                animateCollapse();
                break;
            case R.id.clearFiltersButton:
                // Unchecks every summary feature in the shared catalog before notifying, so
                // onFilterChanged already sees the cleared selection.
                for (Feature feature : GuildCityConfig.FeatureCatalog.getSummaryFeatures()) {
                    feature.isChecked = false;
                }
                if (listener != null) listener.onFilterChanged();
                animateCollapse();
                break;
            case R.id.searchButton:
                if (listener != null) listener.onFilterChanged();
                animateCollapse();
                break;
        }
    }


    public interface FilterListener {
        void onStateChanged(int state);

        void onFilterChanged();
    }


    /**
     * Animates the target's layout height. Mode 0 grows it from 0 up to the height it had when the
     * animation was built, and mode 1 shrinks it from that height down to 0.
     */
    private class HeightAnimation extends Animation {
        private View target;
        private int mode;
        private int startHeight;
        private RelativeLayout.LayoutParams layoutParams;

        public HeightAnimation(View target, int duration, int mode) {
            setDuration(duration);
            this.target = target;
            // The start height is read before the layout params below are changed.
            startHeight = this.target.getHeight();
            // The cast requires the target to sit in a RelativeLayout. The params are edited in
            // place and take effect through requestLayout.
            this.layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
            this.mode = mode;
            if (this.mode == 0) {
                layoutParams.height = 0;
            } else {
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            target.setVisibility(View.VISIBLE);
        }

        public int getHeight() {
            return target.getHeight();
        }

        @Override
        protected void applyTransformation(
                float interpolatedTime,
                Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Before the last frame, the height is scaled by interpolatedTime. For example, with a
            // start height of 600 px and interpolatedTime 0.25, mode 0 sets 150 and mode 1 sets
            // 450.
            if (interpolatedTime < 1) {

                if (mode == 0) {
                    layoutParams.height = (int) (startHeight * interpolatedTime);
                } else {
                    layoutParams.height = (int) (startHeight * (1 - interpolatedTime));
                }
                target.requestLayout();
            } else {
                // On the final frame, mode 0 hands the height back to WRAP_CONTENT so the view
                // follows its content, and mode 1 hides the view rather than leaving it at zero
                // height.
                if (mode == 0) {
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    target.requestLayout();
                } else {
                    target.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * A null listener is accepted, because every call site checks for it.
     */
    public void setListener(FilterListener listener) {
        this.listener = listener;
    }
}
