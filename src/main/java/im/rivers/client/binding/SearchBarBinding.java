/*
 * Binds the search bar layout. mapBindings fills a three-slot array with the root FrameLayout at
 * slot 0, the text field at 1 and the clear button at 2, and the private constructor casts them
 * into SearchBarBaseBinding. With no variables, its only state is a dirty flag that invalidateAll
 * sets and executeBindings clears; no view values are written.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class SearchBarBinding extends SearchBarBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_edittext, 1);
        sViewsWithIds.put(R.id.clear_search_button, 2);
    }

    private long mDirtyFlags = -1;


    public SearchBarBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private SearchBarBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // Argument order follows the base constructor, so the clear button (slot 2) comes before
        // the text field (slot 1).
        super(bindingComponent, view, 0
                , (ImageView) objects[2]
                , (EditText) objects[1]
                , (FrameLayout) objects[0]
        );
        // searchContainer is the root from slot 0; its tag is cleared before setRootTag attaches
        // this binding to the view.
        this.searchContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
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
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

    }


}
