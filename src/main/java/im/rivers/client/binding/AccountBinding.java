package im.rivers.client.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.account.AccountProfileViewModel;
import im.rivers.client.common.RoundedImageView;

/**
 * Base binding for account related information view items.
 */
public abstract class AccountBinding extends ViewDataBinding {
    /** The account view model item to be bound. */
    protected AccountProfileViewModel account;

    /**
     * Initialize this binding.
     * @param bindingComponent the data binding component.
     * @param root the binding root view.
     * @param localFieldCount the number of local fields.
     * @param avatar the avatar image view.
     * @param container the container layout.
     * @param nameText the name text view.
     * @param statusText the status text view.
     */
    protected AccountBinding(DataBindingComponent bindingComponent, View root,
                           int localFieldCount,
                           RoundedImageView avatar,
                           RelativeLayout container,
                           TextView nameText,
                           TextView statusText) {
        // localFieldCount sizes the set of observed fields the base class tracks. Every id a
        // subclass passes to updateRegistration must be below it.
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.container = container;
        this.nameText = nameText;
        this.statusText = statusText;
    }

    /**
     * Set the account view model item to be bound.
     * @param account the account view model item.
     */
    public abstract void setAccount(AccountProfileViewModel account);

    /**
     * These view references are assigned once, in the constructor, so they stay tied to the root
     * view given there.
     */
    public final RoundedImageView avatar;

    public final RelativeLayout container;

    public final TextView nameText;

    public final TextView statusText;

}
