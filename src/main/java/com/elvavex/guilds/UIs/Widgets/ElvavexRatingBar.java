/*
 * Builds five PersianTextView stars in code, each tagged with its 1-based position, in a
 * right-to-left row so that the first child sits on the right. A tap stores the tapped star's tag
 * as the rating, redraws the stars and then tells the listener, if there is one.
 */
package com.elvavex.guilds.UIs.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;

/**
 * Five star glyphs; tapping the n-th star (counted from the right) sets the rating to n.
 */
public class ElvavexRatingBar extends LinearLayout implements View.OnClickListener {
    private int rating;
    private OnRatingChangedListener listener;

    public ElvavexRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
        for (int i = 1; i <= 5; i++) {
            TextView star = new PersianTextView(context);
            star.setTextSize(28);
            star.setTag(i);
            star.setOnClickListener(this);
            addView(star);
        }
        // Starts with every star empty.
        setRating(0);
    }

    @Override
    public void onClick(View v) {
        setRating((Integer) v.getTag());
        if (listener != null)
            listener.onRatingChanged(this);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        // Children 0 to rating-1 get the filled glyph, so rating 3 fills the three rightmost
        // stars. Zero or a negative value empties them all, and any value above 5 fills all five.
        for (int i = 0; i < 5; i++)
            ((TextView) getChildAt(i)).setText(i < rating ? R.string.starFilledIcon : R.string.starEmptyIcon);
    }

    public void setListener(OnRatingChangedListener listener) {
        this.listener = listener;
    }

    public interface OnRatingChangedListener {
        void onRatingChanged(ElvavexRatingBar ratingBar);
    }
}
