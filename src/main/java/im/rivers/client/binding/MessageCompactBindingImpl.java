/*
 * Looks up the compact message row's cancel icon, text and username once, when the binding is
 * built, and keeps the dirty-flag state even though nothing is bound. mapBindings fills a
 * four-slot array. The private constructor passes slots 1 to 3 to the base class, keeps slot 0 as
 * the LinearLayout root, and finally marks the binding dirty.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

/**
 * This binding has no variables and no observed fields, so executeBindings() only clears the flags.
 */
public class MessageCompactBindingImpl extends MessageCompactBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots follow this id order, not the constructor's: username is 1, text is 2 and cancel
        // is 3.
        sViewsWithIds.put(R.id.message_item_username, 1);
        sViewsWithIds.put(R.id.message_item_text, 2);
        sViewsWithIds.put(R.id.cancel, 3);
    }
    private final android.widget.LinearLayout root;

    private long dirtyFlags = -1L;
    public MessageCompactBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MessageCompactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go out in the base class's order, so the slots are read as 3, 2, 1: cancel
        // icon, then message text, then username.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x1 and schedules the first executeBindings() pass.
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
            // The flag is cleared under the same lock invalidateAll() sets it in, so no
            // invalidation is lost between the read and the reset.
            this.dirtyFlags = 0;
        }
    }
}
