/*
 * Finds the profile row's six views once, at construction, and keeps only dirty-flag state because
 * nothing is bound. Unlike the other bindings here, it keeps no private root. Slot 0 of the
 * six-slot array goes to the base class's public root field, and the constructor clears that
 * view's tag before attaching itself and marking the binding dirty.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

/**
 * This binding has no variables and no observed fields, so executeBindings() only clears the flags.
 */
public class ProfileDataRowBindingImpl extends ProfileDataRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 5 follow this table's order. The private constructor reads them as 5, 4, 1,
        // 0, 2, 3 to fit the base parameter order.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.value, 3);
        sViewsWithIds.put(R.id.edittext, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    private long dirtyFlags = -1L;
    public ProfileDataRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProfileDataRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[5]
                , (EditText) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
        );
        // this.root is the inherited field filled from slot 0. The next line's root is the
        // constructor parameter, which shadows that field.
        this.root.setTag(null);
        setRootTag(root);
        // Overwrites the initial -1 with the single flag 0x1 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. Setting it makes hasPendingBindings() report true until executeBindings() clears it.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for every id, because there are no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
