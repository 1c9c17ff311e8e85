/*
 * Shows a message as a centered toast whose view is a padded PersianTextView with white text on
 * the toaster_bg drawable. One static Toast is shared across all calls, so each new message
 * cancels the one still on screen before it appears.
 */
package com.elvavex.guilds.UIs;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;

public class ToastUtils {
    /**
     * Holds the last toast shown so the next call can cancel it; it is static, so it is shared by
     * every caller.
     */
    private static Toast currentToast;

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    /**
     * A null context returns without showing anything. The padding values are raw pixels.
     */
    public static void show(Context context, String message, int duration) {
        if (context == null) return;
        if (currentToast != null) {
            currentToast.cancel();
        }

        currentToast = new Toast(context);
        PersianTextView textView = new PersianTextView(context);
        textView.setBackgroundResource(R.drawable.toaster_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setText(message);
        textView.setPadding(20, 5, 20, 5);
        currentToast.setView(textView);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.show();

    }
}
