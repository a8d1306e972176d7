/*
 * Binds the searchable list dialog layout, whose root is a FrameLayout, to the views in
 * SearchDialogBaseBinding. The static table gives the seven ids slots 1 to 7. mapBindings fills an
 * eight-slot array, and the private constructor casts each slot into the base constructor's
 * parameters. With no variables or observed fields, the only state is one dirty flag:
 * invalidateAll sets it and executeBindings clears it.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;

@SuppressLint("UnknownNullness")
public class SearchDialogBinding extends SearchDialogBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts =
            null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // Slot numbers must match the indices the private constructor casts.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.title_dialog, 1);
        viewsWithIds.put(R.id.search_box, 2);
        viewsWithIds.put(R.id.search_from, 3);
        viewsWithIds.put(R.id.no_results, 4);
        viewsWithIds.put(R.id.items_list, 5);
        viewsWithIds.put(R.id.clear_btn, 6);
        viewsWithIds.put(R.id.done_btn, 7);
    }

    public SearchDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Eight slots: the root at 0 plus the seven ids in the table.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8,
                includedLayouts, viewsWithIds));
    }

    private SearchDialogBinding(DataBindingComponent bindingComponent, View view,
                                Object[] bindings) {
        // Arguments follow the base order: slot 6 is clear, 7 done, 5 the list, 4 no results, 2
        // the search box, 3 the EditText and 1 the title.
        super(bindingComponent, view, 0, (TextView) bindings[6], (TextView) bindings[7],
                (RecyclerView) bindings[5], (TextView) bindings[4], (LinearLayout) bindings[2],
                (EditText) bindings[3], (TextView) bindings[1]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view for later lookup.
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
            // Taking and clearing the flag under the lock is the whole pass; no view has a bound
            // expression.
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
