/*
 * Holds final references to two image views and three text views, set once by the constructor and
 * read by callers to fill them directly. The root view and observed-field count go to
 * ViewDataBinding unchanged.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class PreviewItemBinding extends ViewDataBinding {

    public final ImageView iconImage;

    public final TextView titleText;

    public final ImageView actionIcon;

    public final TextView messageText;

    public final TextView footerText;

    protected PreviewItemBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, ImageView iconImage, TextView titleText, ImageView actionIcon, TextView messageText, TextView footerText) {
        super(bindingComponent, root_, localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.actionIcon = actionIcon;
        this.messageText = messageText;
        this.footerText = footerText;
    }

}
