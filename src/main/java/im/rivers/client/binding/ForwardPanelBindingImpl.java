/*
 * Locates the forward panel's views once and exposes them through ForwardPanelBinding; it binds no
 * data. mapBindings fills a twelve-slot array, with each view that has an id at its viewIdMap
 * index and the root layout at slot 0. The constructor hands those slots to the base class.
 * invalidateAll, hasPendingBindings and executeBindings only track one flag, so a pass just clears
 * it.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class ForwardPanelBindingImpl extends ForwardPanelBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the mapBindings array; indices 1 to 11 must match the casts
     * in the private constructor, for example R.id.forward at 11 is cast to Button.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.appbar, 1);
        viewIdMap.put(R.id.defaultToolbar, 2);
        viewIdMap.put(R.id.back_button, 3);
        viewIdMap.put(R.id.headerTitle, 4);
        viewIdMap.put(R.id.search_edit_text, 5);
        viewIdMap.put(R.id.search_menu, 6);
        viewIdMap.put(R.id.recent_conversations, 7);
        viewIdMap.put(R.id.no_result, 8);
        viewIdMap.put(R.id.forward_list, 9);
        viewIdMap.put(R.id.loading_bar, 10);
        viewIdMap.put(R.id.forward, 11);
    }
    // views
    private final android.widget.LinearLayout rootLayout;

    // every binding starts out dirty
    private long dirtyFlags = -1;

    public ForwardPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIdMap));
    }

    private ForwardPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing is observed; the slot order differs from the parameter
        // order, so each index here must stay in step with viewIdMap.
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.Button) bindings[11]
                , (androidx.recyclerview.widget.RecyclerView) bindings[9]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ProgressBar) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.EditText) bindings[5]
                , (android.widget.ImageView) bindings[6]
        );
        // Slot 0 holds the root, found through its tag, which is cleared once the reference is
        // kept.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The single bit only records that a pass is due, since executeBindings has no views
            // to update.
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
        long dirtyFlags = 0;
        // Taking and clearing the flag is the whole pass, which makes hasPendingBindings return
        // false.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
