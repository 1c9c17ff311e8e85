/*
 * Shows a list of strings in a spinner and treats entry 0 as a prompt, drawing it gray and the
 * rest black. The caller must supply the prompt as the list's first element, since getCount and
 * getItem index the list directly with no offset. getView makes a fresh PersianTextView on every
 * call.
 */
package com.elvavex.guilds.spinner;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;
import com.elvavex.guilds.navigation.DimensionUtils;

import java.util.List;

public class StringSpinnerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private, so code in this package can reach the list directly.
     */
    List<String> items;

    public StringSpinnerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    private PersianTextView createTextView(){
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = createTextView();
        textView.setText(items.get(position));
        // The color is set after the text because createTextView starts every view as black; only
        // position 0 is switched to gray.
        if (position == 0)
            textView.setTextColor(ContextCompat.getColor(context, R.color.gray));
        else
            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
        return textView;
    }
}
