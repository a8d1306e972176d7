/*
 * Abstract data-binding holder for a group row, with ten final view references set once in the
 * constructor and the GroupActionViewModel the row shows. A subclass passes the views by position
 * and implements setViewModel. getViewModel returns mViewModel, which stays null until a subclass
 * stores a model.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class GroupItemBindingBase extends ViewDataBinding {

    public final ImageView avatarImage;

    public final TextView actionText;

    public final ConstraintLayout container;

    public final ImageView badgeImage;

    public final TextView descriptionText;

    public final TextView nameText;

    public final ConstraintLayout rootLayout;

    public final TextView statusText;

    public final ConstraintLayout topContainer;

    public final TextView subtitleText;

    protected im.rivers.client.groupchat.groupview.GroupActionViewModel mViewModel;

    protected GroupItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
            , ConstraintLayout container2
            , TextView chatNameText
            , ConstraintLayout container
            , TextView creatorNameText
            , ImageView avatarImageView
            , ConstraintLayout topContainer
            , ImageView badgeImage
            , TextView groupDescription
            , TextView lastMessageStatus
            , TextView joinButton
    ) {
        // Fields are filled by position, not by matching name: container fills rootLayout,
        // container2 fills container, lastMessageStatus fills statusText and joinButton fills
        // actionText. Callers must follow the parameter order.
        super(bindingComponent, root, localFieldCount);
        this.container = container2;
        this.nameText = chatNameText;
        this.rootLayout = container;
        this.subtitleText = creatorNameText;
        this.avatarImage = avatarImageView;
        this.topContainer = topContainer;
        this.badgeImage = badgeImage;
        this.descriptionText = groupDescription;
        this.statusText = lastMessageStatus;
        this.actionText = joinButton;
    }

    public abstract void setViewModel(im.rivers.client.groupchat.groupview.GroupActionViewModel viewModel);
    public im.rivers.client.groupchat.groupview.GroupActionViewModel getViewModel() {
        return mViewModel;
    }
}
