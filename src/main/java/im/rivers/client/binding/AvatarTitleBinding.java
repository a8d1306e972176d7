/*
 * Abstract base for the avatar-and-title layout binding: it keeps the InviteContactViewModel
 * variable and the RoundedImageView and TextView passed in by a subclass such as
 * AvatarTitleItemBinding, which implements setUser.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.contact.InviteContactViewModel;

public abstract class AvatarTitleBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setUser and read during its bind pass; null before the first call.
     */
    @Nullable
    protected InviteContactViewModel user;

    protected AvatarTitleBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RoundedImageView avatar, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.title = title;
    }

    @NonNull
    public final RoundedImageView avatar;
    @NonNull
    public final TextView title;

    public abstract void setUser(@Nullable InviteContactViewModel user);
}
