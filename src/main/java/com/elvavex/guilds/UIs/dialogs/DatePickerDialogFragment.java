/*
 * A DialogFragment that shows a Persian-calendar date picker. The starting date arrives through
 * the arguments bundle, and on submit it reports the displayed year, month and day to an optional
 * listener. newInstance builds the arguments, onCreateView reads them and wires both buttons to
 * onClick, and each button closes the dialog by cancelling it.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;

import ir.smartlab.persiandatepicker.PersianDatePicker;
import ir.smartlab.persiandatepicker.util.PersianCalendar;

public class DatePickerDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button submitButton;
    private PersianDatePicker datePicker;

    /**
     * The date goes through the arguments Bundle under YEAR, MONTH and DAY, which onCreateView
     * reads back.
     */
    public static DatePickerDialogFragment newInstance(int year, int month, int day){
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();

        Bundle args = new Bundle();
        args.putInt("YEAR", year);
        args.putInt("MONTH", month);
        args.putInt("DAY", day);
        fragment.setArguments(args);

        return fragment;
    }

    public void setDateSelectedListener(OnDateSelectedListener listener){
        this.listener = listener;
    }

    /**
     * Hold the arguments on creation and are overwritten with the picker's displayed date on
     * submit.
     */
    private int day,month,year;
    private OnDateSelectedListener listener;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialogDatePickerCloseButton:
                getDialog().cancel();
                break;
            case R.id.dialogDatePickerSubmitButton: {
                // The date is read from what the picker currently displays, in Persian calendar
                // fields.
                year = datePicker.getDisplayPersianDate().getPersianYear();
                month = datePicker.getDisplayPersianDate().getPersianMonth();
                day = datePicker.getDisplayPersianDate().getPersianDay();
                // No listener set means submit just closes the dialog.
                if (listener != null)
                    listener.onDateSelected(year, month, day);
                getDialog().cancel();
            }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_date_picker, container, false);
        // Missing keys give 0. For example, newInstance(0, 0, 0) leaves the picker on its own
        // default date because of the year check below.
        year = getArguments().getInt("YEAR", 0);
        month = getArguments().getInt("MONTH", 0);
        day = getArguments().getInt("DAY", 0);
        submitButton = (Button) v.findViewById(R.id.dialogDatePickerSubmitButton);
        datePicker = (PersianDatePicker) v.findViewById(R.id.persianDatePicker);
        v.findViewById(R.id.dialogDatePickerCloseButton).setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        submitButton.setTypeface(FontManager.getTypeface());
        submitButton.setOnClickListener(this);
        // Only a positive year is pushed into the picker.
        if (year > 0) {
            PersianCalendar date = new PersianCalendar();
            date.setPersianDate(year,month,day);
            datePicker.setDisplayPersianDate(date);
        }
        return v;
    }

    /**
     * Receives the chosen date in Persian calendar fields.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }
}
