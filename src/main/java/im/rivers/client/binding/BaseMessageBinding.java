/*
 * Declares the shared view set for a group-chat message row that carries a sender name, a footer
 * and an avatar alongside the message and reply texts. Subclasses pass the located views up once
 * in the constructor and keep the current GroupChatMessageViewModel in item from their own
 * setItem. They then draw the row from that item; TopicTaskItemReplyReceiverBinding is one such
 * subclass.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class BaseMessageBinding extends ViewDataBinding {

    public final FrameLayout container;
    public final EmojiTextView messageText;
    public final TextView timeText;
    public final TextView nameText;
    public final LinearLayout footerLayout;
    public final LinearLayout contentLayout;
    public final EmojiTextView titleText;
    public final TextView subtitleText;
    /**
     * Typed as RoundedImageView, so a subclass must supply that view class in this slot, unlike
     * BaseLinkMessageBinding, whose avatar slot takes a plain ImageView.
     */
    public final RoundedImageView avatarImage;

    /**
     * Null until a subclass's setItem runs; getItem returns whatever was last stored here.
     */
    protected GroupChatMessageViewModel item;

    /**
     * localFieldCount is the number of observable slots the subclass registers;
     * TopicTaskItemReplyReceiverBinding passes 1. Views are stored in parameter order, and several share a type,
     * so a swapped argument still compiles.
     */
    protected BaseMessageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                 FrameLayout container,
                                 EmojiTextView messageText,
                                 TextView timeText,
                                 TextView nameText,
                                 LinearLayout footerLayout,
                                 LinearLayout contentLayout,
                                 EmojiTextView titleText,
                                 TextView subtitleText,
                                 RoundedImageView avatarImage) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.messageText = messageText;
        this.timeText = timeText;
        this.nameText = nameText;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.avatarImage = avatarImage;
    }

    public GroupChatMessageViewModel getItem() {
        return item;
    }

    /**
     * TopicTaskItemReplyReceiverBinding's version stores the value, registers it as observable
     * slot 0, marks the binding dirty and requests a rebind.
     */
    public abstract void setItem(GroupChatMessageViewModel item);
}
