/*
 * Maps a zoomable image viewer layout onto ZoomImageBinding and binds no data: setVariable rejects
 * every id, onFieldChange reports no change, and executeBindings only clears the dirty flags. The
 * static id table fixes which view lands in each constructor argument.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jsibbold.zoomage.ZoomageView;

import im.rivers.client.R;

public class ZoomImageBindingImpl extends ZoomImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ZoomImageBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root RelativeLayout, and 1 to 5 are the views listed in the id
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ZoomImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow slot order 1, 3, 4, 5, 2: the ZoomageView (R.id.GalleryPreviewImg), the
        // ImageViews for R.id.back_button and R.id.iv_share, the ProgressBar, and last the toolbar
        // LinearLayout.
        super(bindingComponent, root, 0, (ZoomageView) bindings[1], (ImageView) bindings[3], (ImageView) bindings[4], (ProgressBar) bindings[5], (LinearLayout) bindings[2]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is the only flag; it is set here and cleared by the next executeBindings, and
            // hasPendingBindings reports true in between.
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

    }

    static {
        sViewsWithIds = new SparseIntArray();

        // Any change to an index here must be matched by the cast of the same slot in the
        // constructor.
        sViewsWithIds.put(R.id.GalleryPreviewImg, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.iv_share, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
    }
}
