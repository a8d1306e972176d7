/*
 * Builds the task board binding from an inflated root. A static table maps view ids to slot
 * indexes, mapBindings fills an array of views in those slots, and the private constructor casts
 * each slot into the base fields. No variables or observables exist, so the dirty-flag cycle only
 * sets and clears one bit, and executeBindings writes nothing to the views.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TaskBoardBindingImpl extends TaskBoardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot index; slot 0 holds the root view, so for example
     * R.id.back_button lands in slot 3 and becomes backButton.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces it with the single full-rebind bit.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.header_text, 4);
        sViewsWithIds.put(R.id.topic_name, 5);
        sViewsWithIds.put(R.id.more_icon, 6);
        sViewsWithIds.put(R.id.offline_mode_hint, 7);
        sViewsWithIds.put(R.id.tab_layout, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.viewpager, 10);
    }

    public TaskBoardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 11 covers slot 0 for the root plus the ten ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private TaskBoardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 reserves no observable slots, because nothing in this layout is watched for
        // changes.
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (android.view.View) bindings[9]
                , (android.widget.TextView) bindings[4]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (com.google.android.material.tabs.TabLayout) bindings[8]
                , (androidx.appcompat.widget.Toolbar) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (im.rivers.client.common.CustomViewPager) bindings[10]
        );
        this.rootLayout.setTag(null);
        // Records this binding on the root view; invalidateAll then schedules the first pass,
        // which has nothing to write.
        setRootTag(root);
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
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags under the lock is the whole pass, and it is what turns
            // hasPendingBindings false afterwards.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables exist, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
