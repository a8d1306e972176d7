/*
 * Builds and shows a date picker whose calendar system follows the CalendarManager: a Persian
 * material picker for CalendarType.PERSIAN, and the platform DatePickerDialog for any other type.
 * Callers set the title, initial date and optional min/max bounds through the setters. They then
 * call build with a Context, which creates exactly one of the two dialogs, and finally call show
 * to display it. Both dialogs report a chosen date or a cancellation to the same
 * DateSelectListener. The setters only store values, so they take effect only when called before
 * build.
 */
package im.rivers.client.taskulu.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentManager;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.calendar.format.CalendarType;
import im.rivers.backend.calendar.persian.PersianCalendar;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;

import java.util.Calendar;

public class DateSelector {
    /**
     * Loaded once, when the class is initialized, so RiverApplication.getInstance() must already
     * return the running application by then. show applies this font to the Gregorian dialog's
     * positive button.
     */
    protected static final Typeface mediumFont =
            Typeface.createFromAsset(RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_medium));

    com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog persianPicker;
    DatePickerDialog gregorianDialog;
    DateSelectListener listener;

    /**
     * Here and in the three millisecond fields below, -1 marks a value as unset. The millisecond
     * fields hold epoch milliseconds, so an instant of exactly -1 ms cannot be used as a date or a
     * bound.
     */
    int titleResId = -1;

    long selectedMillis = -1;
    long minMillis = -1;
    long maxMillis = -1;

    /// Context of the owner
    private Context context;

    /**
     * Decides which dialog build creates. Through createCalendar, it also supplies the calendar
     * that seeds the initial date.
     */
    private CalendarManager calendarProvider;

    public DateSelector(CalendarManager calendarProvider) {
        this.calendarProvider = calendarProvider;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setSelectedMillis(long millis) {
        selectedMillis = millis;
    }

    public void setMinMillis(long minMillis) {
        this.minMillis = minMillis;
    }

    public void setMaxMillis(long maxMillis) {
        this.maxMillis = maxMillis;
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the context for the factories and for show. It seeds a calendar from selectedMillis,
     * or leaves the provider's calendar as created when that is unset. It then creates only the
     * dialog that matches the calendar type. It must run before show, because show otherwise finds
     * its dialog field null.
     */
    public DateSelector build(Context context) {
        this.context = context;

        Calendar calendar = calendarProvider.createCalendar();
        if (selectedMillis != -1) {
            calendar.setTimeInMillis(selectedMillis);
        }

        if (this.calendarProvider.getCalendarType() == CalendarType.PERSIAN) {
            persianPicker = createPersianPicker(calendar);
        } else {
            gregorianDialog = createGregorianDialog(calendar);
        }

        return this;
    }

    /**
     * Expects the provider to hand back a PersianCalendar, since the cast fails on any other
     * Calendar. build calls this method only for CalendarType.PERSIAN.
     */
    public com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog createPersianPicker(Calendar calendar) {
        PersianCalendar persianCalendar = (PersianCalendar) calendar;

        // clamp the initial date into the allowed range
        long piMin;
        // Example: with initial 1000, min 2000 and max 5000, the code takes max(1000, 2000) =
        // 2000, then min(2000, 5000) = 2000, so the picker opens on the min date. An initial value
        // of 7000 would instead end at 5000.
        piMin = persianCalendar.getTimeInMillis();
        if (minMillis != -1) {
            piMin = Math.max(piMin, minMillis);
        }
        if (maxMillis != -1) {
            piMin = Math.min(piMin, maxMillis);
        }

        // The clamped instant is written back into the calendar, so the year, month and day passed
        // to newInstance come from the clamped value.
        persianCalendar.setTimeInMillis(piMin);
        int year = persianCalendar.getYear();
        int month = persianCalendar.getMonth();
        int day = persianCalendar.getDay();

        com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog picker
                = com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.newInstance(new com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // Both callbacks dismiss the picker themselves after notifying, so a null listener
                // still lets the dialog close.
                if (listener != null) {
                    listener.onDateSelected(year, monthOfYear, dayOfMonth);
                }
                view.dismiss();
            }

            @Override
            public void onCancel(com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog datePicker) {
                if (listener != null) {
                    listener.onCancel();
                }
                datePicker.dismiss();
            }
        }, year, month, day);

        picker.setTitle(context.getResources().getString(titleResId));
        if (minMillis != -1) {
            // The library picker takes its own PersianCalendar type for bounds, so each bound is
            // converted from millis into a fresh instance.
            com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar pc = new com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar();
            pc.setTimeInMillis(minMillis);
            picker.setMinDate(pc);
        }
        if (maxMillis != -1) {
            com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar pc = new com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar();
            pc.setTimeInMillis(maxMillis);
            picker.setMaxDate(pc);
        }
        picker.setTypeface(RiverApplication.getInstance().getString(R.string.font_medium));

        return picker;
    }

    public DatePickerDialog createGregorianDialog(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is what DatePickerDialog expects. In
        // this path onDateSelected also receives a zero-based month.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Unlike the Persian path, the initial date here is not clamped; only the picker's min and
        // max are set below.
        DatePickerDialog dialogDatePicker = new DatePickerDialog(context,
                R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        if (listener != null) {
                            listener.onDateSelected(year, monthOfYear, dayOfMonth);
                        }
                    }
                }, year, month, day);
        // the neutral button reports a cancellation to the listener
        dialogDatePicker.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        dialog.dismiss();
                    }
                });
        if (minMillis != -1) {
            dialogDatePicker.getDatePicker().setMinDate(minMillis);
        }
        if (maxMillis != -1) {
            dialogDatePicker.getDatePicker().setMaxDate(maxMillis);
        }

        return dialogDatePicker;
    }

    /**
     * fragmentManager is used only on the Persian path, where the picker is shown as a fragment
     * tagged datePicker. The Gregorian buttons are styled only after show(), because an
     * AlertDialog creates its buttons when it is shown and getButton returns null before that. The
     * negative button is made INVISIBLE, since the neutral button added in createGregorianDialog
     * already acts as cancel.
     */
    public void show(FragmentManager fragmentManager) {
        if (calendarProvider.getCalendarType() == CalendarType.GREGORIAN) {
            gregorianDialog.show();
            gregorianDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.done);
            gregorianDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            gregorianDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(mediumFont);
            gregorianDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
            gregorianDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(context.getResources().getColor(R.color.alert_dialog_cancel_button));
            gregorianDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);
            gregorianDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        } else {
            persianPicker.show(fragmentManager, "datePicker");
        }
    }


    /**
     * Receives the picked year, month and day from whichever dialog build created, or onCancel
     * from that dialog's cancel action.
     */
    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day);
        void onCancel();
    }

}
