/*
 * Holds the views of a message row for unsupported message types, together with the
 * GroupChatMessageViewModel shown in it. The subclass implements setMember to store and observe
 * the model. getMember returns the value stored last.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class TopicMessageItemUnknownBaseBinding extends ViewDataBinding {
    public final FrameLayout rootLayout;
    public final LinearLayout avatarRow;
    public final TextView nameText;
    public final TextView statusText;
    public final ConstraintLayout contentLayout;
    public final RoundedImageView avatarImage;
    /**
     * Protected so the subclass's setMember can write it; it stays null until then.
     */
    protected GroupChatMessageViewModel member;
    
    protected TopicMessageItemUnknownBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , FrameLayout rootLayout, LinearLayout avatarRow, TextView nameText, TextView statusText
        , ConstraintLayout contentLayout, RoundedImageView avatarImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.avatarRow = avatarRow;
        this.nameText = nameText;
        this.statusText = statusText;
        this.contentLayout = contentLayout;
        this.avatarImage = avatarImage;
    }
    
    /**
     * Implementations must store the value in member and request a rebind.
     */
    public abstract void setMember(GroupChatMessageViewModel member);
    
    public GroupChatMessageViewModel getMember() {
        return member;
    }
}
