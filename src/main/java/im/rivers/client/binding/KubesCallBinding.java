/*
 * Binds a layout whose seven child views are all found by resource id and which has no variables
 * or observed fields. The public constructor maps the views into an eight-slot array. The private
 * constructor hands slots 1 to 7 to the base class in its parameter order and keeps slot 0 as the
 * root. setVariable accepts no id and onFieldChange reacts to nothing, so the only dirty bit is
 * the one invalidateAll sets, and a binding pass just clears it.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;

public class KubesCallBinding extends KubesCallBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; these slot numbers are
     * the indexes the private constructor reads.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.kubes_call, 1);
        sViewsWithIds.put(R.id.avatar_img, 2);
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.cube, 4);
        sViewsWithIds.put(R.id.topic, 5);
        sViewsWithIds.put(R.id.decline_call, 6);
        sViewsWithIds.put(R.id.accept_call, 7);
    }

    private final LinearLayout root;
    private long mDirtyFlags = -1L;

    public KubesCallBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, sViewsWithIds));
    }

    private KubesCallBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (RoundedImageView) bindings[2]
                , (TextView) bindings[4]
                , (ImageView) bindings[6]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
        );
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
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
        // Taking and clearing the flags under the lock is the whole pass, so hasPendingBindings
        // reports false until invalidateAll runs again.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int i, Object o, int i1) {
        return false;
    }
}
