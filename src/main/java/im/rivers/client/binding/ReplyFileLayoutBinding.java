/*
 * Keeps five views in public final fields set once by the constructor: an image layout, a cancel
 * icon, an image, message text and username.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ReplyFileLayoutBinding extends ViewDataBinding {
    public final RelativeLayout imageLayout;
    public final android.widget.ImageView cancelButton;
    public final android.widget.ImageView imageView;
    public final TextView messageText;
    public final TextView username;

    /**
     * cancelButton and imageView are both ImageViews, and messageText and username are both
     * TextViews. A subclass that passes either pair swapped still compiles.
     */
    protected ReplyFileLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout imageLayout
        , android.widget.ImageView cancelButton
        , android.widget.ImageView imageView
        , TextView messageText
        , TextView username
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageLayout = imageLayout;
        this.cancelButton = cancelButton;
        this.imageView = imageView;
        this.messageText = messageText;
        this.username = username;
    }
}
