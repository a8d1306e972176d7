/*
 * Builds the contact search binding: mapBindings fills an eleven-slot array, and the private
 * constructor casts slots 1 to 10 into the base constructor. It keeps slot 0, a CoordinatorLayout,
 * as a private root. No variables are declared, so after the initial invalidateAll the only work
 * is marking and clearing a single dirty bit.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.rivers.client.R;

public class SearchContactsBindingImpl extends SearchContactsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 1 to 10. all_contact_list feeds contactList, no_result feeds noResultText
     * and search_close_btn feeds searchCloseButton.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.default_toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.search_menu, 4);
        sViewsWithIds.put(R.id.expanded_toolbar, 5);
        sViewsWithIds.put(R.id.search_edit_text, 6);
        sViewsWithIds.put(R.id.search_close_btn, 7);
        sViewsWithIds.put(R.id.all_contact_list, 8);
        sViewsWithIds.put(R.id.no_result, 9);
        sViewsWithIds.put(R.id.sync_menu, 10);
    }
    /**
     * -1 makes the binding report pending work from construction onward.
     */
    private long dirtyFlags = -1L;
    private final CoordinatorLayout rootLayout;

    public SearchContactsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SearchContactsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers here must agree with the id map above. For example, slot 9 comes from
        // R.id.no_result and is cast to TextView, so changing that view's type in the layout
        // breaks this cast.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[8]
            , (AppBarLayout) bindings[1]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[2]
            , (FrameLayout) bindings[5]
            , (TextView) bindings[9]
            , (ImageView) bindings[7]
            , (EditText) bindings[6]
            , (ImageView) bindings[4]
            , (FloatingActionButton) bindings[10]
            );
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last, after every field is assigned, so the scheduled pass sees a fully built
        // binding.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing here is all a pass does; the next pending state comes only from another
            // invalidateAll.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variable ids exist for this layout, so the answer is always false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

}
