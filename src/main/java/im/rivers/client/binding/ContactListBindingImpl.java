/*
 * Builds the contact list binding by mapping the inflated view tree into a nine-slot array and
 * casting each slot into the base constructor. No variables or observed fields exist, so
 * setVariable, onFieldChange and executeBindings do nothing beyond the dirty-flag bookkeeping that
 * keeps hasPendingBindings accurate.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;

public class ContactListBindingImpl extends ContactListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 8 are found by id. The view with id all_contact_list lands in slot 8 and is
     * passed as recyclerView, and search_close_btn becomes searchCloseButton.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.default_toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.search_menu, 4);
        sViewsWithIds.put(R.id.expanded_toolbar, 5);
        sViewsWithIds.put(R.id.search_edit_text, 6);
        sViewsWithIds.put(R.id.search_close_btn, 7);
        sViewsWithIds.put(R.id.all_contact_list, 8);
    }
    /**
     * All bits are set at creation, so a pass counts as pending even before the first
     * invalidateAll.
     */
    private long dirtyFlags = -1L;

    public ContactListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ContactListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because nothing observable is registered. Slot 0, the root, is
        // stored through the base class as rootLayout, which is why the next lines can reach it.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[8]
            , (AppBarLayout) bindings[1]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[2]
            , (FrameLayout) bindings[5]
            , (LinearLayout) bindings[0]
            , (ImageView) bindings[7]
            , (EditText) bindings[6]
            , (ImageView) bindings[4]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen together under the lock, so hasPendingBindings returns false
        // after this pass unless another invalidation arrives.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

}
