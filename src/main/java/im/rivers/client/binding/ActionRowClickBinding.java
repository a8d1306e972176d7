/*
 * Binds an InviteContactViewModel to an action row: the contact's name and id go into the title
 * and subtitle, and the button is shown with an invite click listener only when the user is
 * selected. setUser, or a whole-object change from the view model, sets a dirty bit and requests a
 * rebind. executeBindings later takes and clears the bits under the lock and writes the views.
 * Because the constructor calls invalidateAll, the first pass updates every view even before a
 * user is set.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.contact.InviteContactViewModel;

public class ActionRowClickBinding extends ActionRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps R.id.frameLayout2 to slot 4 of the array that mapBindings fills, and the constructor
     * passes that slot on as the container.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    private ActionRowClickBinding.ActionClickListener listener;

    /**
     * Bit 0 (1) marks a new or changed user and bit 1 (2) a full rebind; the initial -1 lasts only
     * until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ActionRowClickBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills five slots, 0 to 4, with the root ConstraintLayout in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActionRowClickBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (Button) bindings[3], (TextView) bindings[1], (TextView) bindings[2], (FrameLayout) bindings[4]);
        this.button.setTag(null);
        this.titleText.setTag(null);
        this.subtitle.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 sets only the full-rebind bit, and 2 & 3 is non-zero, so the next
            // executeBindings writes all four bound view properties.
            this.mDirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setUser(@Nullable InviteContactViewModel user) {
        // Registers the new user as local field 0, so its change callbacks arrive at onFieldChange
        // with localFieldId 0.
        this.updateRegistration(0, user);
        this.user = user;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Tells listeners of this binding that variable 77 changed; requestRebind then schedules
        // executeBindings instead of running it at once.
        this.notifyPropertyChanged(77);

        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 77 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (77 == variableId) {
            setUser((InviteContactViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onUserChange((InviteContactViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onUserChange(InviteContactViewModel user, int fieldId) {
        // Only fieldId 0, the id for a change of the whole object, marks the row dirty; other
        // property ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and reset in one locked step, so a change that arrives during the
            // pass sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }


        InviteContactViewModel user = this.user;
        String name = null;
        boolean selected = false;
        ActionRowClickBinding.ActionClickListener userInviteClickAndroidViewViewOnClickListener = null;
        String contactId = null;
        int buttonVisibility = 0;

        if ((dirtyFlags & 3) != 0L) {
            // With a null user every value keeps its default: null text, no click listener and the
            // button GONE.
            if (user != null) {
                contactId = user.getContactId();
                name = user.getName();

                // the click listener is created once and re-pointed at the current user
                ActionClickListener userInviteClickAndroidViewViewOnClickListener1 = this.listener;
                if (userInviteClickAndroidViewViewOnClickListener1 == null) {
                    userInviteClickAndroidViewViewOnClickListener1 = new ActionClickListener();
                    this.listener = userInviteClickAndroidViewViewOnClickListener1;
                }

                userInviteClickAndroidViewViewOnClickListener = userInviteClickAndroidViewViewOnClickListener1.withUser(user);
                selected = user.isSelected();
            }

            if ((dirtyFlags & 3) != 0L) {
                if (selected) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            // Example: isSelected() true gives VISIBLE; false, or a null user, gives GONE.
            buttonVisibility = selected ? View.VISIBLE : View.GONE;
        }


        if ((dirtyFlags & 3) != 0L) {
            this.button.setOnClickListener(userInviteClickAndroidViewViewOnClickListener);
            this.button.setVisibility(buttonVisibility);
            TextViewBindingAdapter.setText(this.titleText, name);
            TextViewBindingAdapter.setText(this.subtitle, contactId);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.frameLayout2, 4);
    }

    public static class ActionClickListener implements View.OnClickListener {
        private InviteContactViewModel user;

        public ActionRowClickBinding.ActionClickListener withUser(InviteContactViewModel user) {
            this.user = user;
            return user == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the click, with the tapped view, to the user last given to withUser;
            // withUser returns null for a null user, so no listener is installed in that case.
            this.user.onInviteClick(arg0);
        }
    }
}
