/*
 * Inflates a search screen with an app bar, back button, search field, sticky-header list and a
 * no-country text, and exposes those views through SearchBindingBase. No variables are bound:
 * setVariable and onFieldChange always return false, and executeBindings only resets the dirty bit
 * that invalidateAll set.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CountrySearchBinding extends SearchBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;

    static {
        // Each id maps to a slot in the array that mapBindings fills. Slot 0 is the root
        // RelativeLayout, and the 7 slots requested below are one more than the highest index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.defaultToolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.search_edit_text, 4);
        sViewsWithIds.put(R.id.list, 5);
        sViewsWithIds.put(R.id.no_country, 6);
    }

    public CountrySearchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private CountrySearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, so slots are read out of order: app bar
        // 1, back button 3, toolbar 2, list 5, empty text 6, search field 4. If a slot holds a
        // view of another type, the cast throws ClassCastException at construction.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (ImageView) bindings[3], (LinearLayout) bindings[2], (StickyListHeadersListView) bindings[5], (TextView) bindings[6], (EditText) bindings[4]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and requests a rebind; because nothing is bound, that pass
        // just clears the bit again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
