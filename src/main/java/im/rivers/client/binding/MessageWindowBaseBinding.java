/*
 * Declares the nine views a message-window binding exposes, each set once in the constructor, plus
 * the item slot mItem that getItem returns. Subclasses such as ExtendedMessageWindowBinding supply
 * the views and implement setItem.
 */
package im.rivers.client.binding;

public abstract class MessageWindowBaseBinding extends androidx.databinding.ViewDataBinding  {

    // views
    public final android.widget.FrameLayout container;
    public final android.widget.LinearLayout contentLayout;
    public final com.vanniktech.emoji.EmojiTextView messageText;
    public final android.widget.TextView senderText;
    public final android.widget.TextView timeText;
    public final android.widget.LinearLayout messageWindow;
    public final com.vanniktech.emoji.EmojiTextView replyText;
    public final android.widget.TextView dateText;
    public final im.rivers.client.common.RoundedImageView avatarImage;
    // variables
    protected im.rivers.client.groupchat.topic.GroupChatMessageViewModel mItem;

    /**
     * Parameter order differs from field order: messageText comes second and contentLayout sixth.
     * ExtendedMessageWindowBinding passes slots 0, 5, 7, 1, 10, 2, 4, 3 and 8 in this order.
     */
    protected MessageWindowBaseBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
        , android.widget.FrameLayout container
        , com.vanniktech.emoji.EmojiTextView messageText
        , android.widget.TextView senderText
        , android.widget.TextView timeText
        , android.widget.LinearLayout messageWindow
        , android.widget.LinearLayout contentLayout
        , com.vanniktech.emoji.EmojiTextView replyText
        , android.widget.TextView dateText
        , im.rivers.client.common.RoundedImageView avatarImage
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.contentLayout = contentLayout;
        this.messageText = messageText;
        this.senderText = senderText;
        this.timeText = timeText;
        this.messageWindow = messageWindow;
        this.replyText = replyText;
        this.dateText = dateText;
        this.avatarImage = avatarImage;
    }
    public abstract void setItem(im.rivers.client.groupchat.topic.GroupChatMessageViewModel Item);
    /**
     * Returns mItem as a subclass last stored it; ExtendedMessageWindowBinding stores it in
     * setItem, and the value is null before that.
     */
    public im.rivers.client.groupchat.topic.GroupChatMessageViewModel getItem() {
        return mItem;
    }
}
