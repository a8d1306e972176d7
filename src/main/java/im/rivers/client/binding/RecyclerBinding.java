/*
 * Binds a LinearLayout that holds a RecyclerView found by id, with no observed variables:
 * setVariable rejects every id, onFieldChange handles no slot, and executeBindings only clears the
 * pending flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;

public class RecyclerBinding extends PhotoFragmentBaseBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // recycler_view goes to slot 1 of the two-slot array; slot 0 is the tagged LinearLayout
        // root.
        VIEW_IDS.put(R.id.recycler_view, 1);
    }

    private long mDirtyFlags = -1L;
    /**
     * The root is held here because the base class exposes only the RecyclerView.
     */
    private final LinearLayout root;

    public RecyclerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
    }

    private RecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 allocates no observable slots.
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x1 makes hasPendingBindings return true until the next executeBindings.
                mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared together under the lock, so a bit set by another
            // thread cannot slip in between the read and the reset and be lost.
            mDirtyFlags = 0;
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
