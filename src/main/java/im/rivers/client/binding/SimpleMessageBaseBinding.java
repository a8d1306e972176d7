/*
 * Declares the seven views a simple message binding exposes, each set once in the constructor,
 * plus the item slot mItem that getItem returns. SimpleMessageWindowBinding passes its mapped
 * views in and implements setItem to store mItem.
 */
package im.rivers.client.binding;

public abstract class SimpleMessageBaseBinding extends androidx.databinding.ViewDataBinding  {

    // views
    public final android.widget.FrameLayout container;
    public final android.widget.ImageView avatarImage;
    public final com.vanniktech.emoji.EmojiTextView messageText;
    public final android.widget.TextView timeText;
    public final android.widget.LinearLayout replyLayout;
    public final com.vanniktech.emoji.EmojiTextView contentText;
    public final android.widget.TextView dateText;
    // variables
    protected im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

    /**
     * Views arrive in parameter order: SimpleMessageWindowBinding supplies slots 0, 7, 4, 6, 1, 3
     * and 2, so avatarImage is slot 7 and replyLayout slot 1.
     */
    protected SimpleMessageBaseBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
        , android.widget.FrameLayout container
        , android.widget.ImageView avatarImage
        , com.vanniktech.emoji.EmojiTextView messageText
        , android.widget.TextView timeText
        , android.widget.LinearLayout replyLayout
        , com.vanniktech.emoji.EmojiTextView contentText
        , android.widget.TextView dateText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.avatarImage = avatarImage;
        this.messageText = messageText;
        this.timeText = timeText;
        this.replyLayout = replyLayout;
        this.contentText = contentText;
        this.dateText = dateText;
    }
    public abstract void setItem(im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item);
    /**
     * Returns mItem, which is null until a subclass's setItem has stored an item.
     */
    public im.rivers.client.groupchat.topic.GroupChatMessageViewModel getItem() {
        return mItem;
    }
}
