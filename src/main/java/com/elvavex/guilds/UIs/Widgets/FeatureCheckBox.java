/*
 * A CheckBox built only in code, which takes the FontManager typeface when it is constructed.
 */
package com.elvavex.guilds.UIs.Widgets;

import android.content.Context;
import android.widget.CheckBox;

import com.elvavex.guilds.navigation.fonts.FontManager;

public class FeatureCheckBox extends CheckBox {

    public FeatureCheckBox(Context context) {
        super(context);
        setTypeface(FontManager.getTypeface());
    }
}
