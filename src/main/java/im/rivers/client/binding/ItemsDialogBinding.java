/*
 * Binds the list dialog layout, whose root is a FrameLayout, to the views in
 * ItemsDialogBaseBinding. The static table gives the four layout ids slots 1 to 4. mapBindings
 * fills a five-slot array, and the private constructor casts the slots into fields. With no
 * variables or observed fields, a single dirty flag is all the state: invalidateAll sets it and
 * executeBindings clears it.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;

@SuppressLint("UnknownNullness")
public class ItemsDialogBinding extends ItemsDialogBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts =
            null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // The slot numbers here are the indices the private constructor reads, so the two must
        // change together.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.title_dialog, 1);
        viewsWithIds.put(R.id.items_list, 2);
        viewsWithIds.put(R.id.clear_btn, 3);
        viewsWithIds.put(R.id.done_btn, 4);
    }

    public ItemsDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Five slots: the root at 0 plus the four ids in the table.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5,
                includedLayouts, viewsWithIds));
    }

    private ItemsDialogBinding(DataBindingComponent bindingComponent, View view,
                               Object[] bindings) {
        // Arguments follow the base constructor's order: slot 3 is the clear button, 4 done, 2 the
        // list and 1 the title.
        super(bindingComponent, view, 0, (TextView) bindings[3], (TextView) bindings[4],
                (RecyclerView) bindings[2], (TextView) bindings[1]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so it can be looked up from it later.
        setRootTag(view);
        // Sets the flag and schedules a first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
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
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            // Clearing under the lock keeps a flag set during the pass for the next one; nothing
            // is written to views.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
