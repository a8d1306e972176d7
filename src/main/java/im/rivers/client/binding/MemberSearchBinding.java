/*
 * Maps the member search layout's views into a six-slot array, hands slots 1 to 5 to
 * MemberSearchBindingBase and keeps slot 0 as the root LinearLayout. Nothing is observed, so
 * invalidateAll() and executeBindings() only set and clear a single pending bit. As a result,
 * hasPendingBindings() is true between construction and the first bind.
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

/**
 * Exposes the search screen's views with no bound variables. onFieldChange(int, Object, int) always returns
 * false, and executeBindings() only clears the flag.
 */
public class MemberSearchBinding extends MemberSearchBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        includes = null;
        // Every view besides the root is matched by id. Because slot 5 is the highest, 6 is the
        // array size.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.back_button, 1);
        viewsWithIds.put(R.id.search_box_edit_text, 2);
        viewsWithIds.put(R.id.search_box_icon, 3);
        viewsWithIds.put(R.id.no_results, 4);
        viewsWithIds.put(R.id.member_list, 5);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public MemberSearchBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private MemberSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's order rather than slot order: slot 5, the member
        // list, is passed second, and slot 2, the edit text, is passed fourth.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.EditText) bindings[2]
                , (android.widget.ImageView) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        // Overwrites the flags with 0x1. Any non-zero value keeps hasPendingBindings() true until
        // the next bind.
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
