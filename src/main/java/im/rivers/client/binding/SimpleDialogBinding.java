/*
 * Binds a dialog layout with no data variables. The constructor locates five views, passes four of
 * them to the base class and keeps the root. Each binding pass only clears one dirty flag, so
 * nothing on screen is ever changed by it.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class SimpleDialogBinding extends SimpleDialogBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its array slot; slot 0 is the root, which is found without an id.
     */
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public SimpleDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root in 0 and the four id-mapped views in 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SimpleDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base order, so slot 3 (R.id.btn_negative) comes first and slot
        // 2 (R.id.message) comes last.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's mapping tag; the root needs no other handling.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag used, meaning one pass is owed.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Any variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flag under the lock ends the pending state; no view is changed.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icons, 1);
        sViewsWithIds.put(R.id.message, 2);
        sViewsWithIds.put(R.id.btn_negative, 3);
        sViewsWithIds.put(R.id.btn_positive, 4);
    }
}
