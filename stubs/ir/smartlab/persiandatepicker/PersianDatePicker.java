package ir.smartlab.persiandatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.smartlab.persiandatepicker.util.PersianCalendar;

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
        PersianCalendar today = new PersianCalendar();
        yearPicker.setMinValue(today.getPersianYear() - 100);
        yearPicker.setMaxValue(today.getPersianYear() + 100);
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
        dayPicker.setMaxValue(PersianCalendar.daysInMonth(yearPicker.getValue(), monthPicker.getValue()));
    }

    public PersianCalendar getDisplayPersianDate() {
        PersianCalendar date = new PersianCalendar();
        date.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        return date;
    }

    public void setDisplayPersianDate(PersianCalendar date) {
        yearPicker.setValue(date.getPersianYear());
        monthPicker.setValue(date.getPersianMonth());
        onValueChange(monthPicker, 0, date.getPersianMonth());
        dayPicker.setValue(date.getPersianDay());
    }
}
