/*
 * Declares typed fields for the checkbox, avatar and name text of a member row, plus the
 * ContactMemberItem that the row displays. A subclass supplies the views and sets the item.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import im.rivers.client.groupchat.groupview.ContactMemberItem;

public abstract class AdvanceMemberItemBinding extends ViewDataBinding {

    public final CheckBox selectionBox;
    public final CircleImageView avatarImage;
    public final TextView nameText;
    protected  ContactMemberItem item;

    protected AdvanceMemberItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , CheckBox selectionBox
        , CircleImageView avatarImage
        , TextView nameText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.selectionBox = selectionBox;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
    }
    /**
     * Implementations store the item, observe it, and schedule the row's views to be refreshed
     * from it.
     */
    public abstract void setItem(ContactMemberItem item);

}
