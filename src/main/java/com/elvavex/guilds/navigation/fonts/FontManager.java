/*
 * Loads the UI typeface from the app's assets on first request and hands the same Typeface back on
 * every later call.
 */
package com.elvavex.guilds.navigation.fonts;

import android.graphics.Typeface;

import com.elvavex.guilds.GuildsApp;

/**
 * The UI font, assets/fonts/DejaVuSans.ttf, loaded once.
 */
public class FontManager {
    private static Typeface typeface;

    /**
     * Synchronized so two threads asking at once cannot both create the typeface.
     */
    public static synchronized Typeface getTypeface() {
        if (typeface == null)
            typeface = Typeface.createFromAsset(GuildsApp.getInstance().getAssets(), "fonts/DejaVuSans.ttf");
        return typeface;
    }
}
