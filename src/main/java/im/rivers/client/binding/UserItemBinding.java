/*
 * Holds a user row's avatar, its primary and secondary texts, and an AvatarViewModel. Subclasses
 * implement setItem, and getItem returns the stored model.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.AvatarViewModel;

public abstract class UserItemBinding extends ViewDataBinding {
    public final RoundedImageView avatar;
    /**
     * Protected so that a subclass's setItem can store the model. It is null until that happens,
     * and getItem returns it unchanged.
     */
    protected AvatarViewModel item;
    public final TextView primaryText;
    public final TextView secondaryText;

    protected UserItemBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount, final RoundedImageView avatar, final TextView primaryText, final TextView secondaryText) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public abstract void setItem(final AvatarViewModel p0);

    public AvatarViewModel getItem() {
        return this.item;
    }
}
