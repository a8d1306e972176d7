/*
 * Binds the group list screen to its views, including a nested grid item layout. mapBindings fills
 * an 18-slot array from viewIdMap and the include table, with slot 3 holding the nested binding
 * inflated inside slot 1; the private constructor hands the slots to the base class. The only
 * state tracked here is the dirty mask: bit 0x2 for a full invalidation and bit 0x1 when the
 * nested binding reports field 0 changed. Invalidation, the pending check and execution are each
 * passed on to the nested binding, so the two stay in step.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class GroupListBinding extends AbstractGroupListBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;

    static {
        // The include table has the same 18 slots; setIncludes says the view in slot 1 contains
        // the group_roaster_grid_item layout, whose binding goes into slot 3.
        includes = new ViewDataBinding.IncludedLayouts(18);
        includes.setIncludes(1, new String[] {"group_roaster_grid_item"}, new int[] {3}, new int[] {R.layout.group_roaster_grid_item});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.noGroupLayout, 2);
        viewIdMap.put(R.id.app_bar, 4);
        viewIdMap.put(R.id.toolbar, 5);
        viewIdMap.put(R.id.app_title, 6);
        viewIdMap.put(R.id.task_list_icon, 7);
        viewIdMap.put(R.id.search_frame, 8);
        viewIdMap.put(R.id.searchBoxEditText, 9);
        viewIdMap.put(R.id.group_list, 10);
        viewIdMap.put(R.id.no_results, 11);
        viewIdMap.put(R.id.create_new_cube_rel, 12);
        viewIdMap.put(R.id.arrow_img, 13);
        viewIdMap.put(R.id.fab_add_circle, 14);
        viewIdMap.put(R.id.first_created_cube_tooltip_layout, 15);
        viewIdMap.put(R.id.first_created_cube_tooltip, 16);
        viewIdMap.put(R.id.close_toolTip, 17);
    }

    private long dirtyFlags = -1L;

    /**
     * The root is kept privately as a RelativeLayout and is used here only to clear its tag.
     */
    private final RelativeLayout rootLayout;

    public GroupListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewIdMap));
    }

    private GroupListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared, matching case 0 in onFieldChange. Slot 13, mapped from
        // arrow_img, fills backButton, and slot 1, the include host, fills contentFrame.
        super(bindingComponent, root, 1
                , (com.google.android.material.appbar.AppBarLayout) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.LinearLayout) bindings[12]
                , (im.rivers.client.binding.AbstractTaskItemBinding) bindings[3]
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[14]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.LinearLayout) bindings[15]
                , (androidx.recyclerview.widget.RecyclerView) bindings[10]
                , (android.view.View) bindings[2]
                , (android.widget.TextView) bindings[11]
                , (android.widget.EditText) bindings[9]
                , (android.widget.FrameLayout) bindings[8]
                , (android.widget.FrameLayout) bindings[1]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.LinearLayout) bindings[5]
        );
        // Clears the tags on the include host and the root; setRootTag then records this binding
        // on the root view.
        this.contentFrame.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the full-invalidation bit; invalidating the nested binding as well makes both
            // rebind in the same pass.
            this.dirtyFlags = 2L;
        }
        this.groupRoasterGrid.invalidateAll();
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here, even when this binding's own
        // flags are clear.
        if (groupRoasterGrid.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the nested binding; any other id falls through and returns false.
            case 0 :
                return onGroupRoasterChanged((im.rivers.client.binding.AbstractTaskItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onGroupRoasterChanged(im.rivers.client.binding.AbstractTaskItemBinding GroupRoaster, int fieldId) {
        switch (fieldId) {
            // Only field id 0 raises bit 0x1 and returns true; any other field id returns false
            // without marking anything.
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the nested binding's pending work inside this binding's pass.
        executeBindingsOn(this.groupRoasterGrid);
    }
}
