/*
 * Provides a refresh button over the map with an icon and a message that hides itself three
 * seconds after it appears. It fades in on construction. A tap spins the icon, fades the button
 * out and sets it GONE, then passes the click to the listener set through setOnRefreshListener.
 */
package com.elvavex.guilds.UIs.Views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.navigation.AnimationHelper;

public class MapRefreshInAreaButton extends LinearLayout {
    TextView iconText, messageText;
    View.OnClickListener refreshListener;
    /**
     * The interval equals the 3000 ms total, so onTick does no work and onFinish alone hides the
     * message. This one timer is restarted rather than duplicated.
     */
    private CountDownTimer hideMessageTimer = new CountDownTimer(3000, 3000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (messageText != null) messageText.setVisibility(GONE);
        }
    };

    public MapRefreshInAreaButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public MapRefreshInAreaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public MapRefreshInAreaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initViews();
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_map_refresh_button, this);
        iconText = (TextView) findViewById(R.id.refreshMapButtonIcon);
        messageText = (TextView) findViewById(R.id.refreshMapButtonMessage);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The built-in rotate and fade start before the external listener runs.
                onRefreshClicked();
                if (refreshListener != null) refreshListener.onClick(v);
            }
        });
        show();
    }

    public void show() {
        this.setVisibility(VISIBLE);
        AnimationHelper.fadeIn(this, 300, null);
        showMessage();
    }

    public void onRefreshClicked() {
        AnimationHelper.rotate(iconText, 1000, null);
        AnimationHelper.fadeOut(this, 500, new AnimationHelper.AnimationListener() {
            @Override
            public void onAnimationEnd(View view) {
                setVisibility(GONE);
            }
        });
    }

    public void showMessage() {
        // When the button is GONE, show sets it VISIBLE before calling back into showMessage, so
        // the second call takes the else branch and the recursion stops after one level.
        if (this.getVisibility() == GONE) {
            show();
        } else {
            messageText.setVisibility(VISIBLE);
            // Calling cancel before start restarts the countdown, so the message stays a full 3 s
            // after the latest call.
            hideMessageTimer.cancel();
            hideMessageTimer.start();
        }

    }

    public void setOnRefreshListener(OnClickListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
