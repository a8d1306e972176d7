/*
 * Finds the views of the app-bar-and-list layout in one pass over the inflated tree and hands them
 * to the base class. It binds no variables, so its update cycle only sets, reports and clears a
 * single dirty bit. The public constructor calls mapBindings, and the private one casts each array
 * slot to its view type. The instance then marks itself dirty, so the library schedules a first
 * binding pass that has nothing to update.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;

public class AppBarRecyclerBindingImpl extends AppBarRecyclerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, so
     * ids start at 1 and the array size passed below is 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.default_toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.headerTitle, 4);
        sViewsWithIds.put(R.id.tick_button, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
    }
    /**
     * Starts with every bit set, so hasPendingBindings is already true before invalidateAll runs.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public AppBarRecyclerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AppBarRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[2]
            , (TextView) bindings[4]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that located the root during mapping, before setRootTag attaches this
        // binding to it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag set here; hasPendingBindings treats any nonzero value
                // as pending.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the lock means an invalidateAll that arrives after this point
        // marks the binding dirty again rather than being lost; with no bound variables, no view
        // work follows.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variable ids are accepted, so every call reports false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

}
