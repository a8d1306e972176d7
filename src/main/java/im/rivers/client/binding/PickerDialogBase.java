/*
 * Keeps a picker dialog's views in public final fields set once by the constructor. They are the
 * title, a date picker LinearLayout, a NumberPicker, clear and done TextViews, and two divider
 * Views.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class PickerDialogBase extends ViewDataBinding {
    public final View buttonsDivider;
    public final View buttonsVerticalDivider;
    public final TextView clearButton;
    public final LinearLayout datePickerLayout;
    public final TextView doneButton;
    public final NumberPicker progressPicker;
    public final TextView titleDialog;

    /**
     * buttonsDivider and buttonsVerticalDivider are both plain Views, and three arguments are
     * TextViews. A subclass that swaps them still compiles, so keep this order.
     */
    protected PickerDialogBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , View buttonsDivider
        , View buttonsVerticalDivider
        , TextView clearButton
        , LinearLayout datePickerLayout
        , TextView doneButton
        , NumberPicker progressPicker
        , TextView titleDialog
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonsDivider = buttonsDivider;
        this.buttonsVerticalDivider = buttonsVerticalDivider;
        this.clearButton = clearButton;
        this.datePickerLayout = datePickerLayout;
        this.doneButton = doneButton;
        this.progressPicker = progressPicker;
        this.titleDialog = titleDialog;
    }
}
