/*
 * Binds a screen whose root is a CoordinatorLayout and whose only data-bound content is an
 * included chat_base_fragment layout, exposed through the inherited ChatBinding. It declares no
 * variables of its own. Invalidation, the pending-bindings check and executeBindings all forward
 * to the included binding. Its own dirty flags only record a full invalidation (0x2) or a change
 * reported for the child (0x1).
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class ChatFragmentBinding extends ChatBaseBinding {

    // views for binding
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The view at index 0 (the coordinator) includes chat_base_fragment, and that layout's
        // binding is placed at slot 1 of the mapped array.
        sIncludes.setIncludes(0, new String[]{"chat_base_fragment"}, new int[]{1}, new int[]{R.layout.chat_base_fragment});
        sViewsWithIds = null;
    }

    // views need to be bound
    private final CoordinatorLayout coordinator;

    public ChatFragmentBinding(DataBindingComponent bindingComponent, View view) {
        // Two slots are mapped: slot 0 is the coordinator root, and slot 1 is the included binding
        // handed up to ChatBaseBinding.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    private ChatFragmentBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent,
                view,
                1 /* localFieldCount */,
                (ChatBinding) bindings[1]);
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    // dirty flags
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The included binding is invalidated as well, so a single rebind refreshes the whole
            // include and not just this shell.
            mDirtyFlags = 0x2L;
        }
        this.chatBaseBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding's flags can be clear while the child still has work pending, so the child
        // is asked too.
        if (this.chatBaseBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables are declared here, so every id is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChatBase((ChatBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeChatBase(ChatBinding ChatBase, int fieldId) {
        // Field id 0 marks a change to all properties of the child and sets bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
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
        // The flags are taken and cleared under the lock before the included layout is rebound, so
        // changes that arrive meanwhile set fresh bits.
        executeBindingsOn(this.chatBaseBinding);
    }
}
