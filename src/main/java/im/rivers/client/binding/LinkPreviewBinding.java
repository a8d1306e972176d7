/*
 * Connects the link-preview layout's views to PreviewItemBinding without binding any data.
 * setVariable and onFieldChange reject everything, and executeBindings only clears the dirty
 * flags. Views are found once through viewIdMap during construction. invalidateAll then marks one
 * pending pass, so hasPendingBindings reports true until the first executeBindings.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LinkPreviewBinding extends PreviewItemBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;
    static {
        // Layout ids map to slots 1–5. Slot 0 is the root, which mapBindings finds without an
        // entry here, so the array size is 6.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(im.rivers.client.R.id.prev_img, 1);
        viewIdMap.put(im.rivers.client.R.id.close_img, 2);
        viewIdMap.put(im.rivers.client.R.id.prev_title, 3);
        viewIdMap.put(im.rivers.client.R.id.prev_desc, 4);
        viewIdMap.put(im.rivers.client.R.id.prev_link, 5);
    }
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public LinkPreviewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    private LinkPreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not in slot order.
        // localFieldCount 0 means nothing is observed.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (TextView) bindings[4], (ImageView) bindings[1], (TextView) bindings[5], (TextView) bindings[3]);
        // The root is kept only here, because the base class has no field for it.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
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
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
}
