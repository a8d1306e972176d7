/*
 * Binds an unread-message row: a RelativeLayout root, plus one TextView handed to the
 * UnreadMessageBinding base, plus one observable slot for the view model. A change notice for slot
 * 0 sets bit 0x1 through onFieldChange, and invalidateAll sets bit 0x2. Either bit keeps
 * hasPendingBindings true until executeBindings takes the mask and zeroes it. The pass itself
 * writes nothing to the views.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.chat.vm.UnreadMessageViewModel;

public class UnreadMessageBindingImpl extends UnreadMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.message_item_text, 1);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public UnreadMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private UnreadMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable slots, and onFieldChange addresses that slot as 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, kept separate from 0x1, the bit used for view-model
                // changes.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable UnreadMessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 routes to onChangeViewModel, and any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((UnreadMessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(UnreadMessageViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the model dirty and returns true, which lets the caller schedule a
        // rebind. Any other id returns false and leaves the mask unchanged.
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
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
