/*
 * Locates a search dialog's views once and hands them to FilterTagsDialogBinding; nothing is bound
 * to data. mapBindings fills an eight-slot array with a FrameLayout root at slot 0 and seven
 * id-mapped views at slots 1 to 7. The one dirty flag only marks the first pass as due.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class SearchDialogBindingImpl extends FilterTagsDialogBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot indices must match the casts in the private constructor, for example items_list at 5 is
     * cast to RecyclerView and search_from at 3 to EditText.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.title_dialog, 1);
        viewIdMap.put(R.id.search_box, 2);
        viewIdMap.put(R.id.search_from, 3);
        viewIdMap.put(R.id.no_results, 4);
        viewIdMap.put(R.id.items_list, 5);
        viewIdMap.put(R.id.clear_btn, 6);
        viewIdMap.put(R.id.done_btn, 7);
    }
    // views
    private final android.widget.FrameLayout rootLayout;

    // every binding starts out dirty
    private long dirtyFlags = -1;

    public SearchDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }

    private SearchDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the views in a different order from their slots, starting
        // with clear_btn at 6 and done_btn at 7; there are zero local fields because nothing is
        // observed.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.EditText) bindings[3]
                , (android.widget.TextView) bindings[1]
        );
        // The root is found by its tag, which is cleared after the reference is held.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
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
        // Taking and clearing the flag is the whole pass, so hasPendingBindings turns false and no
        // view changes.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
