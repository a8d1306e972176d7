/*
 * Binding for a layout whose root view is itself the EndlessRecyclerview, so the single bindings
 * slot is both root and list. It has no variables or observed fields; executeBindings only clears
 * the dirty flags that invalidateAll sets in the constructor.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import im.rivers.client.taskulu.common.customviews.EndlessRecyclerview;

public class RecyclerBindingImpl extends RecyclerBindingBase {

    private static final IncludedLayouts includes = null;
    /**
     * With no id map, mapBindings fills only slot 0 from the root's tag.
     */
    private static final SparseIntArray viewsWithIds = null;
    public RecyclerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // One slot, the root recycler view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }
    private RecyclerBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 0, (EndlessRecyclerview) bindings[0]
        );
        // The recycler view is the root, so this clears the root's binding tag.
        this.recyclerView.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 marks a pending full pass.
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
        // The switch has no cases because no local fields exist; every call returns false.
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
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
