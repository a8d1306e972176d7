/*
 * Concrete binding for a checklist row. mapBindings locates six views into an array using the
 * id-to-slot table, the constructor casts them into the parent's fields, and a dirty flag tracks
 * pending rebinds. No variables are bound, so a rebind applies nothing and just clears the flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.taskulu.common.customviews.UnderLineTextView;

public class ChecklistItemBindingImpl extends ChecklistItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is always the root; each id put below claims one of the remaining slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_icon, 1);
        sViewsWithIds.put(R.id.title_clickable, 2);
        sViewsWithIds.put(R.id.title, 3);
        // The root takes slot 0 and the ids take slots 1 to 5. title_clickable is slot 2 and title
        // is slot 3, the reverse of the superclass parameter order, so the constructor reads slot
        // 3 before slot 2.
        sViewsWithIds.put(R.id.title_edittext, 4);
        sViewsWithIds.put(R.id.divider_view, 5);
    }
    // views
    private final ConstraintLayout rootLayout;

    public ChecklistItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * Reading bindings[5] as a plain View lets the divider be any view type in the layout.
     */
    private ChecklistItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (UnderLineTextView) bindings[2]
            , (EditText) bindings[4]
            , (View) bindings[5]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag used during lookup on the root view.
        this.rootLayout.setTag(null);
        // Associates the root view with this binding so the binding can be found from the view
        // later.
        setRootTag(root);
        // Sets one dirty bit and asks for a rebind, so hasPendingBindings is true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for every id because the row has no variables to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent was given an observed-field count of 0, so no observable is registered to
        // report changes here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Read and reset happen in one locked step, so a concurrent invalidateAll is not lost
        // between them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
