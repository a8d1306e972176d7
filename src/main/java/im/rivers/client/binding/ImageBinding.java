/*
 * Binds a layout whose root view is itself the ImageView, with no observed variables and no view
 * updates: setVariable rejects every id, and executeBindings only clears the pending flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageBinding extends ImageBaseBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = null;

    private long mDirtyFlags = -1L;

    public ImageBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills one slot, and with no VIEW_IDS table its only entry, index 0, is the
        // tagged root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, INCLUDES, VIEW_IDS));
    }

    private ImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root view in slot 0 is the ImageView itself; a local field count of 0 allocates no
        // observable slots, which matches the empty switch in onFieldChange.
        super(bindingComponent, root, 0, (ImageView) bindings[0]);
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 marks a full rebind; hasPendingBindings reports it until executeBindings
                // clears it.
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
