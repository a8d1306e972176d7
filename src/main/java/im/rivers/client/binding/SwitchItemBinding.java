/*
 * Abstract base for a switch row binding: it keeps a NotificationItem view model plus the
 * SwitchCompat and label TextView handed over by a subclass such as SwitchItemRowBinding, which
 * implements setViewModel to store the model and schedule a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.alert.NotificationItem;

public abstract class SwitchItemBinding extends ViewDataBinding {

    /**
     * Null until setViewModel is called; read by the subclass during its bind pass.
     */
    @Nullable
    protected NotificationItem viewModel;

    protected SwitchItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SwitchCompat switchButton, TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.switchButton = switchButton;
        this.label = label;
    }

    @NonNull
    public final SwitchCompat switchButton;
    @NonNull
    public final TextView label;

    public abstract void setViewModel(@Nullable NotificationItem viewModel);
}
