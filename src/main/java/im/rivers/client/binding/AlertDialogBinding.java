/*
 * Binds the alert dialog layout without any data. The constructor locates nine views, hands eight
 * of them to the base class and keeps the root. The lifecycle methods track only a single dirty
 * flag, and since no variable or observable is ever accepted, each binding pass changes nothing on
 * screen.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class AlertDialogBinding extends AlertDialogBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, which
     * is found without an id.
     */
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public AlertDialogBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree into an array of nine slots: one per entry in
        // sViewsWithIds plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AlertDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields. The slots are reordered to match the base constructor:
        // R.id.btn_custom1 fills slot 7 and becomes btnCustom1, while R.id.title fills slot 1 and
        // is passed last.
        super(bindingComponent, root, 0
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag this binding uses; it just means a pass is owed.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the flags under the lock consumes the pending pass; nothing else is
        // bound.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.message, 2);
        sViewsWithIds.put(R.id.btn_neutral, 3);
        sViewsWithIds.put(R.id.btn_negative, 4);
        sViewsWithIds.put(R.id.btn_positive, 5);
        sViewsWithIds.put(R.id.custom_linear, 6);
        sViewsWithIds.put(R.id.btn_custom1, 7);
        sViewsWithIds.put(R.id.btn_custom2, 8);
    }
}
