/*
 * Inflates an action row of retry, copy and delete buttons with a divider and exposes them through
 * ActionsBindingBase. No variables are bound: setVariable and onFieldChange always return false,
 * and executeBindings only clears the dirty bit.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class CommentActionsBinding extends ActionsBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mboundView0;
    private long mDirtyFlags;

    static {
        // Each view id maps to a slot in the array that mapBindings fills. Slot 0 is the root
        // layout, so the slot count of 5 passed below is one more than the highest index here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.retry_btn, 1);
        sViewsWithIds.put(R.id.copy_btn, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.delete_btn, 4);
    }

    public CommentActionsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CommentActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's order, not slot order: copy from 2, delete
        // from 4, divider from 3, retry from 1.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[4], (View) bindings[3], (TextView) bindings[1]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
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
}
