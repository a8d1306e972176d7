/*
 * Supplies MenuRowBinding's views from an inflated menu row and binds no data. The static map
 * gives six ids the slots 1–6 and the root takes slot 0. The constructor casts the slots into the
 * base fields, and the flag methods only record whether a first, empty pass is pending.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;

public class MenuRowContentBinding extends MenuRowBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.large_icon, 1);
        viewIdMap.put(R.id.icon, 2);
        viewIdMap.put(R.id.title, 3);
        viewIdMap.put(R.id.count, 4);
        viewIdMap.put(R.id.bottom_divider, 5);
        viewIdMap.put(R.id.top_divider, 6);
    }
    /**
     * Starts at -1 so the binding counts as pending even before invalidateAll narrows the value to
     * one bit.
     */
    private long dirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing is all this pass does, because there are no variables to set on the views.
            this.dirtyFlags = 0;
        }
    }

    public MenuRowContentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIdMap));
    }

    private MenuRowContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: large_icon is slot 1 and becomes largeIcon, and icon is slot 2 and becomes
        // icon. The root at slot 0 becomes the base's rootLayout, which the next line reads.
        super(bindingComponent, root, 0, (View) bindings[5], (TextView) bindings[4], (RoundedImageView) bindings[2], (RoundedImageView) bindings[1], (RelativeLayout) bindings[0], (TextView) bindings[3], (View) bindings[6]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
