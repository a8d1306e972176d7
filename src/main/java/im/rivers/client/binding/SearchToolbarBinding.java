/*
 * Concrete binding for the search toolbar layout. It locates fifteen views, mostly by view id
 * through sViewsWithIds, and hands them to ToolbarBaseBinding. It declares no variables and
 * observes nothing. setVariable rejects every id, onFieldChange reports no change, and
 * executeBindings only clears the dirty mask. Callers work with the views directly through the
 * inherited public fields.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class SearchToolbarBinding extends ToolbarBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, which
        // mapBindings finds through its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.main_toolbar, 2);
        sViewsWithIds.put(R.id.topic_icon, 3);
        sViewsWithIds.put(R.id.small_icon, 4);
        sViewsWithIds.put(R.id.toolbar_topic_details, 5);
        sViewsWithIds.put(R.id.toolbar_topic_name, 6);
        sViewsWithIds.put(R.id.toolbar_group_name, 7);
        sViewsWithIds.put(R.id.search_box_edit_text, 8);
        sViewsWithIds.put(R.id.search_view, 9);
        sViewsWithIds.put(R.id.task_icon, 10);
        sViewsWithIds.put(R.id.call_icon, 11);
        sViewsWithIds.put(R.id.search_box_icon, 12);
        sViewsWithIds.put(R.id.join_call, 13);
        sViewsWithIds.put(R.id.search_progress, 14);
    }
    private long mDirtyFlags = -1L;

    public SearchToolbarBinding(DataBindingComponent bindingComponent, View root) {
        // 15 slots: the root at 0 plus the fourteen ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SearchToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields. The casts follow ToolbarBaseBinding's parameter order, not
        // slot order; for example, slot 11 (call_icon) is the second argument, callIcon, and slot
        // 0 goes in as rootLayout.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[11]
            , (TextView) bindings[13]
            , (RelativeLayout) bindings[2]
            , (EditText) bindings[8]
            , (ImageView) bindings[12]
            , (ProgressBar) bindings[14]
            , (LinearLayout) bindings[9]
            , (ImageView) bindings[4]
            , (ImageView) bindings[10]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[6]
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[3]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 so hasPendingBindings reports work until the first executeBindings clears
        // it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable)  {
        // No variables exist, so any id is reported as not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind. The pass only takes and clears the mask, after which
        // hasPendingBindings returns false.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
