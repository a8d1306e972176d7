/*
 * Holds the avatar, name and root views of a group-chat member row together with the
 * MentionItemViewModel bound to them. A subclass supplies the views from the inflated layout and
 * implements setItem.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.MentionItemViewModel;

public abstract class GroupChatItemBinding extends ViewDataBinding {
    public final RoundedImageView avatar;
    public final TextView name;
    public final ConstraintLayout rootLayout;
    /**
     * Stored by GroupChatItemContentBinding.setItem and read on each binding pass; it is null
     * until setItem runs.
     */
    protected MentionItemViewModel item;

    protected GroupChatItemBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount, final ConstraintLayout rootLayout, final RoundedImageView avatar, final TextView name) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.avatar = avatar;
        this.name = name;
    }

    public abstract void setItem(final MentionItemViewModel p0);
}
