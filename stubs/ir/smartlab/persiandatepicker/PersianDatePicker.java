package ir.smartlab.persiandatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.smartlab.persiandatepicker.a.a_2;

/**
 * Stand-in for the Persian date picker view (the library is not served here): year, month and day
 * wheels of the Persian calendar, showing today at first; years run a hundred either side of today's.
 */
public class PersianDatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private final NumberPicker yearPicker, monthPicker, dayPicker;

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker();
        monthPicker = addPicker();
        dayPicker = addPicker();
        a_2 today = new a_2();
        yearPicker.setMinValue(today.b() - 100);
        yearPicker.setMaxValue(today.b() + 100);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(MONTHS);
        dayPicker.setMinValue(1);
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        setDisplayPersianDate(today);
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** A new year or month changes the number of days to choose from. */
    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        dayPicker.setMaxValue(a_2.daysInMonth(yearPicker.getValue(), monthPicker.getValue()));
    }

    public a_2 getDisplayPersianDate() {
        a_2 date = new a_2();
        date.a(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        return date;
    }

    public void setDisplayPersianDate(a_2 date) {
        yearPicker.setValue(date.b());
        monthPicker.setValue(date.c());
        onValueChange(monthPicker, 0, date.c());
        dayPicker.setValue(date.e());
    }
}
