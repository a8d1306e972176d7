/*
 * Binds a layout of two recycler views, top_bar_day_rv and timeline_task_rv, under a root
 * LinearLayout, with no variables to apply. mapBindings() fills three slots, and the private
 * constructor passes slots 2 and 1 to the superclass while keeping slot 0. The flag methods only
 * track whether the initial rebind is still pending.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import im.rivers.client.R;

public class TimelineDaysBinding extends TimelineDaysBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.top_bar_day_rv, 1);
        viewsWithIds.put(R.id.timeline_task_rv, 2);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public TimelineDaysBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private TimelineDaysBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The task list in slot 2 is passed before the day list in slot 1. Both are RecyclerViews,
        // so a swap would compile, and the order must match the base constructor.
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial -1 with 0x1, the only bit this class uses.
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
    /**
     * There are no variables, so every id returns false.
     */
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


    @Override
    protected void executeBindings() {
        // Clears the flag only; there are no expressions or includes to run.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /* Dirty flags tracking pending bindings */
    private long mDirtyFlags = -1L;
}
