/*
 * Binds an inflated account settings layout by resolving six id-tagged views plus the root into a
 * seven-slot array, passing them to the parent binding constructor and tracking a single dirty
 * bit. No variables or observed fields exist, so executeBindings only clears the flags and sets no
 * view values.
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

public class AccountSettingsBinding extends ToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.back_button, 2);
        sViewsWithIds.put(R.id.app_title, 3);
        sViewsWithIds.put(R.id.media_download, 4);
        sViewsWithIds.put(R.id.privacy, 5);
        sViewsWithIds.put(R.id.logout, 6);
    }

    private final FrameLayout rootLayout;

    /**
     * Starts as -1 (all bits set), so the binding reports pending work from construction until the
     * first executeBindings; invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public AccountSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: index 0 is the root, and 1 to 6 are the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private AccountSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional, in the parent's parameter order: app_title (3), back_button
        // (2), logout (6), media_download (4), privacy (5), toolbar (1).
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (ImageView) bindings[2]
                , (TextView) bindings[6]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (Toolbar) bindings[1]
        );
        this.rootLayout = (FrameLayout) bindings[0];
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
            // Snapshot and reset under the lock, so a change flagged during this pass stays set
            // for the next one.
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
