/*
 * Connects the purpose item layout to PurposeItemBaseBinding's four views, keeps the root
 * ConstraintLayout from slot 0, and declares no variables. Its dirty flag only records whether a
 * pass is still pending after invalidateAll.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class PurposeItemBinding extends PurposeItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Ids map to slots 1 to 4. The constructor reads them back in the base class's parameter
     * order, so purposeDesc comes from slot 4 and purposeImg from slot 2.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.image_layout, 1);
        viewsWithIds.put(R.id.purpose_img, 2);
        viewsWithIds.put(R.id.purpose_title, 3);
        viewsWithIds.put(R.id.purpose_desc, 4);
    }

    // views
    private final ConstraintLayout rootLayout;

    /**
     * -1 has every bit set, so hasPendingBindings is true until the first executeBindings.
     */
    private long dirtyFlags = -1;

    public PurposeItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 5 slots hold the root in slot 0 plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private PurposeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[1], (android.widget.TextView) bindings[4],
                (android.widget.ImageView) bindings[2], (android.widget.TextView) bindings[3]);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root layout's tag before setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the lock shared with hasPendingBindings and executeBindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clearing under the lock is the whole pass; the layout binds no expressions, so no
            // view changes.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables exist for this layout, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change is ever reported and this always returns false.
        switch (localFieldId) {
        }
        return false;
    }
}
