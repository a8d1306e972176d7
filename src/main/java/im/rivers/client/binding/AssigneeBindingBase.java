/*
 * Declares the three views of a Country row and the protected assignee field that a concrete
 * binding reads when it fills them; subclasses implement setAssignee to store the object and
 * schedule a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.login.Country;

public abstract class AssigneeBindingBase extends ViewDataBinding {
    protected Country assignee;
    public final LinearLayout rootLayout;
    public final TextView nameText;
    public final TextView detailText;

    protected AssigneeBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, TextView nameText, TextView detailText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.detailText = detailText;
    }

    public abstract void setAssignee(Country country);
}
