/*
 * Holds the views of an action row, copy, delete and retry buttons and a divider, as public final
 * fields that a concrete binding sets once through the constructor; it binds no variables of its
 * own.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActionsBindingBase extends ViewDataBinding {
    public final TextView copyButton;
    public final TextView deleteButton;
    public final View divider;
    public final TextView retryButton;

    protected ActionsBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView copyButton, TextView deleteButton, View divider, TextView retryButton) {
        super(bindingComponent, root, localFieldCount);
        this.copyButton = copyButton;
        this.deleteButton = deleteButton;
        this.divider = divider;
        this.retryButton = retryButton;
    }
}
