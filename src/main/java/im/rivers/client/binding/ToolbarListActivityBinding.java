/*
 * Maps a toolbar-and-list layout onto the fields of ToolbarListBinding and binds no data: it has
 * no variables, setVariable rejects every id, and executeBindings only clears the dirty flags. The
 * static id table decides which view lands in which constructor argument.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;

public class ToolbarListActivityBinding extends ToolbarListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ToolbarListActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, 0 to 6: slot 0 is the root LinearLayout, and slots 1 to 6 come from the id
        // table below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ToolbarListActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 (R.id.back_button) becomes the avatar field, slot 6 (R.id.caution) the title, and
        // slot 4 (R.id.toolbar_title) the toolbarTitle; changing the table or these casts changes
        // which view each field holds.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (ImageView) bindings[3], (TextView) bindings[6], (RecyclerView) bindings[5], (Toolbar) bindings[2], (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is the only flag; hasPendingBindings stays true from here until the next
            // executeBindings clears it.
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Nothing is bound, so clearing the flags is the whole pass.
            this.mDirtyFlags = 0L;
        }

    }

    static {
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.toolbar_title, 4);
        sViewsWithIds.put(R.id.notification_list, 5);
        sViewsWithIds.put(R.id.caution, 6);
    }
}
