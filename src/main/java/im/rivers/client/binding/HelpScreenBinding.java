/*
 * Maps the help screen layout into HelpBaseBinding without binding any data. mapBindings fills
 * seven slots: the frame layout root at index 0, and the six views from the id table at 1 to 6.
 * The private constructor casts them in the order that HelpBaseBinding expects. invalidateAll and
 * executeBindings only set and clear a single pending flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class HelpScreenBinding extends HelpBaseBinding  {

    // Views
    private final FrameLayout rootLayout;

    // Generated fields
    private static final SparseIntArray sViewsWithIds;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.back_button, 2);
        sViewsWithIds.put(R.id.app_title, 3);
        sViewsWithIds.put(R.id.faq, 4);
        sViewsWithIds.put(R.id.contact_us, 5);
        sViewsWithIds.put(R.id.terms_and_condition, 6);
    }
    // End of generated fields

    private long mDirtyFlags = -1L;

    public HelpScreenBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the root plus the six id entries. The array must be large enough for the highest
        // index in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private HelpScreenBinding(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
        // The arguments follow the base constructor's order, not index order. For example, faq is
        // index 4 but contact_us is index 5.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (ImageView) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (Toolbar) bindings[1]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding pending. The pass that follows only clears the flag.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // There are no variables, so every id is reported as not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
