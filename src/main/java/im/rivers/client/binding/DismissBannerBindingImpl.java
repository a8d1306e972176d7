/*
 * Finds the banner's views once, when the binding is built, and keeps the dirty-flag state a
 * binding needs even though nothing is bound. The public constructor has mapBindings walk the
 * inflated tree into a two-slot array. The private constructor hands slot 1 to the base class as
 * the dismiss view, keeps slot 0 as the ConstraintLayout root, and then marks the binding dirty.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

/**
 * This binding has no variables and no observed fields, so executeBindings() only clears the flags.
 */
public class DismissBannerBindingImpl extends DismissBannerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Puts the dismiss view in slot 1. Slot 0 is the root, which is why the public constructor
        // passes an array size of 2.
        sViewsWithIds.put(R.id.dismiss, 1);
    }
    private final ConstraintLayout root;

    /**
     * -1 sets every bit, and the constructor's invalidateAll() replaces it with 0x1.
     */
    private long dirtyFlags = -1L;
    public DismissBannerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DismissBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
        );
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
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
        // The read and the reset happen under the lock that invalidateAll() takes, so an
        // invalidation made at the same time is either consumed here or stays pending.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
