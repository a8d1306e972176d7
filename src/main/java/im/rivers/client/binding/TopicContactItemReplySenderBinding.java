/*
 * Abstract holder for a sender-side reply row's views, including a status icon but no avatar or
 * time. It also holds the bound GroupChatMessageViewModel, which a subclass sets through
 * setMessage.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class TopicContactItemReplySenderBinding extends ViewDataBinding {

    public final EmojiTextView body;
    public final RelativeLayout imageLayout;
    public final FrameLayout messageItemView;
    /**
     * Assigned by the subclass's setMessage and returned by getMessage. It is null until a message
     * is set.
     */
    protected GroupChatMessageViewModel mMessage;
    public final TextView replyMessage;
    public final ImageView image;
    public final LinearLayout messageItemLayout;
    public final TextView name;
    public final ImageView statusIcon;
    public final TextView title;

    /**
     * Views are taken by parameter position, so a subclass must keep this order. The second
     * ImageView becomes statusIcon, the first TextView name and the last TextView replyMessage.
     */
    protected TopicContactItemReplySenderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, RelativeLayout relativeLayout,
                                   FrameLayout frameLayout, ImageView imageView, ImageView imageView2, EmojiTextView emojiTextView,
                                   TextView textView, TextView textView2, LinearLayout linearLayout, TextView textView3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageLayout = relativeLayout;
        this.messageItemView = frameLayout;
        this.image = imageView;
        this.statusIcon = imageView2;
        this.body = emojiTextView;
        this.name = textView;
        this.title = textView2;
        this.messageItemLayout = linearLayout;
        this.replyMessage = textView3;
    }

    public GroupChatMessageViewModel getMessage() {
        return this.mMessage;
    }

    public abstract void setMessage(GroupChatMessageViewModel groupChatMessageViewModel);
}
