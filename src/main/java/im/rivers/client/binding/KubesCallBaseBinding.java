/*
 * Keeps seven views in public final fields that the constructor assigns once: two avatars (one of
 * them a RoundedImageView), name, status icon, subtitle, time and count. _localFieldCount is
 * passed straight to ViewDataBinding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;

public abstract class KubesCallBaseBinding extends ViewDataBinding {
    public final android.widget.ImageView avatar;
    public final RoundedImageView roundedAvatar;
    public final TextView nameText;
    public final ImageView statusIcon;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView countText;

    /**
     * avatar and statusIcon are both ImageViews and four arguments are TextViews, so a subclass
     * that passes them out of order still compiles. Follow this parameter order exactly.
     */
    protected KubesCallBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView avatar
        , RoundedImageView roundedAvatar
        , TextView nameText
        , ImageView statusIcon
        , TextView subtitleText
        , TextView timeText
        , TextView countText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.roundedAvatar = roundedAvatar;
        this.nameText = nameText;
        this.statusIcon = statusIcon;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.countText = countText;
    }
}
