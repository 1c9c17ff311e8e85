/*
 * Shows a list of strings as PersianTextView rows built in code, each with small text, black
 * colour and fixed padding. getView builds a fresh text view on every call and does not reuse
 * convertView.
 */
package com.elvavex.guilds.stringadapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;
import com.elvavex.guilds.navigation.DimensionUtils;

import java.util.ArrayList;

public class StringAdapter extends ArrayAdapter<String> {
    public StringAdapter(Context context, ArrayList<String> items)
    {
        // The resource id is 0 because getView builds its own views and never inflates a layout.
        super(context,0, items);
    }

    private PersianTextView createTextView()
    {
        Context context=getContext();
        PersianTextView textView = new PersianTextView(context);

        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        float textSize = context.getResources().getDimension(R.dimen.textSizeSmall);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        textView.setTextColor(ContextCompat.getColor(context, R.color.black));


        // Padding is 0 on the left, 3 dp on top and bottom and 20 dp on the right, each converted
        // to pixels for the screen density.
        textView.setPadding( 0, DimensionUtils.dpToPx(3f,context),DimensionUtils.dpToPx(20f, context), DimensionUtils.dpToPx(3f, context));
        return textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PersianTextView textView = createTextView();

        // getItem(position) reads the string from the list given to the constructor.
        textView.setText(getItem(position));

        return textView;
    }
}
