/*
 * Abstract holder for the views of a chat message row and for the ChatMessageViewModel it
 * displays. The row includes sender text, avatar image, status icon, message text and a reply
 * area. A subclass passes the views it has located to the constructor and implements setItem to
 * store the model and schedule a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.adapters.ChatMessageViewModel;

public abstract class MessageBaseBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout messageLayout;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final EmojiTextView messageText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView senderText;
    @NonNull
    public final LinearLayout replyLayout;
    @NonNull
    public final TextView replyText;
    @Nullable
    protected ChatMessageViewModel item;

    /**
     * Stores each view as given. localFieldCount goes to ViewDataBinding, which uses it to size
     * its table of observed objects.
     */
    protected MessageBaseBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, final int localFieldCount, @NonNull final RelativeLayout messageLayout, @NonNull final FrameLayout container, @NonNull final ImageView statusIcon, @NonNull final ImageView avatarImage, @NonNull final EmojiTextView messageText, @NonNull final TextView timeText, @NonNull final TextView senderText, @NonNull final LinearLayout replyLayout, @NonNull final TextView replyText) {
        super(bindingComponent, root, localFieldCount);
        this.messageLayout = messageLayout;
        this.container = container;
        this.statusIcon = statusIcon;
        this.avatarImage = avatarImage;
        this.messageText = messageText;
        this.timeText = timeText;
        this.senderText = senderText;
        this.replyLayout = replyLayout;
        this.replyText = replyText;
    }

    /**
     * Returns the model last stored by a subclass's setItem, or null when none is set.
     */
    @Nullable
    public ChatMessageViewModel getItem() {
        return this.item;
    }

    /**
     * Implementations update item, mark the binding dirty and request a rebind. The annotation
     * allows a null model.
     */
    public abstract void setItem(@Nullable final ChatMessageViewModel item);
}
