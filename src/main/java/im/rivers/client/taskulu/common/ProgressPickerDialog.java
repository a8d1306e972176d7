/*
 * Progress picker shown as a dialog fragment, with one wheel of percentages from 0 to 100 in steps
 * of 5. The caller sets the initial percent, the listeners and the button texts through chained
 * setters, which onCreateView reads once when it builds the view. buildPercentOptions fills both
 * the wheel labels and percentValues, so that the wheel index picked when done is pressed maps
 * back to a percent. The done button dismisses and reports that percent; the clear button reports
 * a cancel and dismisses.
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

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.locale.LocaleHelper;
import im.rivers.client.R;
import im.rivers.client.binding.PickerDialogBase;

import java.util.ArrayList;
import java.util.List;

public class ProgressPickerDialog extends DialogFragment
{

    private PickerDialogBase binding;
    String title;
    String message;
    /**
     * A null value leaves the wheel at 0 %; it is boxed so that "not set" differs from 0.
     */
    Integer initialPercent;

    // Progress percentage behind each row of the picker
    List<Integer> percentValues;

    private OnProgressSelectedListener listener;
    private OnCancelListener cancelListener;

    public interface OnProgressSelectedListener
    {
        void onProgressSelected(int progress);
    }

    public interface OnCancelListener
    {
        void onCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.progress_picker_dialog, container, false);

        bindConfirmClick();
        bindCancelClick();

        String[] stringVals = buildPercentOptions();

        // Initialize picker
        binding.progressPicker.setMinValue(0);
        // There are 21 labels, so indexes run from 0 to 20.
        binding.progressPicker.setMaxValue(stringVals.length - 1);
        binding.progressPicker.setDisplayedValues(stringVals);
        if (initialPercent != null)
        {
            // The percent is divided by 5 to get its row, rounding down: 37 gives row 7, which
            // shows 35 %.
            binding.progressPicker.setValue(initialPercent / 5);
        }
        binding.progressPicker.setWrapSelectorWheel(false);

        // Set texts
        if (!TextUtils.isEmpty(title))
            binding.doneButton.setText(title);

        // An empty or null message keeps the layout's label on the clear button.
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
                // No check is made here, unlike the estimate picker, so 0 % is a valid choice; the
                // wheel position still holds after dismiss.
                dismiss();
                if (listener != null) listener.onProgressSelected(percentValues.get(binding.progressPicker.getValue()));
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
                // The cancel listener runs before the dialog is dismissed.
                if (cancelListener != null) cancelListener.onCancel();
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow()
                .requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This drawable resource becomes the window background in place of the transparent one set
        // just before.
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
        // Tapping outside closes the dialog without running the clear button handler, so no cancel
        // callback is sent in that case.
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * @return labels for the percent picker rows, in steps of 5
     */
    String[] buildPercentOptions() {
        LocaleHelper textHelper = CalendarManager.getInstance().getTextHelper();
        List<String> stringValues = new ArrayList<>();
        percentValues = new ArrayList<>();
        // With a step of 5 and this upper bound, the loop yields 21 entries, including both 0 and
        // 100.
        int max = 100;

        for (int i = 0; i <= max; i+= 5)
        {
            percentValues.add(i);
            // The " %" suffix is added before localizing, so only the digits are converted and the
            // label reads, for example, "25 %".
            stringValues.add(textHelper.localizeDigits(String.valueOf(i) + " %" ));
        }

        return stringValues.toArray(new String[stringValues.size()]);
    }

    /**
     * @param initial percent to start at
     */
    public ProgressPickerDialog setInitialPercent(Integer initial)
    {
        // Read when the view is created, so it must be set before showing; values that are not
        // multiples of 5 select the row below them.
        this.initialPercent = initial;
        return this;
    }

    public ProgressPickerDialog setOnProgressSelectedListener(OnProgressSelectedListener listener)
    {
        this.listener = listener;
        return this;
    }

    public ProgressPickerDialog setOnCancelListener(OnCancelListener listener)
    {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Set confirm button text
     */
    public ProgressPickerDialog setTitle(String title)
    {
        this.title = title;
        return this;
    }

    /**
     * The text goes on the clear button.
     */
    public ProgressPickerDialog setMessage(String message)
    {
        this.message = message;
        return this;
    }
}
