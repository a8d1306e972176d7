/*
 * Finds the friend list layout's views once, a RelativeLayout root at slot 0 and the RecyclerView
 * at slot 1, and passes the list to FriendListBinding. Nothing is bound, so the dirty flag only
 * records that the first pass is due until executeBindings clears it.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class FriendListBindingImpl extends FriendListBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // friend_list goes to slot 1 of the two-slot array that mapBindings returns; the
        // constructor casts that slot to RecyclerView.
        viewIdMap.put(R.id.friend_list, 1);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;

    // every binding starts out dirty
    private long dirtyFlags = -1;

    public FriendListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIdMap));
    }

    private FriendListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        // The root is found through its tag, which is cleared once the reference is kept.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag under the lock, so hasPendingBindings becomes false; no view is
        // touched.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
