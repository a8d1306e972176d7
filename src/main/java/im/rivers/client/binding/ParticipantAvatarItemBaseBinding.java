/*
 * Base binding for a participant avatar cell, exposing a RoundedImageView for the avatar and a
 * TextView named moreCount as final fields set once by the constructor.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;

public abstract class ParticipantAvatarItemBaseBinding extends ViewDataBinding {
    public final RoundedImageView avatar;
    public final TextView moreCount;

    protected ParticipantAvatarItemBaseBinding(DataBindingComponent bindingComponent, View v, int localFieldCount, RoundedImageView image, TextView moreCount) {
            super(bindingComponent, v, localFieldCount);
            this.avatar = image;
            this.moreCount = moreCount;
    }

}
