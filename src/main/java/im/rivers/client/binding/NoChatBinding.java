/*
 * Binds an empty-state layout for chats, a LinearLayout root holding an image and a text view, to
 * the fields of ImageTextBaseBinding. The static table gives the two ids slots 1 and 2.
 * mapBindings fills a three-slot array, and the private constructor casts the slots. The layout
 * has no variables or observed fields, so the only state is one dirty flag: invalidateAll sets it
 * and executeBindings clears it.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

@SuppressLint("UnknownNullness")
public class NoChatBinding extends ImageTextBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts =
            null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Slot numbers must match the indices the private constructor casts.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.noChatImage, 1);
        viewsWithIds.put(R.id.noChatTextView, 2);
    }

    public NoChatBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Three slots: the root at 0 plus the two ids in the table.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3,
                includedLayouts, viewsWithIds));
    }

    private NoChatBinding(DataBindingComponent bindingComponent, View view,
                          Object[] bindings) {
        // Slot 1 is cast to the ImageView and slot 2 to the TextView; a different view type in the
        // layout would throw ClassCastException here.
        super(bindingComponent, view, 0, (ImageView) bindings[1], (TextView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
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
