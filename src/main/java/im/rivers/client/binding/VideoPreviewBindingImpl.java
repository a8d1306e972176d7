/*
 * Wires the video preview screen's view tree into the VideoPreviewFragmentBinding base. The tree
 * is a CoordinatorLayout root plus fifteen views found by id, among them a pager, a seek bar, a
 * caption input, an image strip and several buttons. Nothing here is bound to data. setVariable
 * rejects every id, no field changes are observed, and executeBindings only clears the dirty mask.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class VideoPreviewBindingImpl extends VideoPreviewFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id fills the given slot of a sixteen-slot bindings array, and slot 0 is kept for
        // the root. A new id needs the next free slot and a larger count passed to mapBindings.
        sViewsWithIds.put(R.id.viewPager, 1);
        sViewsWithIds.put(R.id.seekbar_view, 2);
        sViewsWithIds.put(R.id.stopButton, 3);
        sViewsWithIds.put(R.id.seekbar, 4);
        sViewsWithIds.put(R.id.tv_video_info, 5);
        sViewsWithIds.put(R.id.video_input_layout, 6);
        sViewsWithIds.put(R.id.blank, 7);
        sViewsWithIds.put(R.id.add_file, 8);
        sViewsWithIds.put(R.id.caption_input, 9);
        sViewsWithIds.put(R.id.rv_image_strip, 10);
        sViewsWithIds.put(R.id.file_send, 11);
        sViewsWithIds.put(R.id.toolbar, 12);
        sViewsWithIds.put(R.id.back_button, 13);
        sViewsWithIds.put(R.id.deleteButton, 14);
        sViewsWithIds.put(R.id.crop_button, 15);
    }

    public VideoPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private VideoPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go to the base in its parameter order, not slot order, starting with slot 8
        // (add_file). Moving an id to another slot means updating its cast here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.view.View) bindings[7]
            , (android.widget.EditText) bindings[9]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.SeekBar) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.duolingo.open.rtlviewpager.RtlViewPager) bindings[1]
            );
        // Clears the tag on the root, reached as coordinatorRoot, before setRootTag records this
        // binding on it.
        this.coordinatorRoot.setTag(null);
        setRootTag(root);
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
        // Always false, because this layout declares no variables and so rejects any id passed in.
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
        // A pass clears the mask and writes nothing. After one pass, hasPendingBindings returns
        // false until invalidateAll runs again.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
