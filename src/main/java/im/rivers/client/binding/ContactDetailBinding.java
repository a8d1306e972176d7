/*
 * Abstract holder for a contact detail row's avatar, name and topic views and the contact item
 * bound to them; a subclass supplies the views and implements setItem.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.contact.ContactItemViewModel;

public abstract class ContactDetailBinding extends ViewDataBinding {
    // views
    public final RoundedImageView avatarImg;
    public final TextView name;
    public final TextView topic;
    // variables
    protected ContactItemViewModel item;

    protected ContactDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , RoundedImageView avatarImg
            , TextView name
            , TextView topic
    ) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImg = avatarImg;
        this.name = name;
        this.topic = topic;
    }
    public abstract void setItem(ContactItemViewModel item);

    /**
     * Returns the item last stored by the subclass's setItem, or null before any call.
     */
    public ContactItemViewModel getItem() {
        return item;
    }
}
