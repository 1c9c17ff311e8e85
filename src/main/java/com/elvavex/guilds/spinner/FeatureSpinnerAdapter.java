/*
 * Shows a feature's values in a spinner behind a leading "choose" prompt row. Every list index is
 * shifted by one: position 0 is the prompt, and position n maps to featureValues entry n - 1, in
 * both getItem and getView. Each call to getView builds a new, fully styled PersianTextView, so no
 * recycled view is reused.
 */
package com.elvavex.guilds.spinner;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;
import com.elvavex.guilds.navigation.DimensionUtils;
import com.elvavex.guilds.navigation.TextFormatter;

public class FeatureSpinnerAdapter extends BaseAdapter {
    private Context context;
    private Feature feature;

    public FeatureSpinnerAdapter(Context context, Feature feature) {
        this.context = context;
        this.feature = feature;
    }

    private PersianTextView createTextView() {
        PersianTextView textView = new PersianTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeSmall));
        textView.setGravity(Gravity.RIGHT);
        textView.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
        textView.setPadding(DimensionUtils.dpToPx(20, context),
                DimensionUtils.dpToPx(3, context),
                DimensionUtils.dpToPx(20, context),
                DimensionUtils.dpToPx(3, context));
        return textView;
    }

    @Override
    public int getCount() {
        // One more than the number of values, to make room for the prompt row; a feature with no
        // values still yields that single row.
        return feature.featureValues.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The prompt row has no backing value, so callers get null for position 0; position 3
        // returns featureValues entry 2.
        return position == 0 ? null : feature.featureValues.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = createTextView();
        if (position == 0)
            textView.setText("انتخاب کنید");
        else
            textView.setText(TextFormatter.formatText(feature.featureValues.get(position - 1).name));
        return textView;
    }
}
