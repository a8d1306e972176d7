/*
 * Abstract holder for the views of a reply-style message row and its bound
 * GroupChatMessageViewModel. A subclass supplies the views and implements setMessage, which
 * assigns mMessage and requests the rebind.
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

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class TopicContactItemReplyReceiverBinding extends ViewDataBinding {

    public final EmojiTextView body;
    public final RoundedImageView icon;
    public final ImageView image;
    public final RelativeLayout imageLayout;
    public final LinearLayout messageItemLayout;
    public final FrameLayout messageItemView;
    public final LinearLayout messageWindow;
    public final TextView name;
    /**
     * Assigned by the subclass's setMessage and returned by getMessage. It is null until a message
     * is set.
     */
    protected GroupChatMessageViewModel mMessage;
    public final TextView replyMessage;
    public final TextView time;
    public final TextView title;

    /**
     * Views are assigned by parameter position, and that order differs from the field order. A
     * subclass must pass them in exactly this sequence: the first argument becomes imageLayout,
     * the fourth TextView replyMessage and the last icon. _localFieldCount is the number of
     * observables the subclass can register.
     */
    protected TopicContactItemReplyReceiverBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, RelativeLayout relativeLayout,
                                  FrameLayout frameLayout, ImageView imageView, EmojiTextView emojiTextView, TextView textView,
                                  TextView textView2, TextView textView3, LinearLayout linearLayout, LinearLayout linearLayout2,
                                  TextView textView4, RoundedImageView roundedImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageLayout = relativeLayout;
        this.messageItemView = frameLayout;
        this.image = imageView;
        this.body = emojiTextView;
        this.name = textView;
        this.title = textView2;
        this.time = textView3;
        this.messageWindow = linearLayout;
        this.messageItemLayout = linearLayout2;
        this.replyMessage = textView4;
        this.icon = roundedImageView;
    }

    public GroupChatMessageViewModel getMessage() {
        return this.mMessage;
    }

    public abstract void setMessage(GroupChatMessageViewModel groupChatMessageViewModel);
}
