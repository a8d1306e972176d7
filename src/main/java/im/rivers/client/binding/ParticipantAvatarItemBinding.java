/*
 * Binds a participant avatar cell whose FrameLayout root holds an avatar image and a moreCount
 * text. It observes no variables, rejects every variable id in setVariable, and its
 * executeBindings only clears the pending flags without writing to any view.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;

public class ParticipantAvatarItemBinding extends ParticipantAvatarItemBaseBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // The avatar and moreCount views are found by id into slots 1 and 2; slot 0 is the tagged
        // root.
        VIEW_IDS.put(R.id.avatar, 1);
        VIEW_IDS.put(R.id.more_count, 2);
    }

    private long mDirtyFlags = -1L;
    /**
     * Kept in this class because the base class exposes only the avatar and moreCount views.
     */
    private final FrameLayout root;

    public ParticipantAvatarItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
    }

    private ParticipantAvatarItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RoundedImageView) bindings[1], (TextView) bindings[2]);
        this.root = (FrameLayout) bindings[0];
        // Clears the binding tag used to locate the root; setRootTag then ties the root view back
        // to this binding.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit; it stays set until executeBindings runs.
                mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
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

}
