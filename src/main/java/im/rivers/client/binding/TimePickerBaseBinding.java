/*
 * Holds the views of a time picker dialog layout: a title, hour and minute NumberPickers inside a
 * LinearLayout, and clear and done buttons set apart by two dividers. It declares no variables. A
 * subclass finds the views in the inflated tree and passes them to the constructor.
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
public abstract class TimePickerBaseBinding extends ViewDataBinding {

    @NonNull
    public final View buttonsDivider;
    @NonNull
    public final View buttonsVerticalDivider;
    @NonNull
    public final TextView clearButton;
    @NonNull
    public final LinearLayout datePickerLayout;
    @NonNull
    public final TextView doneButton;
    @NonNull
    public final NumberPicker hourPicker;
    @NonNull
    public final NumberPicker minutePicker;
    @NonNull
    public final TextView titleDialog;

    /**
     * Stores each view as passed. A subclass's casts must follow this parameter order, which is
     * not the layout order.
     */
    protected TimePickerBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, View buttonsDivider, View buttonsVerticalDivider, TextView clearButton, LinearLayout datePickerLayout, TextView doneButton, NumberPicker hourPicker, NumberPicker minutePicker, TextView titleDialog) {
        super(bindingComponent, view, localFieldCount);
        this.buttonsDivider = buttonsDivider;
        this.buttonsVerticalDivider = buttonsVerticalDivider;
        this.clearButton = clearButton;
        this.datePickerLayout = datePickerLayout;
        this.doneButton = doneButton;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.titleDialog = titleDialog;
    }
}
