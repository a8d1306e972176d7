/*
 * Holds final references to a dialog layout's views: a title, a message, a custom-content
 * container and five button-like text views. Subclasses locate these views and pass them to the
 * constructor, so the fields are set once and never reassigned.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class AlertDialogBaseBinding extends ViewDataBinding {

    public final TextView btnCustom1;

    public final TextView btnCustom2;

    public final TextView btnNegative;

    public final TextView btnNeutral;

    public final TextView btnPositive;

    public final LinearLayout customLinear;

    public final TextView message;

    public final TextView title;

    /**
     * The root view and the count of observed fields go straight to ViewDataBinding, and each
     * remaining argument is stored in the field of the same name.
     */
    protected AlertDialogBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, TextView btnCustom1, TextView btnCustom2, TextView btnNegative, TextView btnNeutral, TextView btnPositive, LinearLayout customLinear, TextView message, TextView title) {
        super(bindingComponent, root_, localFieldCount);
        this.btnCustom1 = btnCustom1;
        this.btnCustom2 = btnCustom2;
        this.btnNegative = btnNegative;
        this.btnNeutral = btnNeutral;
        this.btnPositive = btnPositive;
        this.customLinear = customLinear;
        this.message = message;
        this.title = title;
    }

}
