/*
 * Defines the view fields and the bound ChatMessageViewModel for file item bindings. A subclass
 * supplies the views through the constructor and implements setItem.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.adapters.ChatMessageViewModel;

public abstract class AbstractFileItemBinding extends ViewDataBinding {
    public final TextView nameView;
    public final CircleProgressView progress;
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView timeView;

    /**
     * Written by the subclass's setItem and read back through getItem; it is null before the first
     * setItem.
     */
    protected ChatMessageViewModel item;

    protected AbstractFileItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                      TextView nameView, CircleProgressView progress, ImageView icon,
                                      TextView subtitle, TextView timeView) {
        super(bindingComponent, root, localFieldCount);
        this.nameView = nameView;
        this.progress = progress;
        this.icon = icon;
        this.subtitle = subtitle;
        this.timeView = timeView;
    }

    public ChatMessageViewModel getItem() {
        return item;
    }

    public abstract void setItem(ChatMessageViewModel item);
}
