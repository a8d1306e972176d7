/*
 * Declares the four view fields of a compact message binding, each set once in the constructor,
 * plus the item slot mItem that getItem returns. setItem is abstract, so each subclass decides how
 * an item is stored and bound.
 */
package im.rivers.client.binding;

public abstract class CompactMessageBaseBinding extends androidx.databinding.ViewDataBinding  {

    // views
    public final android.widget.FrameLayout container;
    public final android.widget.ImageView avatarImage;
    public final com.vanniktech.emoji.EmojiTextView messageText;
    public final android.widget.TextView timeText;
    // variables
    protected im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

    protected CompactMessageBaseBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
        , android.widget.FrameLayout container
        , android.widget.ImageView avatarImage
        , com.vanniktech.emoji.EmojiTextView messageText
        , android.widget.TextView timeText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.avatarImage = avatarImage;
        this.messageText = messageText;
        this.timeText = timeText;
    }
    public abstract void setItem(im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item);
    /**
     * Returns mItem exactly as a subclass last stored it, and null if no subclass has assigned it
     * yet.
     */
    public im.rivers.client.groupchat.topic.GroupChatMessageViewModel getItem() {
        return mItem;
    }
}
