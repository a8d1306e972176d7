/*
 * Finds the panel's nine views once, at construction, and keeps only dirty-flag state because
 * nothing is bound. mapBindings fills a ten-slot array from the id table. The private constructor
 * reorders the slots into PhotoActionsBase's parameter order, keeps slot 0 as the RelativeLayout
 * root, attaches the binding to the view and marks it dirty.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

/**
 * This binding has no variables and no observed fields, so executeBindings() only clears the flags.
 */
public class PhotoActionsBindingImpl extends PhotoActionsBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 9 follow this table's order. Slot 0 is the root, so the array passed to
        // mapBindings has 10 entries.
        sViewsWithIds.put(R.id.empty_view, 1);
        sViewsWithIds.put(R.id.view, 2);
        sViewsWithIds.put(R.id.photo_linear, 3);
        sViewsWithIds.put(R.id.camera_action, 4);
        sViewsWithIds.put(R.id.camera_img, 5);
        sViewsWithIds.put(R.id.gallery_action, 6);
        sViewsWithIds.put(R.id.gallery_img, 7);
        sViewsWithIds.put(R.id.remove_action, 8);
        sViewsWithIds.put(R.id.remove_img, 9);
    }
    private final android.widget.RelativeLayout root;

    private long dirtyFlags = -1L;
    public PhotoActionsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PhotoActionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read as 4, 5, 1, 6, 7, 3, 8, 9, 2. That gives camera action and image,
        // emptyView, gallery action and image, photoLinear, remove action and image, and finally
        // viewArea from slot 2.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[4]
                , (android.widget.ImageView) bindings[5]
                , (View) bindings[1]
                , (RelativeLayout) bindings[6]
                , (android.widget.ImageView) bindings[7]
                , (LinearLayout) bindings[3]
                , (RelativeLayout) bindings[8]
                , (android.widget.ImageView) bindings[9]
                , (View) bindings[2]
        );
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Sets the single flag 0x1 over the initial -1 and requests a rebind. hasPendingBindings()
        // then reports true until the first executeBindings().
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. Setting it makes hasPendingBindings() report true until executeBindings() clears it.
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
        // No variable id is accepted, so every call returns false and changes nothing.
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
