// Stand-in for DatePickerDialog of the PersianMaterialDateTimePicker library (not served by Maven
// Central): a dialog to pick a day of the Persian calendar (year, month, day wheels) between an
// optional first and last date. Months count from 0 (Farvardin), as in PersianCalendar.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class DatePickerDialog extends DialogFragment {

    /** Told the chosen date, or that the dialog was left without one. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);

        void onCancel(DatePickerDialog view);
    }

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final int YEARS_AROUND = 100;

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private String title;
    private String fontName;
    private PersianCalendar minDate;
    private PersianCalendar maxDate;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = callBack;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMinDate(PersianCalendar minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(PersianCalendar maxDate) {
        this.maxDate = maxDate;
    }

    /** Asset path of the font for the dialog's buttons. */
    public void setTypeface(String fontName) {
        this.fontName = fontName;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        // Three NumberPicker wheels take the place of the library's calendar, with its month grid
        // and year list. The listener hears the date only when OK is pressed.
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dayPicker = addPicker(wheels);
        monthPicker = addPicker(wheels);
        yearPicker = addPicker(wheels);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(MONTH_NAMES);
        yearPicker.setMinValue(minDate != null ? minDate.getPersianYear() : year - YEARS_AROUND);
        yearPicker.setMaxValue(maxDate != null ? maxDate.getPersianYear() : year + YEARS_AROUND);
        showDate();

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDateSet(this, year, month, day);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel(this);
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (fontName != null) {
            Typeface typeface = Typeface.createFromAsset(requireContext().getAssets(), fontName);
            AlertDialog dialog = (AlertDialog) getDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(typeface);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(typeface);
        }
    }

    /** Leaving by the back key counts as a cancel. */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private NumberPicker addPicker(LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(wheels.getContext());
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            year = yearPicker.getValue();
            month = monthPicker.getValue();
            day = dayPicker.getValue();
            showDate();
        });
        wheels.addView(picker);
        return picker;
    }

    /** Keeps the date a real day within the allowed range, and turns the wheels to it. */
    private void showDate() {
        day = Math.min(day, PersianCalendar.getDaysInMonth(year, month));
        if (minDate != null && key(year, month, day) < key(minDate)) {
            year = minDate.getPersianYear();
            month = minDate.getPersianMonth();
            day = minDate.getPersianDay();
        } else if (maxDate != null && key(year, month, day) > key(maxDate)) {
            year = maxDate.getPersianYear();
            month = maxDate.getPersianMonth();
            day = maxDate.getPersianDay();
        }
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(PersianCalendar.getDaysInMonth(year, month));
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private static int key(PersianCalendar date) {
        return key(date.getPersianYear(), date.getPersianMonth(), date.getPersianDay());
    }
}
