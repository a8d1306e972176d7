/*
 * Maps the inflated swipe-actions layout into six slots (the root at 0 and icons by id at 1 to 5),
 * passes them to ChatSwipeActionsBinding in its parameter order and keeps one dirty bit. With no
 * variables and no observed fields, a rebind only resets the flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class ChatSwipeActionsBindingImpl extends ChatSwipeActionsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so mapBindings resolves views only by id and root tag.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close_icon, 1);
        sViewsWithIds.put(R.id.pin_icon, 2);
        sViewsWithIds.put(R.id.mute_icon, 3);
        sViewsWithIds.put(R.id.archive_icon, 4);
        sViewsWithIds.put(R.id.delete_icon, 5);
    }

    /**
     * -1 sets every bit, so pending work is reported until the first pass; invalidateAll narrows
     * it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ChatSwipeActionsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ChatSwipeActionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional: archive (4), close (1), delete (5), root (0), mute (3), pin (2).
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (ImageView) bindings[1]
                , (ImageView) bindings[5]
                , (LinearLayout) bindings[0]
                , (ImageView) bindings[3]
                , (ImageView) bindings[2]
        );
        // The root comes from the inherited public field, so its tag can only be cleared after the
        // super constructor has assigned it.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

}
