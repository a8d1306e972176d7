/*
 * Shows a three-wheel date picker (year, month, day) in the calendar system reported by
 * CalendarManager, Persian or Gregorian, and reports the chosen date as epoch seconds to a
 * DateSelectedListener. Callers configure it through the chained setters before it is shown.
 * onCreateView then builds the wheel items, preselects initialTime and sets the title. Each wheel
 * holds indexes, not values: the year index counts from fifteen years before the current year, and
 * the day index is the day minus one. buildCalendar turns the indexes back into a date.
 */
package im.rivers.client.taskulu.filter.date;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.calendar.format.CalendarType;
import im.rivers.backend.calendar.persian.PersianCalendar;
import im.rivers.backend.calendar.persian.PersianDateNames;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.DatePickerBaseBinding;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FilterDateDialog extends DialogFragment {
    /**
     * Mode value that makes buildCalendar use the last second of the day, so an upper bound covers
     * the whole chosen day; any other mode uses midnight.
     */
    private static final int TO_DATE_MODE = 508;
    private String title;

    public interface DateSelectedListener {
        void onDateSelected(int timestamp);
    }

    private DateSelectedListener listener;
    /**
     * Epoch seconds to preselect; 0 keeps the current date.
     */
    private long initialTime;
    private int mode;
    /**
     * Numeric values kept in the same order as the labels shown on the wheels, filled by the build
     * methods.
     */
    private ArrayList<Integer> years;
    private ArrayList<Integer> days;
    private ArrayList<Integer> months;
    private DatePickerBaseBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping outside the dialog dismisses it without calling the listener.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // applyInitialDate runs after setupPicker because the wheels need their min and max values
        // before setValue can select an index.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.filter_date_dialog,
                container,
                false);
        bindConfirmButton();
        bindCancelButton();
        setupPicker(binding.yearPicker, buildYearItems());
        setupPicker(binding.monthPicker, buildMonthItems());
        setupPicker(binding.dayPicker, buildDayItems());
        applyInitialDate(this.initialTime);
        binding.titleDialog.setText(title);
        return binding.getRoot();
    }

    private void applyInitialDate(long initialTime) {
        int y, m, d;
        Calendar c = CalendarManager.getInstance().createCalendar();
        // the year list starts 15 years before the current year
        Calendar now = CalendarManager.getInstance().createCalendar();
        // With initialTime 0, c stays at the current date.
        if (initialTime != 0) {
            c.setTimeInMillis(initialTime * 1000L);
        }
        if (CalendarManager.getInstance().getCalendarType() == CalendarType.PERSIAN) {
            PersianCalendar pc = (PersianCalendar) c;
            // Turns the year into a wheel index. A date two years before the current year gives 15
            // - 2 = 13, and the current year gives 15.
            y = pc.getYear() - (((PersianCalendar) now).getYear() - 15);
            m = pc.getMonth();
            // The day index is the day minus one, so day 1 selects index 0.
            d = pc.getDay() - 1;
        } else {
            y = c.get(Calendar.YEAR) - (now.get(Calendar.YEAR) - 15);
            m = c.get(Calendar.MONTH);
            d = c.get(Calendar.DAY_OF_MONTH) - 1;
        }
        binding.yearPicker.setValue(y);
        binding.monthPicker.setValue(m);
        binding.dayPicker.setValue(d);
    }

    private void setupPicker(final NumberPicker picker, String[] items) {
        picker.setMinValue(0);
        // Values run from 0 to length - 1, so each value is an index into the displayed strings.
        // Wrapping is off, so the year wheel does not jump from its last year to its first.
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        picker.setWrapSelectorWheel(false);
        // The same listener is attached to all three wheels. On any change it finds how many days
        // the selected year and month have, and limits the day wheel to that many indexes.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int i, int i1) {
                // Day index 0 puts the calendar on day 1 of the selected month, the starting point
                // for the Persian scan.
                Calendar selected =
                        buildCalendar(binding.yearPicker.getValue(), binding.monthPicker.getValue(), 0);
                int actualMaximum = 0;
                if (CalendarManager.getInstance()
                        .getCalendarType() == CalendarType.PERSIAN) {
                    PersianCalendar pc = (PersianCalendar) selected;
                    int month = pc.getMonth();
                    // Steps forward one day at a time, keeping the day number from before each
                    // step; when the month changes, that number is the month's last day. For a
                    // 30-day month the loop ends on moving from day 30 to day 1 of the next month,
                    // giving 30.
                    while (true) {
                        int last = pc.getDay();
                        pc.addField(Calendar.DATE, 1);
                        if (month == pc.getMonth()) {
                            continue;
                        }
                        actualMaximum = last;
                        break;
                    }
                } else {
                    actualMaximum = selected.getActualMaximum(Calendar.DATE);
                }
                // The maximum index is the day count minus one, so a 28-day month sets it to 27.
                binding.dayPicker.setMaxValue(actualMaximum - 1);
            }
        });
    }

    /**
     * Reverses the wheel indexes: the year index plus the current year minus 15, the month index
     * unchanged, and the day index plus one. Starts from a fresh calendar each call, so the year
     * base follows the current date.
     */
    public Calendar buildCalendar(int y, int m, int d) {
        Calendar selected = CalendarManager.getInstance()
                .createCalendar();
        int hour = 0, minute = 0, second = 0;
        if (mode == TO_DATE_MODE) {
            hour = 23;
            minute = 59;
            second = 59;
        }
        if (CalendarManager.getInstance()
                .getCalendarType() == CalendarType.PERSIAN) {
            PersianCalendar pc = (PersianCalendar) selected;
            pc.setPersianDate(y + (pc.getYear() - 15), m, d + 1);
        } else {
            selected.set(y + (selected.get(Calendar.YEAR) - 15),
                    m,
                    d + 1);
        }
        // All time fields are set explicitly, and clearing milliseconds keeps the result on a
        // whole second.
        selected.set(Calendar.HOUR_OF_DAY, hour);
        selected.set(Calendar.MINUTE, minute);
        selected.set(Calendar.SECOND, second);
        selected.set(Calendar.MILLISECOND, 0);
        return selected;
    }

    private void bindConfirmButton() {
        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the date from the current wheel values and sends it as whole epoch
                // seconds; the int cast applies to seconds, not milliseconds.
                dismiss();
                Calendar selected =
                        buildCalendar(binding.yearPicker.getValue(), binding.monthPicker.getValue(), binding.dayPicker.getValue());
                if (listener != null) {
                    listener.onDateSelected((int) (selected.getTimeInMillis() / 1000L));
                }
            }
        });
    }

    private void bindCancelButton() {
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without notifying the listener, so no date is reported.
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Hides the window title bar; the dialog shows its title in the layout's titleDialog view
        // instead.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_rect_fa);
        return dialog;
    }

    /**
     * Builds 31 year labels with localized digits, running from fifteen years before to fifteen
     * after the current year inclusive. years keeps the numeric years in the same order, so index
     * 15 is the current year.
     */
    String[] buildYearItems() {
        years = new ArrayList<>();
        List<String> months = new ArrayList<>();
        Calendar now = CalendarManager.getInstance().createCalendar();
        int first = 0;
        int last = 0;
        if (now instanceof PersianCalendar) {
            PersianCalendar pc = (PersianCalendar) now;
            first = pc.getYear() - 15;
            last = pc.getYear() + 15;
        } else {
            first = now.get(Calendar.YEAR) - 15;
            last = now.get(Calendar.YEAR) + 15;
        }
        for (int i = first; i <= last; i++) {
            months.add(CalendarManager.getInstance()
                    .getTextHelper()
                    .localizeDigits(String.valueOf(i)));
            years.add(i);
        }
        return months.toArray(new String[months.size()]);
    }

    /**
     * Month names come from the Persian tables, in Persian or Latin script depending on the text
     * helper, or from the default locale's DateFormatSymbols. Empty names are skipped, which drops
     * the empty thirteenth entry that getMonths returns and leaves twelve. months keeps 1-based
     * month numbers for the names kept.
     */
    String[] buildMonthItems() {
        months = new ArrayList<>();
        String[] monthNames;
        if (CalendarManager.getInstance().getCalendarType() == CalendarType.PERSIAN) {
            //is Persian
            if (CalendarManager.getInstance().getTextHelper().isPersian()) {
                monthNames = PersianDateNames.PERSIAN_MONTH_NAMES;
            } else {
                monthNames = PersianDateNames.LATIN_MONTH_NAMES;
            }
        } else {
            monthNames = new DateFormatSymbols().getMonths();
        }
        List<String> monthsList = new ArrayList<>();
        for (int i = 0; i < monthNames.length; i++) {
            if (monthNames[i].isEmpty()) {
                continue;
            }
            monthsList.add(monthNames[i]);
            months.add(i + 1);
        }
        return monthsList.toArray(new String[monthsList.size()]);
    }

    /**
     * Always builds 31 labels; the value-change listener in setupPicker then lowers the day
     * wheel's maximum to the length of the selected month.
     */
    String[] buildDayItems() {
        days = new ArrayList<>();
        List<String> daysList = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            daysList.add(CalendarManager.getInstance()
                    .getTextHelper()
                    .localizeDigits(String.valueOf(i)));
            days.add(i);
        }
        return daysList.toArray(new String[daysList.size()]);
    }

    /**
     * Takes a string resource id and resolves it at once through application resources.
     */
    public FilterDateDialog setTitle(int title) {
        this.title = RiverApplication.getInstance().getResources().getString(title);
        return this;
    }

    public FilterDateDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public FilterDateDialog setInitialTime(long initialTime) {
        this.initialTime = initialTime;
        return this;
    }

    public FilterDateDialog setListener(DateSelectedListener listener) {
        this.listener = listener;
        return this;
    }
}
