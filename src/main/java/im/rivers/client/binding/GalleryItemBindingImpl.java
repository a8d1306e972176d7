/*
 * Concrete gallery item binding that pulls the item's views out of the inflated layout and hands
 * them to GalleryItemBindingBase. It declares no variables and observes no objects, so
 * executeBindings only consumes the dirty flags and never changes a view. The constructor clears
 * the root tag and calls invalidateAll, so one pass is pending right after creation.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class GalleryItemBindingImpl extends GalleryItemBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots 1 to 4; slot 0 is the root container, found by tag.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.galleryImage, 1);
        viewsWithIds.put(R.id.cb_selected, 2);
        viewsWithIds.put(R.id.selection_sequence, 3);
        viewsWithIds.put(R.id.overlayImage, 4);
    }

    public GalleryItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private GalleryItemBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // Slot order differs from argument order: galleryImage is slot 1 and cbSelected slot 2,
        // matching the id map.
        super(bindingComponent, root_, 0, (RelativeLayout) bindings[0], (CheckBox) bindings[2], (ImageView) bindings[1]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            );
        this.container.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the only bit this binding uses.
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
        synchronized(this) {
            // Taking and zeroing the flags is what makes hasPendingBindings turn false after a
            // pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts no variable ids; every call reports false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
