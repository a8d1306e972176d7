/*
 * Finds the list and its noMediaFound layout once, when the binding is built, and keeps the
 * dirty-flag state a binding needs even though nothing is bound. mapBindings fills a three-slot
 * array. Slot 1 goes to the RecyclerView and slot 2 to noMediaFound in the base class, while slot
 * 0 is kept as the RelativeLayout root. The constructor then marks the binding dirty.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

/**
 * This binding has no variables and no observed fields, so executeBindings() only clears the flags.
 */
public class MediaListBindingImpl extends MediaListBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These slot numbers must match the indexes the private constructor reads: list at 1 and
        // noMediaFound at 2.
        sViewsWithIds.put(R.id.list, 1);
        sViewsWithIds.put(R.id.no_media_found, 2);
    }
    private final android.widget.RelativeLayout root;

    /**
     * -1 sets every bit, and the constructor's invalidateAll() replaces it with 0x1.
     */
    private long dirtyFlags = -1L;
    public MediaListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MediaListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (RelativeLayout) bindings[2]
        );
        this.root = (android.widget.RelativeLayout) bindings[0];
        // Clears the mapped root's tag, then setRootTag(root) attaches this binding to the view
        // passed in. root without "this." is the constructor parameter, which shadows the field.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. Setting it makes hasPendingBindings() report true until executeBindings() clears it.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
