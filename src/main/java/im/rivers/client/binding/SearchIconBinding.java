/*
 * Wraps a layout made of a LinearLayout root holding one RoundedImageView, and exposes that image
 * as SearchIconLayoutBinding.avatar. No data is bound: the flag methods only track a single
 * pending pass, which executeBindings clears.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;

public class SearchIconBinding extends SearchIconLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        // search_icon takes slot 1 and the root slot 0, so mapBindings collects 2 entries and
        // bindings[1] becomes avatar.
        viewIdMap.put(im.rivers.client.R.id.search_icon, 1);
    }
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public SearchIconBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIdMap));
    }

    private SearchIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RoundedImageView) bindings[1]);
        // The root is held privately because the base class exposes only the icon. Clearing its
        // tag after mapping and then setting the root tag ties the view to this binding.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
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
            this.dirtyFlags = 0;
        }
    }
}
