/*
 * Converts dp to px using the display density, rounding to the nearest pixel. For example, 16 dp
 * at density 1.5 gives 24 px, and 1 dp at density 0.75 gives 1.
 */
package com.elvavex.guilds.navigation;

import android.content.Context;

public class DimensionUtils {

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int toPx(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
