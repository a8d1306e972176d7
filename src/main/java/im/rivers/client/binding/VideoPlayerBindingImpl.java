/*
 * Binds a video player screen layout that has no variables and no observed fields. The static
 * table gives ten view ids their slots in the bindings array, and the constructor passes those
 * views to the superclass, keeping only the root layout here. invalidateAll sets a single dirty
 * bit, and executeBindings only clears it, because no view depends on data.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class VideoPlayerBindingImpl extends VideoPlayerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to its slot in the 11-element bindings array; slot 0 is left for the
     * root RelativeLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.GalleryPreviewImg, 1);
        sViewsWithIds.put(R.id.videoView, 2);
        sViewsWithIds.put(R.id.play, 3);
        sViewsWithIds.put(R.id.stop, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.back_button, 6);
        sViewsWithIds.put(R.id.iv_share, 7);
        sViewsWithIds.put(R.id.seekbar_view, 8);
        sViewsWithIds.put(R.id.seekbar, 9);
        sViewsWithIds.put(R.id.tv_video_info, 10);
    }
    // views
    private final RelativeLayout rootLayout;

    // dirty flag
    private long dirtyFlags = -1;

    public VideoPlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private VideoPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the observed-field count; the views are passed in the order the superclass
        // constructor expects, not in slot order.
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (ImageView) bindings[6],
                (ImageView) bindings[7],
                (ImageView) bindings[3],
                (SeekBar) bindings[9],
                (LinearLayout) bindings[8],
                (ImageView) bindings[4],
                (LinearLayout) bindings[5],
                (TextView) bindings[10],
                (VideoView) bindings[2]
        );

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.setRootTag(root);
        // rebind dirty notifications
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The one bit only makes hasPendingBindings true until the next executeBindings clears
            // it.
            dirtyFlags = 0x1;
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
        // No variable ids exist for this layout, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so every change notification is ignored.
        switch (localFieldId) {
            default :
                return false;
        }
    }
    @Override
    protected void executeBindings() {
        // Clearing the flags under the lock is the whole binding pass; afterwards
        // hasPendingBindings returns false.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
