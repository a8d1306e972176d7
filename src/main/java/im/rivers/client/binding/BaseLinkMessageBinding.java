/*
 * Declares the common shape of a link-message row binding: seven view references fixed at
 * construction plus a GroupChatMessageViewModel item that a subclass stores and renders. Callers
 * read the views and the item through this type. setItem is left abstract, and it is where a
 * subclass such as LinkMessageBinding registers the item and schedules a redraw.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class BaseLinkMessageBinding extends ViewDataBinding {

    public final FrameLayout container;
    public final ImageView avatarImage;
    public final EmojiTextView messageText;
    public final TextView timeText;
    public final LinearLayout contentLayout;
    public final EmojiTextView titleText;
    public final TextView subtitleText;

    /**
     * Written only by subclasses in setItem and null until the first such call, so getItem returns
     * null before then.
     */
    protected GroupChatMessageViewModel item;

    protected BaseLinkMessageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                     FrameLayout container,
                                     ImageView avatarImage,
                                     EmojiTextView messageText,
                                     TextView timeText,
                                     LinearLayout contentLayout,
                                     EmojiTextView titleText,
                                     TextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.avatarImage = avatarImage;
        this.messageText = messageText;
        this.timeText = timeText;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public GroupChatMessageViewModel getItem() {
        return item;
    }

    /**
     * LinkMessageBinding's version stores the value here, watches it for property changes and
     * schedules a rebind.
     */
    public abstract void setItem(GroupChatMessageViewModel item);
}
