/*
 * Abstract holder for an EmojiTextView, a TextView and the ChatMessageViewModel they show.
 * SimpleTextBinding supplies the views and implements setItem, and getItem returns the stored
 * item, which is null until one is set.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleTextBaseBinding extends ViewDataBinding  {

    @NonNull
    public final com.vanniktech.emoji.EmojiTextView emojiText;
    @NonNull
    public final android.widget.TextView titleText;
    /**
     * Assigned by the subclass's setItem and read back unchanged by getItem.
     */
    @Nullable
    protected im.rivers.client.adapters.ChatMessageViewModel item;

    protected SimpleTextBaseBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.vanniktech.emoji.EmojiTextView emojiText
        , android.widget.TextView titleText
        ) {
        // localFieldCount goes to ViewDataBinding as given, and both views are stored as passed.
        super( bindingComponent, root, localFieldCount);
        this.emojiText = emojiText;
        this.titleText = titleText;
    }
    public abstract void setItem(@Nullable im.rivers.client.adapters.ChatMessageViewModel item);

    @Nullable
    public im.rivers.client.adapters.ChatMessageViewModel getItem() {
        return item;
    }
}
