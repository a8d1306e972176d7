/*
 * Holds the views of a date picker dialog layout as public final fields: a title, three
 * NumberPickers for day, month and year inside a LinearLayout, and clear and done buttons set
 * apart by two dividers. It declares no variables or bound expressions. A concrete subclass finds
 * the views in the inflated tree and hands them to the constructor.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

@SuppressLint("UnknownNullness")
public abstract class DatePickerBaseBinding extends ViewDataBinding {

    @NonNull
    public final View buttonsDivider;
    @NonNull
    public final View buttonsVerticalDivider;
    @NonNull
    public final TextView clearButton;
    @NonNull
    public final LinearLayout datePickerLayout;
    @NonNull
    public final NumberPicker dayPicker;
    @NonNull
    public final TextView doneButton;
    @NonNull
    public final NumberPicker monthPicker;
    @NonNull
    public final TextView titleDialog;
    @NonNull
    public final NumberPicker yearPicker;

    /**
     * Stores each view exactly as passed. The subclass decides which mapped slot feeds which
     * parameter, so its casts must follow this parameter order, not the layout's order.
     */
    protected DatePickerBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, View buttonsDivider, View buttonsVerticalDivider, TextView clearButton, LinearLayout datePickerLayout, NumberPicker dayPicker, TextView doneButton, NumberPicker monthPicker, TextView titleDialog, NumberPicker yearPicker) {
        super(bindingComponent, view, localFieldCount);
        this.buttonsDivider = buttonsDivider;
        this.buttonsVerticalDivider = buttonsVerticalDivider;
        this.clearButton = clearButton;
        this.datePickerLayout = datePickerLayout;
        this.dayPicker = dayPicker;
        this.doneButton = doneButton;
        this.monthPicker = monthPicker;
        this.titleDialog = titleDialog;
        this.yearPicker = yearPicker;
    }
}
