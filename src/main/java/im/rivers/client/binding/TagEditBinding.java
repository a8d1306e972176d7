/*
 * Maps an inflated LinearLayout root and ten id'd views onto TagEditBaseBinding. The static table
 * gives each id a slot from 1 to 10, mapBindings fills an 11-element array with the root at slot
 * 0, and the constructor passes each slot to its base field. No variables or observable fields
 * exist, so only a full-rebind bit is tracked, and executeBindings just clears it.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;

public class TagEditBinding extends TagEditBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.header_text, 4);
        sViewsWithIds.put(R.id.etTag, 5);
        sViewsWithIds.put(R.id.add_tag, 6);
        sViewsWithIds.put(R.id.tvAddedTitle, 7);
        sViewsWithIds.put(R.id.divider, 8);
        sViewsWithIds.put(R.id.tag_list, 9);
        sViewsWithIds.put(R.id.save_tag_button, 10);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    // System fields
    private long dirtyFlags = -1;

    public TagEditBinding(DataBindingComponent bindingComponent, @NonNull View roo) {
        // 11 is the ten mapped ids plus the root slot.
        this(bindingComponent, roo, mapBindings(bindingComponent, roo, 11, sIncludes, sViewsWithIds));
    }

    private TagEditBinding(DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // No observable fields. Arguments follow base field order, so addTag is slot 6 and etTag
        // is slot 5, even though etTag comes first in the table.
        super(bindingComponent, root, 0
                , (TextView) bindings[6]
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (ImageView) bindings[3]
                , (View) bindings[8]
                , (AutoCompleteTextView) bindings[5]
                , (TextView) bindings[4]
                , (Button) bindings[10]
                , (RecyclerView) bindings[9]
                , (androidx.appcompat.widget.Toolbar) bindings[2]
                , (TextView) bindings[7]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then links the root to this binding
        // before the first rebind is scheduled.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x1 replaces the initial -1, keeping hasPendingBindings true until
            // executeBindings runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the pending bit; no view is changed.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change needs a rebind.
        switch (localFieldId) {
        }
        return false;
    }

}
