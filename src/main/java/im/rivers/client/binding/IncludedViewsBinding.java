/*
 * Binds a layout whose top level is several root views rather than one, filling the icon, label
 * and tabIndicator fields inherited from AccountTabMenuBinding. mapBindings receives the whole
 * roots array and, with no id table, fills three slots that the private constructor casts. There
 * are no variables or observed fields, so invalidateAll, hasPendingBindings and executeBindings
 * only set, test and clear one dirty flag.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

@SuppressLint("UnknownNullness")
public class IncludedViewsBinding extends AccountTabMenuBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts =
            null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;

    static {
        viewsWithIds = null;
    }

    public IncludedViewsBinding(@NonNull DataBindingComponent bindingComponent,
                                @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3,
                includedLayouts, viewsWithIds));
    }

    private IncludedViewsBinding(DataBindingComponent bindingComponent, View[] roots,
                                 Object[] bindings) {
        // The first root becomes the binding's view. Slot 2 is the tab indicator, slot 0 the icon
        // and slot 1 the label.
        super(bindingComponent, roots[0], 0, (View) bindings[2], (ImageView) bindings[0],
                (TextView) bindings[1]);
        // Clears the tags on the three views once mapBindings has found them.
        this.tabIndicator.setTag(null);
        this.icon.setTag(null);
        this.label.setTag(null);
        // The array form of setRootTag attaches this binding to each root view, not only the
        // first.
        setRootTag(roots);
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
            // Clearing the flag is the whole pass, since no view has a bound expression.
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
