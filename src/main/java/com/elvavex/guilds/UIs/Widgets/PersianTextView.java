/*
 * A TextView that takes the FontManager typeface whether it is built in code or inflated from XML.
 * The one-argument constructor passes null attributes to the two-argument one.
 */
package com.elvavex.guilds.UIs.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvavex.guilds.navigation.fonts.FontManager;

public class PersianTextView extends TextView {

    public PersianTextView(Context context) {
        this(context, null);
    }

    public PersianTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontManager.getTypeface());
    }
}
