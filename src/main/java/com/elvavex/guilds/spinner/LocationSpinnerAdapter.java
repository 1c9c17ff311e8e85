/*
 * Adapts a list of offline city, province or country models to a spinner, with a prompt row for
 * that kind placed first. The constructor inspects the class of the first item once and records
 * the kind. getCount and getView then branch on that kind, to size the list and to cast each item
 * to the right model so its name can be shown. Rows from position 1 onward map to list entry pos -
 * 1.
 */
package com.elvavex.guilds.spinner;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.OfflineCityModel;
import com.elvavex.guilds.Logics.Models.OfflineCountryModel;
import com.elvavex.guilds.Logics.Models.OfflineProvinceModel;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;
import com.elvavex.guilds.navigation.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationSpinnerAdapter<ItemType> extends BaseAdapter {
    /**
     * Being final and initialized with constants, these fields are constant expressions, which is
     * what lets getView use them as switch case labels.
     */
    private final int kindNone = 0;
    private final int kindCity = 1;
    private final int kindProvince = 2;
    private final int kindCountry = 3;
    private Context context;
    private List<ItemType> items;
    /**
     * Stays at its default of 0, which equals kindNone, when the list is empty, because the
     * detection block below runs only for a non-empty list.
     */
    private int itemKind;

    public LocationSpinnerAdapter(List<ItemType> items, Context context) {
        this.context = context;

        // A null list is replaced by an empty one, so the later size and get calls have a list to
        // work on.
        if (items == null) {
            this.items = new ArrayList<>();
            itemKind = kindNone;
        } else
            this.items = items;

        if (this.items.size() > 0) {
            // Only the first element decides the kind; every other element must be of the same
            // model class, or the casts in getView throw ClassCastException.
            ItemType item = this.items.get(0);
            if (item instanceof OfflineCityModel)
                itemKind = kindCity;
            else if (item instanceof OfflineProvinceModel)
                itemKind = kindProvince;
            else if (item instanceof OfflineCountryModel)
                itemKind = kindCountry;
            else itemKind = kindNone;
        }
    }

    private PersianTextView createTextView() {
        PersianTextView textView = new PersianTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeSmall));
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setPadding(0, DimensionUtils.dpToPx(3, context), DimensionUtils.dpToPx(20, context), DimensionUtils.dpToPx(3, context));
        return textView;
    }

    @Override
    public int getCount() {
        // A kind of kindNone, which includes an empty or null list, gives zero rows and no prompt;
        // a list of three cities gives four rows.
        return itemKind == kindNone ? 0 : items.size() + 1;
    }

    @Override
    public ItemType getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        PersianTextView textView;
        // Reused views are cast to PersianTextView, since createTextView is the only source of
        // views here.
        if (convertView == null)
            textView = createTextView();
        else
            textView = (PersianTextView) convertView;

        // Position 0 is the prompt row, items follow it
        if (pos == 0) {
            // With kindNone no case matches, but getCount returns 0 for that kind, so this row is
            // never requested.
            switch (itemKind) {
                case kindCity:
                    textView.setText("انتخاب شهر...");
                    break;
                case kindProvince:
                    textView.setText("انتخاب استان...");
                    break;
                case kindCountry:
                    textView.setText("انتخاب کشور...");
                    break;
            }
            // The prompt is drawn gray and the items black, and both are set on every bind because
            // a recycled view may still hold the other color.
            textView.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            ItemType item = items.get(pos - 1);
            switch (itemKind) {
                case kindCity:
                    textView.setText(((OfflineCityModel) item).name);
                    break;
                case kindProvince:
                    textView.setText(((OfflineProvinceModel) item).name);
                    break;
                case kindCountry:
                    textView.setText(((OfflineCountryModel) item).name);
                    break;
            }
            textView.setTextColor(context.getResources().getColor(R.color.black));
        }
        return textView;
    }
}
