/*
 * Shows a plain list of strings in a spinner, one row per entry with no prompt row, and writes
 * each entry to the Android log as it is drawn. getView reuses recycled rows and replaces only
 * their text, since the style is fixed when createTextView makes the row.
 */
package com.elvavex.guilds.spinner;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;
import com.elvavex.guilds.navigation.DimensionUtils;

import java.util.List;

public class LoggingSpinnerAdapter extends BaseAdapter{
    private Context context;
    private List<String> items;

    public LoggingSpinnerAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    private PersianTextView createTextView() {
        PersianTextView textView = new PersianTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeSmall));
        textView.setTextColor(ContextCompat.getColor(context, R.color.black));
        textView.setPadding(0, DimensionUtils.dpToPx(3, context), DimensionUtils.dpToPx(20, context), DimensionUtils.dpToPx(3, context));
        return textView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersianTextView textView;
        if (convertView == null)
            textView = createTextView();
        else
            textView = (PersianTextView) convertView;

        textView.setText(items.get(position));
        // Logs at info level under the tag "spinnerItems" on every bind, so scrolling or reopening
        // the spinner logs the same entries again.
        Log.i("spinnerItems", items.get(position));
        return textView;
    }
}
