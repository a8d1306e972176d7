/*
 * Binds an AccountProfileViewModel to a row made of an avatar, a clickable container, and name and
 * status texts. The constructor maps the five views, clears their tags and calls invalidateAll.
 * setAccount stores the model, observes it in slot 0 and requests a rebind. Property changes from
 * observed objects arrive in onFieldChange, which turns each one into a bit of mDirtyFlags.
 * executeBindings takes a snapshot of those bits, clears them, calls only the getters whose bits
 * are set and updates only the views whose masks intersect the snapshot. Every access to
 * mDirtyFlags happens under the instance lock.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.backend.model.ProfileItem;
import im.rivers.client.account.AccountProfileViewModel;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.profile.ProfileViewModel;

public class AccountBindingImpl extends AccountBinding  {

    // Views
    private final LinearLayout rootLayout;

    // Generated fields
    private static final SparseIntArray sViewsWithIds;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        // Both tables are null, so the layout has no included layouts and mapBindings finds all
        // five views by their tags rather than through a view-id table.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // End of generated fields

    private long mDirtyFlags = -1L;
    /**
     * Reused click listener. executeBindings creates it the first time an account is bound and
     * points it at the current account on each later pass.
     */
    private ClickHandler mCallback;

    public AccountBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a five-slot array. The private constructor relies on its order: 0 is
        // the root layout, 1 the container, 2 the avatar, 3 the name and 4 the status.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AccountBindingImpl(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // The 3 is the number of observed slots that updateRegistration can use: 0 holds the
        // account, and 1 and 2 hold profile view models.
        super(bindingComponent, root, 3
                , (RoundedImageView) bindings[2]
                , (RelativeLayout) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tags that were used to find the views during mapping.
        this.rootLayout.setTag(null);
        this.avatar.setTag(null);
        this.container.setTag(null);
        this.nameText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        // Forces a full first bind. Until this call, mDirtyFlags keeps its initial -1, so
        // hasPendingBindings reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 lies inside every view mask checked in executeBindings (0x4f, 0x61, 0x51 and
            // 0x41), so one pass refreshes all views. Plain assignment loses no pending work,
            // because this bit covers every view.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setAccount(AccountProfileViewModel account) {
        // Moves observation in slot 0 from the old model to the new one, so that later property
        // changes come through onFieldChange case 0.
        updateRegistration(0, account);
        this.account = account;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that variable 85 changed, then schedules executeBindings
        // instead of binding at once.
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 85 is the only variable id this binding accepts. Any other id returns false, so the
        // caller knows the value was ignored.
        if (85 == variableId) {
            setAccount((AccountProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration. An unknown slot returns
        // false, meaning no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeAccount((AccountProfileViewModel) object, fieldId);
            case 1 :
                return onChangeProfile((ProfileViewModel) object, fieldId);
            case 2 :
                return onChangeProfileName((ProfileViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Maps account property ids to dirty bits: 0 (a change of the whole object) sets 0x1, 99 sets
     * 0x8, 43 sets 0x10 and 124 sets 0x20, and true makes the base class request a rebind.
     * Example: a change with id 43 sets only 0x10. Among the view masks, only the name mask 0x51
     * contains that bit, so the next pass rewrites just the name text.
     */
    private boolean onChangeAccount(AccountProfileViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        if (fieldId == 99) {
            synchronized (this) {
                mDirtyFlags |= 0x8;
            }
            return true;
        }
        if (fieldId == 43) {
            synchronized (this) {
                mDirtyFlags |= 0x10;
            }
            return true;
        }
        if (fieldId == 124) {
            synchronized (this) {
                mDirtyFlags |= 0x20;
            }
            return true;
        }
        return false;
    }

    /**
     * A whole-object change of the view model in slot 1 sets 0x2. Of the view masks, only the
     * avatar mask 0x4f contains that bit.
     */
    private boolean onChangeProfile(ProfileViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 is filled with the view model that executeBindings reads from the account. Its
     * whole-object change sets 0x4, which also belongs only to the avatar mask 0x4f.
     */
    private boolean onChangeProfileName(ProfileViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot is taken and the flags are cleared inside one lock. A change posted
            // while the views are being updated sets fresh bits for another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean accountSelf = false;
        AccountProfileViewModel account = this.account;
        java.lang.String accountStatus = null;
        java.lang.String accountName = null;
        im.rivers.client.profile.ProfileViewModel accountProfileImage = null;
        im.rivers.backend.model.ProfileItem accountProfileItem = null;
        AccountBindingImpl.ClickHandler accountClickHandlerCallback = null;

        // 0x7f covers every input bit from 0x1 to 0x40. Bits above it are set only in the local
        // copy, to record which getters this pass must call.
        if ((dirtyFlags & 0x7fL) != 0) {



                if (account != null) {
                    // accountSelf is true exactly when an account is bound. It decides between
                    // reading the model and blanking the views.
                    accountSelf = account != null;
                }
            // When an avatar input changed and an account is bound, 0x100 marks the view model
            // getter and 0x4000 marks the profile item getter.
            if ((dirtyFlags & 0x4fL) != 0) {
                if (accountSelf) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000L;
                }
            }
            // When a status input changed and an account is bound, 0x400 marks the status getter
            // for the pass below.
            if ((dirtyFlags & 0x61L) != 0) {
                if (accountSelf) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // When a name input changed and an account is bound, 0x1000 marks the display-name
            // getter.
            if ((dirtyFlags & 0x51L) != 0) {
                if (accountSelf) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            if ((dirtyFlags & 0x41L) != 0) {

                    // For a non-null account, ClickHandler.setAccount returns the handler itself,
                    // so the container's listener calls the model bound in this pass.
                    if (account != null) {
                        // read account::onClick
                        accountClickHandlerCallback = (((mCallback == null) ? (mCallback = new ClickHandler()) : mCallback).setAccount(account));
                    }
            }
        }
        // A getter runs only when its bit was set above, so a pass calls just the getters whose
        // views will be written.
        if ((dirtyFlags & 0x400L) != 0) {

                if (account != null) {
                    // read account.status
                    accountStatus = account.getPhoneStatus();
                }
        }
        if ((dirtyFlags & 0x100L) != 0) {

                if (account != null) {
                    // read account.viewModel
                    accountProfileImage = account.getViewModel();
                }
                // Re-registers slot 2 on the current view model, so its changes reach
                // onChangeProfileName.
                updateRegistration(2, accountProfileImage);
        }
        if ((dirtyFlags & 0x1000L) != 0) {

                if (account != null) {
                    // read account.name
                    accountName = account.getDisplayName();
                }
        }
        if ((dirtyFlags & 0x4000L) != 0) {

                if (account != null) {
                    // read account.profileItem
                    accountProfileItem = account.getProfileItem();
                }
        }
        // Without an account, both avatar inputs are forced to null. loadAvatar then receives
        // nulls, and registering null in slot 1 stops observing the previous view model there.
        if ((dirtyFlags & 0x4fL) != 0) {
                if (!accountSelf) {
                    accountProfileImage = null;
                    accountProfileItem = null;
                }
                // Slot 1 follows the same view model, or null, and routes its changes to
                // onChangeProfile.
                updateRegistration(1, accountProfileImage);
        }
            // without an account the texts are empty
            accountStatus = ((accountSelf) ? (accountStatus) : (""));
            accountName = ((accountSelf) ? (accountName) : (""));
        if ((dirtyFlags & 0x4fL) != 0) {

            // Runs when any avatar input bit was pending: 0x1, 0x2, 0x4, 0x8 or 0x40.
            im.rivers.client.profile.ProfileViewModel.loadAvatar(this.avatar, accountProfileItem, accountProfileImage, true);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // When no account is bound the callback is null, which removes the container's click
            // listener.
            this.container.setOnClickListener(accountClickHandlerCallback);
        }
        // The name inputs are 0x1, 0x10 and 0x40. Without any of these bits, the name text keeps
        // its current value.
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, accountName);
        }
        // The status inputs are 0x1, 0x20 and 0x40.
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.statusText, accountStatus);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements android.view.View.OnClickListener{
        private AccountProfileViewModel account;
        /**
         * Returns null for a null account, so the result can go straight to setOnClickListener.
         */
        public ClickHandler setAccount(AccountProfileViewModel account) {
            this.account = account;
            return ((this.account == null) ? (null) : (this));
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the account captured at the most recent bind.
            this.account.onClick(arg0);
        }
    }
}
