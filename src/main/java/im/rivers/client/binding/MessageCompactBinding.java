/*
 * Holds a cancel ImageView and two TextViews, messageText and username, as public final fields
 * assigned once in the constructor. Both TextView arguments share a type, so their order must be
 * kept.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class MessageCompactBinding extends ViewDataBinding {
    public final android.widget.ImageView cancelButton;
    public final TextView messageText;
    public final TextView username;

    protected MessageCompactBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView cancelButton
        , TextView messageText
        , TextView username
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.messageText = messageText;
        this.username = username;
    }
}
