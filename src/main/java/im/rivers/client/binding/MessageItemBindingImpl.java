/*
 * Finds the views of a message row with an image (image layout, image, username, text and cancel
 * icon) once, at construction, and feeds them to ReplyFileLayoutBinding's fields. Nothing is
 * bound, so the class only tracks whether a rebind is pending. mapBindings fills a six-slot array,
 * and slot 0 is kept as the LinearLayout root.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

/**
 * This binding has no variables and no observed fields, so executeBindings() only clears the flags.
 */
public class MessageItemBindingImpl extends ReplyFileLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Ids map to slots 1 to 5 in this order, which differs from the order the base constructor
        // takes.
        sViewsWithIds.put(R.id.Image_layout, 1);
        sViewsWithIds.put(R.id.image_id, 2);
        sViewsWithIds.put(R.id.message_item_username1, 3);
        sViewsWithIds.put(R.id.message_item_text1, 4);
        sViewsWithIds.put(R.id.cancel1, 5);
    }
    private final android.widget.LinearLayout root;

    private long dirtyFlags = -1L;
    public MessageItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MessageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reads slots 1, 5, 2, 4, 3 to match ReplyFileLayoutBinding's order: imageLayout,
        // cancelButton, imageView, messageText, username. The two ImageViews, and likewise the two
        // TextViews, would still compile if swapped.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
        );
        this.root = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, then setRootTag(root) attaches this binding to the inflated view.
        // Here root is the constructor parameter, which shadows the field.
        this.root.setTag(null);
        setRootTag(root);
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
