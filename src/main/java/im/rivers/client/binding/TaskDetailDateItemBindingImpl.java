/*
 * Concrete binding for the date row. A static table gives each of twelve view ids an array slot,
 * mapBindings fills a thirteen-slot array from the inflated tree, and the constructor casts the
 * slots into the parent's fields. No variables are bound; the dirty flag only tracks whether a
 * rebind is pending.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TaskDetailDateItemBindingImpl extends TaskDetailDateItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run in the order the ids are put, 1 through 12; slot 0 is the root FrameLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.from_layout, 3);
        sViewsWithIds.put(R.id.from_value, 4);
        sViewsWithIds.put(R.id.from_remove_value, 5);
        sViewsWithIds.put(R.id.from_empty_layout, 6);
        sViewsWithIds.put(R.id.from_title, 7);
        sViewsWithIds.put(R.id.to_layout, 8);
        sViewsWithIds.put(R.id.to_value, 9);
        sViewsWithIds.put(R.id.to_remove_value, 10);
        sViewsWithIds.put(R.id.to_empty_layout, 11);
        sViewsWithIds.put(R.id.to_title, 12);
    }
    // views
    private final FrameLayout rootLayout;

    public TaskDetailDateItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Thirteen is the twelve ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are reordered to match the parent's alphabetical parameters: from_empty_layout sits in
     * slot 6 yet is the first argument, and from_layout in slot 3 is the second. Swapping two
     * casts would put a view into the wrong field, or throw ClassCastException where the types
     * differ.
     */
    private TaskDetailDateItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[6]
            , (FrameLayout) bindings[3]
            , (ImageView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (FrameLayout) bindings[11]
            , (FrameLayout) bindings[8]
            , (ImageView) bindings[10]
            , (TextView) bindings[12]
            , (TextView) bindings[9]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the lookup tag left on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 and requests a rebind, so hasPendingBindings reports true until the next
        // pass.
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
        // This layout has no variable ids, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, as no observable was registered with the parent.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the pending bits; no view is written in this pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
