/*
 * Holds final references to a dialog's message, an icon container and two button-like text views.
 * They are assigned once in the constructor, after the root and observed-field count go to
 * ViewDataBinding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleDialogBaseBinding extends ViewDataBinding {

    public final TextView btnNegative;
    public final TextView btnPositive;
    public final LinearLayout icons;
    public final TextView message;

    protected SimpleDialogBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, TextView btnNegative, TextView btnPositive, LinearLayout icons, TextView message) {
        super(bindingComponent, root_, localFieldCount);
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.icons = icons;
        this.message = message;
    }

}
