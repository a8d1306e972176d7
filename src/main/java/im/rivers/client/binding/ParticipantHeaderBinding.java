/*
 * Binds a participant header layout whose title is found by id under a ConstraintLayout root. It
 * keeps one observable slot: onFieldChange treats slot 0 as a ContactItemViewModel and marks bit
 * 0x1 when that model reports property 0, while invalidateAll uses bit 0x2. setVariable rejects
 * every id, and executeBindings clears the pending bits without writing to any view.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.contact.ContactItemViewModel;

public class ParticipantHeaderBinding extends ParticipantHeaderBaseBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // header_title fills slot 1 of the two-slot bindings array; slot 0 is the tagged root.
        VIEW_IDS.put(R.id.header_title, 1);
    }

    private long mDirtyFlags = -1L;

    public ParticipantHeaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
    }

    private ParticipantHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[1], (ConstraintLayout) bindings[0]);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for every id, so a layout variable passed in through setVariable is not
        // stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((ContactItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(ContactItemViewModel Item, int fieldId) {
        // Any other property id returns false and leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
