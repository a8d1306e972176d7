/*
 * Binds an InviteContactViewModel to a row with an avatar and a title: executeBindings puts the
 * user's avatar drawable into the RoundedImageView and the name into the title. A new user or a
 * whole-object change sets bit 0, invalidateAll sets bit 1, and either one makes the next pass
 * write both views. Flags are taken and cleared under the lock, so a change made during a pass is
 * kept for the following one.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.contact.InviteContactViewModel;

public class AvatarTitleItemBinding extends AvatarTitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are mapped by id, so mapBindings finds all three slots through their binding tags;
     * slot 0 is the root LinearLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public AvatarTitleItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AvatarTitleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (RoundedImageView) bindings[1], (TextView) bindings[2]);
        this.avatar.setTag(null);
        this.title.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the full-rebind bit; 2 & 3 is non-zero, so the first pass after
            // construction writes both views.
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
        this.updateRegistration(0, user);
        this.user = user;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Notifies listeners that variable 104 changed, then schedules executeBindings through
        // requestRebind.
        this.notifyPropertyChanged(104);

        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 104 is accepted; any other id returns false.
        if (104 == variableId) {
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
        // Only a whole-object change (fieldId 0) counts; per-property ids return false and cause
        // no rebind.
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
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }


        InviteContactViewModel user = this.user;
        Drawable avatar = null;
        String name = null;

        // Example: setUser(null) leaves the flags at 1, and 1 & 3 is 1, so the pass writes a null
        // drawable and null text, clearing both views.
        if ((dirtyFlags & 3) != 0L && user != null) {
            avatar = user.getAvatar();
            name = user.getName();
        }

        if ((dirtyFlags & 3) != 0L) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.avatar, avatar);
            TextViewBindingAdapter.setText(this.title, name);
        }
    }
}
