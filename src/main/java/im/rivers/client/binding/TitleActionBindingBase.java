/*
 * Abstract binding base for a row with a title and an action text, holding both TextViews as final
 * fields set once by the subclass.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TitleActionBindingBase extends ViewDataBinding {

    public final TextView actionText;

    public final TextView titleText;

    protected TitleActionBindingBase(DataBindingComponent bindingComponent,
                                       View root_,
                                       int localFieldCount,
                                       TextView actionText,
                                       TextView titleText
    ) {

        // The local field count is passed to ViewDataBinding.
        super(bindingComponent, root_, localFieldCount);

        this.actionText = actionText;
        this.titleText = titleText;
    }
}
