/*
 * Builds a centred vertical column of three views in code, all in the FontManager typeface: a
 * large glyph, a message and a button. setContent fills all three and makes the view visible, and
 * show(int, String, String) and showMessage pass straight through to it. A click on the button
 * reaches the RetryActionListener, if one is set.
 */
package com.elvavex.guilds.UIs.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavex.guilds.navigation.fonts.FontManager;

/**
 * A glyph, a message and an action button. setContent and the show variants fill it and make it
 * visible. An empty button text hides the button.
 */
public class RetryView extends LinearLayout implements View.OnClickListener {
    private final TextView iconView, messageView;
    private final Button actionButton;
    private RetryActionListener listener;

    public RetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Sizes are in sp, since setTextSize is given one argument: 48 for the glyph, 16 for the
        // message and 14 for the button. The order of the addText calls is the order from top to
        // bottom.
        iconView = addText(new TextView(context), 48);
        messageView = addText(new TextView(context), 16);
        actionButton = addText(new Button(context), 14);
        actionButton.setOnClickListener(this);
    }

    /**
     * Shared setup for each child. It returns the same view typed as T, so the final fields can
     * keep their Button or TextView type.
     */
    private <T extends TextView> T addText(T view, int size) {
        view.setTypeface(FontManager.getTypeface());
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setContent(int iconRes, String message, String actionText) {
        iconView.setText(iconRes);
        messageView.setText(message);
        actionButton.setText(actionText);
        // actionText must not be null. An empty string hides the button, and any other text shows
        // it again, even after hideAction.
        actionButton.setVisibility(actionText.isEmpty() ? GONE : VISIBLE);
        show();
    }

    public void show(int iconRes, String message, String actionText) {
        setContent(iconRes, message, actionText);
    }

    public void showMessage(int iconRes, String message, String actionText) {
        show(iconRes, message, actionText);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hideAction() {
        actionButton.setVisibility(GONE);
    }

    public void setActionListener(RetryActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onAction(v);
            // Both callbacks run on every click, onAction first. Both default to doing nothing.
            listener.onRetry(v);
        }
    }

    /** Implementations override the one method they answer with. */
    public static abstract class RetryActionListener {
        public void onAction(View v) {}
        public void onRetry(View v) {}
    }
}
