/*
 * Abstract holder for the views of a message row with an image area, message text, reply preview
 * and reply area, and for the ChatMessageViewModel it shows. ImageMessageBinding extends it,
 * passing its located views up and implementing setItem.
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

public abstract class TextMessageBaseBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout imageLayout;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final ImageView imageIcon;
    @NonNull
    public final EmojiTextView messageText;
    @NonNull
    public final TextView replyPreview;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final LinearLayout replyLayout;
    @NonNull
    public final TextView replyText;
    @Nullable
    protected ChatMessageViewModel item;

    /**
     * Views are stored as passed. localFieldCount is forwarded to ViewDataBinding to size its
     * observed-object table; ImageMessageBinding passes 1.
     */
    protected TextMessageBaseBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, final int localFieldCount, @NonNull final RelativeLayout imageLayout, @NonNull final FrameLayout container, @NonNull final ImageView imageIcon, @NonNull final EmojiTextView messageText, @NonNull final TextView replyPreview, @NonNull final TextView timeText, @NonNull final LinearLayout replyLayout, @NonNull final TextView replyText) {
        super(bindingComponent, root, localFieldCount);
        this.imageLayout = imageLayout;
        this.container = container;
        this.imageIcon = imageIcon;
        this.messageText = messageText;
        this.replyPreview = replyPreview;
        this.timeText = timeText;
        this.replyLayout = replyLayout;
        this.replyText = replyText;
    }

    /**
     * Returns the model last stored by setItem, or null if none has been set.
     */
    @Nullable
    public ChatMessageViewModel getItem() {
        return this.item;
    }

    /**
     * ImageMessageBinding's implementation observes the model, stores it here and schedules a
     * rebind.
     */
    public abstract void setItem(@Nullable final ChatMessageViewModel item);
}
