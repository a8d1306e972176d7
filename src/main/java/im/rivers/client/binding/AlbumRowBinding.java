/*
 * Binds an album row layout to the four view fields of GalleryItemBinding and declares no bindable
 * variables. mapBindings fills a four-slot array: slot 0 holds the root card view, and slots 1 to
 * 3 are found through the ids in sViewsWithIds. Only the dirty flags change over the object's
 * life, and executeBindings just clears them, so no view is ever written.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class AlbumRowBinding extends GalleryItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; the slot numbers must match the casts
     * in the private constructor, where the count view is slot 2 and the image view is slot 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.galleryImage, 1);
        sViewsWithIds.put(R.id.gallery_count, 2);
        sViewsWithIds.put(R.id.gallery_title, 3);
    }

    /**
     * Starts with all bits set, so the binding counts as pending even before invalidateAll
     * replaces the value with 1.
     */
    private long mDirtyFlags = -1L;
    public AlbumRowBinding(DataBindingComponent _bindingComponent, View _root) {
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 4, sIncludes, sViewsWithIds));
    }
    private AlbumRowBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        super(_bindingComponent, _root, 0
            , (androidx.cardview.widget.CardView) _bindings[0]
            , (android.widget.TextView) _bindings[2]
            , (android.widget.ImageView) _bindings[1]
            , (android.widget.TextView) _bindings[3]
            );
        this.cardView.setTag(null);
        setRootTag(_root);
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a later invalidateAll marks the
            // binding dirty again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables exist, so every variable id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
