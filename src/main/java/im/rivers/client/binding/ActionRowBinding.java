/*
 * Abstract base for the action-row layout binding: it holds the InviteContactViewModel variable
 * and the button, title, subtitle and container views that a subclass such as
 * ActionRowClickBinding passes to its constructor. setUser is left to that subclass so it can
 * record the change and schedule a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.contact.InviteContactViewModel;

public abstract class ActionRowBinding extends ViewDataBinding {

    /**
     * Null until setUser is called; the subclass reads it during its bind pass and getUser returns
     * it as stored.
     */
    @Nullable
    protected InviteContactViewModel user;

    protected ActionRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button button, TextView titleText, TextView subtitle, FrameLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.titleText = titleText;
        this.subtitle = subtitle;
        this.container = container;
    }

    @NonNull
    public final Button button;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final FrameLayout container;

    @Nullable
    public InviteContactViewModel getUser() {
        return this.user;
    }

    public abstract void setUser(@Nullable InviteContactViewModel user);
}
