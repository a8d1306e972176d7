/*
 * Abstract holder for a contact row's views and its bound GroupChatMessageViewModel. A subclass
 * supplies the views to the constructor and implements setMessage, which assigns mMessage and
 * requests the rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class TopicContactItemReceiverBinding extends ViewDataBinding {

    public final ImageView badgeImage;
    public final ImageButton contactButton;
    public final RelativeLayout contactIcon;
    public final ConstraintLayout contactItem;
    public final RoundedImageView icon;
    public final FrameLayout itemLayout;
    /**
     * Assigned by the subclass's setMessage and returned by getMessage. It is null until a message
     * is set.
     */
    protected GroupChatMessageViewModel mMessage;
    public final ImageView statusIcon;
    public final TextView time;
    public final TextView title;

    /**
     * Views are assigned by parameter position, and that order does not match the field order. A
     * subclass must pass them in exactly this sequence: the first ImageView becomes badgeImage and
     * the second statusIcon. _localFieldCount is the number of observables the subclass registers.
     */
    protected TopicContactItemReceiverBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ImageButton imageButton,
                                  RelativeLayout relativeLayout, ImageView imageView, FrameLayout frameLayout, ImageView imageView2,
                                  TextView textView, TextView textView2, ConstraintLayout constraintLayout,
                                  RoundedImageView roundedImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contactButton = imageButton;
        this.contactIcon = relativeLayout;
        this.badgeImage = imageView;
        this.itemLayout = frameLayout;
        this.statusIcon = imageView2;
        this.title = textView;
        this.time = textView2;
        this.contactItem = constraintLayout;
        this.icon = roundedImageView;
    }

    public GroupChatMessageViewModel getMessage() {
        return this.mMessage;
    }

    public abstract void setMessage(GroupChatMessageViewModel groupChatMessageViewModel);
}
