/*
 * Holds the four views of a group item plus a protected groupView slot for an InviteItemViewModel,
 * with setGroupView left for concrete subclasses to implement.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.groupview.InviteItemViewModel;

public abstract class GroupViewBinding extends ViewDataBinding {
    public final RoundedImageView groupImage;

    public final ImageView groupIcon;

    public final TextView groupName;

    public final TextView groupDescription;

    public abstract void setGroupView(InviteItemViewModel viewModel);

    /**
     * groupIcon comes last here although it is declared second among the fields, so subclasses
     * must follow this parameter order; the groudDescription parameter fills groupDescription.
     */
    protected GroupViewBinding(DataBindingComponent bindingComponent, View root
        , int localFieldCount
        , RoundedImageView groupImage
        , TextView groupName
        , TextView groudDescription
        , ImageView groupIcon
    ) {super(bindingComponent, root, localFieldCount);
        this.groupImage = groupImage;
        this.groupName = groupName;
        this.groupDescription = groudDescription;
        this.groupIcon = groupIcon;
    }

    protected InviteItemViewModel groupView;
}
