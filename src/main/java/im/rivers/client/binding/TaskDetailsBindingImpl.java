/*
 * Wires the task details views from an inflated root without binding any data. mapBindings
 * collects three views using the id table, and the constructor casts them into the base fields.
 * The dirty flag is only set by invalidateAll and cleared by executeBindings.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TaskDetailsBindingImpl extends TaskDetailsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Slot 0 is the root; R.id.task_details fills slot 1, which the constructor casts to the
        // RecyclerView taskList, and R.id.create_task_button fills slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.task_details, 1);
        sViewsWithIds.put(R.id.create_task_button, 2);
    }

    public TaskDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TaskDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[2]
                , (android.widget.RelativeLayout) bindings[0]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        this.taskDetailsLayout.setTag(null);
        setRootTag(root);
        // Marks the single full-rebind bit and asks for a pass; that pass only clears the flag,
        // since no view gets data from here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Always false, because this layout declares no variables.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
