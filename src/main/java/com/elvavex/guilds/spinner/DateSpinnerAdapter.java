/*
 * Supplies the rows of a date-part spinner, with the set of rows chosen by the mode passed to the
 * constructor. The constructor fills a string list once through loadValues, and getCount, getItem
 * and getView all read that list. Row 0 in every filled mode holds a prompt word and is drawn
 * gray, while the real values start at index 1 and are drawn black. getView reuses a recycled row
 * when one is offered and passes each string through TextFormatter before showing it.
 */
package com.elvavex.guilds.spinner;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;
import com.elvavex.guilds.navigation.DimensionUtils;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.navigation.calendar.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateSpinnerAdapter extends BaseAdapter{
    Context context;

    private List<String> values;
    /**
     * Selects the list that loadValues builds; a value other than 1, 2 or 3 leaves the list empty,
     * so the spinner has no rows at all.
     */
    private int mode;

    public DateSpinnerAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        loadValues();
    }

    // mode 1: years, 2: months, 3: days; the first entry is the prompt
    private void loadValues() {
        values = new ArrayList<>();
        switch (mode) {
            case 1:
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // The current calendar date goes through DateUtils.toPersian, and only the year of
                // the result is kept as the top of the year range.
                int persianYear = DateUtils.toPersian(new DateUtils.PersianDate(year, month, day)).getYear();

                values.add("سال");
                // Counts down inclusively, so 101 years are added newest first; with a year of
                // 1400 the rows run 1400 to 1300, which makes 102 rows once the prompt is
                // included.
                for (int i = persianYear; i >= persianYear - 100; i--)
                    values.add(i + "");
                break;
            case 2:
                values.add("ماه");
                values.add("فروردین");
                values.add("اردیبهشت");
                values.add("خرداد");
                values.add("تیر");
                values.add("مرداد");
                values.add("شهریور");
                values.add("مهر");
                values.add("آبان");
                values.add("آذر");
                values.add("دی");
                values.add("بهمن");
                values.add("اسفند");
                break;
            case 3:
                values.add("روز");
                // Day rows always run 1 to 31, whatever month is chosen elsewhere.
                for (int i = 1; i <= 31; i++)
                    values.add(i + "");
                break;
        }
    }

    private PersianTextView createTextView(){
        PersianTextView textView = new PersianTextView(context);
        textView.setGravity(Gravity.RIGHT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeSmall));
        textView.setPadding(0, DimensionUtils.dpToPx(3, context), DimensionUtils.dpToPx(20, context), DimensionUtils.dpToPx(3, context));
        return textView;
    }

    public String getValue(int position) {
        return values.get(position);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return getValue(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersianTextView textView;
        // A recycled view is cast straight to PersianTextView, which holds because createTextView
        // is the only source of the views this adapter returns.
        if (convertView == null)
            textView = createTextView();
        else
            textView = (PersianTextView) convertView;

        // The color is set on every bind, because a reused view may still carry the color of the
        // row it showed before.
        if (position == 0)
            textView.setTextColor(context.getResources().getColor(R.color.gray));
        else
            textView.setTextColor(context.getResources().getColor(R.color.black));

        textView.setText(TextFormatter.formatText(values.get(position)));
        return textView;

    }
}
