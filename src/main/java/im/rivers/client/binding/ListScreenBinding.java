/*
 * Binds a list screen with an app bar, a back image, a title text and a recycler view, but no
 * variables. The public constructor maps the views into a five-slot array, and the private one
 * casts slots 1 to 4 into the superclass fields while keeping slot 0 as the root ConstraintLayout.
 * invalidateAll() sets a single bit that executeBindings() clears, so hasPendingBindings() is true
 * only until the first bind.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import im.rivers.client.R;

public class ListScreenBinding extends ListScreenBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        includes = null;
        // All four non-root views are matched by id. R.id.textView4 fills slot 3 and reaches the
        // superclass as the title TextView.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.appbar, 1);
        viewsWithIds.put(R.id.back_img, 2);
        viewsWithIds.put(R.id.textView4, 3);
        viewsWithIds.put(R.id.recycler_view, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ListScreenBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private ListScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order differs from slot order: slot 4 (the recycler) is passed before slot 3
        // (the title), following the base constructor's parameter list.
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (android.widget.TextView) bindings[3]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial -1 with 0x1, the only bit this class ever sets.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * There are no variables, so every id returns false.
     */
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
        // Clears the flag only; there are no expressions or includes to run.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /* Dirty flags tracking pending bindings */
    private long mDirtyFlags = -1L;
}
