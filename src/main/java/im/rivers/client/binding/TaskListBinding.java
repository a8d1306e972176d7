/*
 * Binds the task list layout and keeps its included empty-state binding in step with it.
 * mapBindings fills a five-slot array: the root RelativeLayout at 0, the included
 * empty_no_task_view binding at 1, and the task list, progress bar and no-results text at 2 to 4.
 * Invalidation, pending checks and rebinding pass down to emptyTaskView, and a change it reports
 * sets bit 0x1 of the local dirty flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;

public class TaskListBinding extends TaskListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The include places empty_no_task_view, found under the root view at slot 0, into slot 1;
        // the count 5 must match the size given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(
                0,
                new String[]{"empty_no_task_view"},
                new int[]{1},
                new int[]{R.layout.empty_no_task_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.task_list, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
        sViewsWithIds.put(R.id.no_results, 4);
    }

    /**
     * Bit 0x1 marks an emptyTaskView change and bit 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1;

    private final RelativeLayout mRootLayout;


    public TaskListBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private TaskListBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // localFieldCount 1 reserves observed-field id 0 for emptyTaskView, which onFieldChange
        // dispatches.
        super(bindingComponent, view, 1
                , (TextView) objects[4]
                , (ActionItemBindingBase) objects[1]
                , (ProgressBar) objects[3]
                , (RecyclerView) objects[2]
        );
        this.mRootLayout = (RelativeLayout) objects[0];
        this.mRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        // Also invalidates the nested binding, so a full refresh reaches the empty-state views.
        this.emptyTaskView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding alone still counts as pending here.
        if (this.emptyTaskView.hasPendingBindings()) {
            return true;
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
            case 0:
                return onChangeEmptyTaskView((ActionItemBindingBase) object, fieldId);
        }
        return false;
    }

    private boolean onChangeEmptyTaskView(ActionItemBindingBase EmptyTaskView, int fieldId) {
        // field id 0 stands for a change of all properties
        if (fieldId == 0) {
            synchronized (this) {
                // Example: flags of 2 from invalidateAll become 3, and executeBindings then resets
                // them to 0.
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(emptyTaskView);
    }
}
