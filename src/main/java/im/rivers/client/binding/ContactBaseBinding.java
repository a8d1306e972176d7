/*
 * Abstract holder for the views of a contact row layout and for the ChatMessageViewModel shown in
 * it. A concrete binding passes the views it has already located up through this constructor and
 * implements setItem to store the model and schedule a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.adapters.ChatMessageViewModel;

public abstract class ContactBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton contactButton;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final RelativeLayout contactIcon;
    @NonNull
    public final ImageView readOnlyIcon;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView documentNameText;
    @Nullable
    protected ChatMessageViewModel item;

    /**
     * localFieldCount goes to ViewDataBinding, which uses it to size its table of observed
     * objects. Each view argument is stored as given and must already be the matching widget from
     * the inflated row.
     */
    protected ContactBaseBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, final int localFieldCount, @NonNull final ImageButton contactButton, @NonNull final ConstraintLayout rootLayout, @NonNull final RelativeLayout contactIcon, @NonNull final ImageView readOnlyIcon, @NonNull final FrameLayout container, @NonNull final ImageView statusIcon, @NonNull final TextView timeText, @NonNull final TextView documentNameText) {
        super(bindingComponent, root, localFieldCount);
        this.contactButton = contactButton;
        this.rootLayout = rootLayout;
        this.contactIcon = contactIcon;
        this.readOnlyIcon = readOnlyIcon;
        this.container = container;
        this.statusIcon = statusIcon;
        this.timeText = timeText;
        this.documentNameText = documentNameText;
    }

    /**
     * Returns the model a subclass stored through setItem, or null before one is stored.
     */
    @Nullable
    public ChatMessageViewModel getItem() {
        return this.item;
    }

    /**
     * Implementations store the model in item and mark the binding dirty. The annotation allows a
     * null item.
     */
    public abstract void setItem(@Nullable final ChatMessageViewModel item);
}
