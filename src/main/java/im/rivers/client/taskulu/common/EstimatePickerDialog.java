/*
 * Estimate picker shown as a dialog fragment, with two wheels for hours (0 to 120) and minutes (0
 * to 59). The caller sets the initial duration, the listeners and the button texts through chained
 * setters before the dialog is shown, because onCreateView reads them once. onCreateView fills the
 * wheels from buildHourOptions and buildMinuteOptions, which also fill the value lists that the
 * done button reads back. The done button rejects a zero estimate and otherwise dismisses the
 * dialog and reports hours and minutes. The clear button reports a cancel and then dismisses.
 */
package im.rivers.client.taskulu.common;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.client.R;
import im.rivers.client.binding.TimePickerBaseBinding;

import java.util.ArrayList;
import java.util.List;

public class EstimatePickerDialog extends DialogFragment
{

    private TimePickerBaseBinding binding;
    String title;
    String message;
    /**
     * Duration in seconds to preselect; zero leaves both wheels on their first row.
     */
    private int initialSeconds;

    // Hour and minute values behind each row of the pickers
    List<Integer> estimateHourValues;
    /**
     * Filled by the build methods in onCreateView; a wheel index is used directly as an index into
     * these lists.
     */
    List<Integer> estimateMinuteValues;

    private OnEstimateSelectedListener listener;
    private OnCancelListener cancelListener;

    public interface OnEstimateSelectedListener
    {
        void onEstimateSelected(int estimateHours, int estimateMinutes);
    }

    public interface OnCancelListener
    {
        void onCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated through data binding so the wheels and buttons are reached as
        // fields of the binding.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.estimate_picker_dialog, container, false);

        // The click handlers are attached before the value lists are built, but they read the
        // lists only when clicked, so the lists are ready by then.
        bindConfirmClick();
        bindCancelClick();

        // Hour picker
        String[] hourStringVals = buildHourOptions();
        binding.hourPicker.setMinValue(0);
        // The highest wheel index is the last label's position, so indexes run from 0 to 120 and
        // each matches its entry in estimateHourValues.
        binding.hourPicker.setMaxValue(hourStringVals.length - 1);
        binding.hourPicker.setDisplayedValues(hourStringVals);
        if (initialSeconds != 0)
        {
            // Whole hours from the seconds, for example 5430 s gives 5430 / 3600 = 1, so row 1 is
            // picked; the hour row index equals the hour.
            int initialHours = initialSeconds / 3600;
            binding.hourPicker.setValue(initialHours);
        }
        // With wrapping off, scrolling stops at 0 and at the last row instead of jumping from one
        // end to the other.
        binding.hourPicker.setWrapSelectorWheel(false);

        // Minute picker
        String[] minutesStringVals = buildMinuteOptions();
        binding.minutePicker.setMinValue(0);
        binding.minutePicker.setMaxValue(minutesStringVals.length - 1);
        binding.minutePicker.setDisplayedValues(minutesStringVals);
        if (initialSeconds != 0)
        {
            // The remainder after whole hours gives minutes: 5430 % 3600 = 1830 s, and 1830 / 60 =
            // 30, so row 30 is picked.
            int secondsPastHour = initialSeconds % 3600;
            int initialMinutes = secondsPastHour / 60;
            binding.minutePicker.setValue(initialMinutes);
        }
        binding.minutePicker.setWrapSelectorWheel(false);

        // Set texts
        if (!TextUtils.isEmpty(title))
            binding.doneButton.setText(title);

        // The message text, when set, replaces the clear button's label; an empty or null value
        // keeps the layout's own label.
        if (!TextUtils.isEmpty(message))
            binding.clearButton.setText(message);


        return binding.getRoot();
    }

    private void bindConfirmClick()
    {
        binding.doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each wheel position is mapped back through its value list to get the hours and
                // minutes chosen.
                final int hours = estimateHourValues.get(binding.hourPicker.getValue());
                final int minutes = estimateMinuteValues.get(binding.minutePicker.getValue());
                // A zero estimate (0 h 0 min) shows a toast and returns without dismissing, so the
                // user stays in the dialog to pick again.
                if (hours == 0 && minutes == 0) {
                    Toast.makeText(getContext(), R.string.estimate_validation_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is dismissed before the listener runs; the values are read again from
                // the wheels, which still hold the same positions.
                dismiss();
                if (listener != null) listener.onEstimateSelected(
                        estimateHourValues.get(binding.hourPicker.getValue()),
                        estimateMinuteValues.get(binding.minutePicker.getValue()));
            }
        });
    }

    private void bindCancelClick()
    {
        binding.clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cancel listener runs first and the dialog is dismissed after it.
                if (cancelListener != null) cancelListener.onCancel();
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature must be requested before the fragment sets the dialog's content, which
        // happens after this method returns.
        dialog.getWindow()
                .requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This resource replaces the transparent background set just above as the window's
        // background.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_rect_fa);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A tap outside closes the dialog through the platform, which does not run the clear
        // button handler, so cancelListener is not called then.
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * @return labels for the hour picker rows
     */
    String[] buildHourOptions()
    {
        // Each call builds a new list, so the values always match the labels built in the same
        // call.
        estimateHourValues = new ArrayList<>();
        List<String> stringVals = new ArrayList<>();

        for (int i = 0; i <= 120; i++)
        {
            estimateHourValues.add(i);
            // Digits are localized through the shared text helper so the rows show the user's
            // numerals while the list keeps plain ints.
            stringVals.add(CalendarManager.getInstance().getTextHelper().localizeDigits(String.valueOf(i)));
        }

        return stringVals.toArray(new String[stringVals.size()]);
    }

    /**
     * Sixty rows, 0 to 59, where each row index equals its minute value.
     */
    String[] buildMinuteOptions()
    {
        estimateMinuteValues = new ArrayList<>();
        List<String> stringVals = new ArrayList<>();
        for (int i = 0; i < 60; i++)
        {
            stringVals.add(CalendarManager.getInstance().getTextHelper().localizeDigits(String.valueOf(i)));
            estimateMinuteValues.add(i);
        }

        return stringVals.toArray(new String[stringVals.size()]);
    }

    /**
     * Read only in onCreateView, so it must be set before the dialog's view is created.
     */
    public EstimatePickerDialog setInitialSeconds(int initialSeconds)
    {
        this.initialSeconds = initialSeconds;
        return this;
    }

    public EstimatePickerDialog setOnEstimateSelectedListener(OnEstimateSelectedListener listener)
    {
        this.listener = listener;
        return this;
    }

    public EstimatePickerDialog setOnCancelListener(OnCancelListener listener)
    {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Set confirm button text
     */
    public EstimatePickerDialog setTitle(String title)
    {
        this.title = title;
        return this;
    }

    /**
     * The text is shown on the clear button.
     */
    public EstimatePickerDialog setMessage(String message)
    {
        this.message = message;
        return this;
    }
}
