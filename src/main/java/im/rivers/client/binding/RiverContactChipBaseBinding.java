/*
 * Abstract holder for a contact chip's avatar and name views and the contact item bound to them; a
 * subclass finds the views, passes them through the constructor and implements setItem to store
 * the item and schedule a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.contact.ContactItemViewModel;

public abstract class RiverContactChipBaseBinding extends ViewDataBinding {
    // views
    public final RoundedImageView avatarImg;
    public final TextView name;
    // variables
    protected ContactItemViewModel item;

    protected RiverContactChipBaseBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , RoundedImageView avatarImg
            , TextView name
    ) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImg = avatarImg;
        this.name = name;
    }
    public abstract void setItem(ContactItemViewModel item);

}
