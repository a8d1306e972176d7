/*
 * Defines the view fields and the bound ChatMessageViewModel shared by chat item bindings. A
 * subclass passes its views to the constructor and implements setItem, which stores the model that
 * getItem returns.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.adapters.ChatMessageViewModel;

public abstract class AbstractChatItemBinding extends ViewDataBinding {
    /**
     * Set by the subclass's setItem and returned by getItem; it stays null until setItem runs.
     */
    protected ChatMessageViewModel item;
    public final ImageView image;
    public final EmojiTextView text;
    public final ImageView avatar;
    public final CircleProgressView progress;
    public final FrameLayout container;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView badge;
    public final ImageView statusIcon;
    public final ImageView actionIcon;
    public final CircleProgressView secondaryProgress;

    /**
     * The views are stored once and never reassigned, so callers can read them directly.
     * localFieldCount passes through to ViewDataBinding as the number of observable locals the
     * subclass tracks.
     */
    protected AbstractChatItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                      ImageView image, EmojiTextView text, ImageView avatar, CircleProgressView progress,
                                      FrameLayout container, TextView title, TextView subtitle, ImageView badge,
                                      ImageView statusIcon, ImageView actionIcon, CircleProgressView secondaryProgress) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.text = text;
        this.avatar = avatar;
        this.progress = progress;
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
        this.badge = badge;
        this.statusIcon = statusIcon;
        this.actionIcon = actionIcon;
        this.secondaryProgress = secondaryProgress;
    }

    public abstract void setItem(ChatMessageViewModel Item);

    public ChatMessageViewModel getItem() {
        return item;
    }
}
