/*
 * Holds the views of a member row, an avatar, a name, a status icon and a RelativeLayout frame,
 * together with the MemberItem shown in them. Subclasses map the views, implement setItem and read
 * item when binding.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.taskulu.filtermembers.MemberItem;

@SuppressLint("UnknownNullness")
public abstract class ProjectItemBaseBinding extends ViewDataBinding {
    /**
     * Written by setItem in subclasses and read during executeBindings; it may be null.
     */
    protected MemberItem item;
    @NonNull
    public final RoundedImageView avatarImage;
    @NonNull
    public final RelativeLayout mainFrame;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView statusIcon;

    /**
     * Parameter order differs from field order; a subclass's casts must follow the parameters.
     */
    protected ProjectItemBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, TextView nameText, RoundedImageView avatarImage, ImageView statusIcon, RelativeLayout mainFrame) {
        super(bindingComponent, view, localFieldCount);
        this.nameText = nameText;
        this.avatarImage = avatarImage;
        this.statusIcon = statusIcon;
        this.mainFrame = mainFrame;
    }

    /**
     * Implementations store the item, mark it dirty and request a rebind.
     */
    public abstract void setItem(@Nullable MemberItem memberItem);
}
