/*
 * Binds an empty-state layout for tasks, a RelativeLayout root with an icon, two text views and a
 * button, to the views of ActionItemBindingBase. The static table gives the four ids slots 1 to 4.
 * mapBindings fills a five-slot array, and the private constructor casts the slots in the order
 * the base constructor takes them. The layout has no variables or observed fields, so a single
 * dirty flag is the only state: invalidateAll sets it and executeBindings clears it.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

@SuppressLint("UnknownNullness")
public class NoTaskBinding extends ActionItemBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts =
            null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        // Slot numbers must match the indices the private constructor casts.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.no_task_icon, 1);
        viewsWithIds.put(R.id.noTaskTextView, 2);
        viewsWithIds.put(R.id.noTaskAvailableTextView, 3);
        viewsWithIds.put(R.id.see_tasks_button, 4);
    }

    public NoTaskBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Five slots: the root at 0 plus the four ids in the table.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5,
                includedLayouts, viewsWithIds));
    }

    private NoTaskBinding(DataBindingComponent bindingComponent, View view,
                          Object[] bindings) {
        // Slots are passed as 3, 1, 2, 4, cast to TextView, ImageView, TextView and Button. This
        // order is the base constructor's parameter order, not slot order.
        super(bindingComponent, view, 0, (TextView) bindings[3], (ImageView) bindings[1], (TextView) bindings[2],
                (Button) bindings[4]);
        this.rootLayout = (RelativeLayout) bindings[0];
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
            // Taking and clearing the flag under the lock is all the pass does.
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
