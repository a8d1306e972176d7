/*
 * Binds the group info layout. A static table maps eleven view ids to slots 1 to 11, and
 * mapBindings fills a 12-slot array from the inflated tree, with the root at slot 0. The private
 * constructor then casts each slot into the matching field of GroupInfoBindingBase. The layout has
 * no variables or observed fields, so setVariable and onFieldChange reject every call, and a
 * rebind only clears the dirty flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class GroupInfoBindingImpl extends GroupInfoBindingBase  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        // The layout has no include tags, so mapBindings creates no nested bindings here.
        includedLayouts = null;
        // Each entry maps a view id to its slot in the bindings array. The numbers must match the
        // indices read in the private constructor: for example, R.id.back_button goes to slot 4,
        // which is cast to ImageView for backButton.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.appbar, 1);
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.default_toolbar, 3);
        viewIdMap.put(R.id.back_button, 4);
        viewIdMap.put(R.id.group_image, 5);
        viewIdMap.put(R.id.group_avatar, 6);
        viewIdMap.put(R.id.header_view, 7);
        viewIdMap.put(R.id.add_guest_header, 8);
        viewIdMap.put(R.id.group_name, 9);
        viewIdMap.put(R.id.single_topic_layout, 10);
        viewIdMap.put(R.id.multiple_topic_layout, 11);
    }
    private final LinearLayout rootLayout;

    public GroupInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 12 is the array size: the root at index 0 plus the eleven mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMap));
    }
    private GroupInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because nothing in this layout is observed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (im.rivers.client.common.RoundedImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Attaches this binding to root, so it can be found from the view later.
        setRootTag(root);
        // Replaces the initial -1L flags with 0x1 and schedules the first executeBindings pass.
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
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
        }
        return false;
    }

    /**
     * Starts with all bits set. Construction overwrites it with 0x1 through invalidateAll, and
     * executeBindings resets it to 0.
     */
    private  long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the same lock, so a concurrent invalidateAll cannot
        // slip in between the two steps. No view values are set afterwards, so this pass only
        // resets the flags.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
