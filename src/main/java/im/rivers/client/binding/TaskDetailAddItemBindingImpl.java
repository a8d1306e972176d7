/*
 * Concrete binding for the add-item row: it maps the root ConstraintLayout, the icon and the title
 * out of the inflated layout and passes the two child views to TaskDetailAddItemBinding. It
 * declares no variables and observes nothing, so the constructor's invalidateAll leads to one pass
 * that only clears the dirty flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TaskDetailAddItemBindingImpl extends TaskDetailAddItemBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids map to slots 1 and 2; the root at slot 0 is found by tag.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.item_icon, 1);
        viewsWithIds.put(R.id.title, 2);
    }
    // views
    private final ConstraintLayout rootLayout;

    public TaskDetailAddItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root and the two mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private TaskDetailAddItemBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 0, (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root is kept here rather than in the base class; clearing its tag stops it being
        // bound again.
        this.rootLayout.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the only bit this binding uses.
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
        synchronized(this) {
            // Zeroing the flags under the lock ends the pending state reported by
            // hasPendingBindings.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variable ids are accepted; every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
