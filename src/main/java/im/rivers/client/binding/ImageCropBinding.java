/*
 * Exposes the image crop screen's views, such as the app bar, toolbar, crop view, rotate controls
 * and submit button, without binding any data to them. mapBindings() finds each view,
 * ImageCropBindingBase stores them, and the flag methods only record whether the initial rebind
 * has run. invalidateAll() sets 0x1 and requests a rebind, and hasPendingBindings() reports true
 * until executeBindings() takes and clears that bit.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import im.rivers.client.R;

/**
 * A binding with no variables: it only exposes views. executeBindings() has nothing to apply, and onFieldChange(int, Object,
 * int) always returns false.
 */
public class ImageCropBinding extends ImageCropBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // There are no include layouts, so mapBindings() receives null for that table.
        includes = null;
        // Slots 1 to 10 are matched by id, and slot 0 is the LinearLayout kept in rootLayout.
        // Because slot 10 is the highest, 11 is passed as the array size.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.app_bar, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.back_button, 3);
        viewsWithIds.put(R.id.app_title, 4);
        viewsWithIds.put(R.id.cropImageView, 5);
        viewsWithIds.put(R.id.submit_button, 6);
        viewsWithIds.put(R.id.rotate_layout, 7);
        viewsWithIds.put(R.id.cancel_crop, 8);
        viewsWithIds.put(R.id.rotate_img, 9);
        viewsWithIds.put(R.id.done_crop, 10);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ImageCropBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }
    private ImageCropBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing is observed. Each cast must match the slot table;
        // for example, slot 5 is R.id.cropImageView and slot 6 is the Button.
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[8]
                , (com.theartofdev.edmodo.cropper.CropImageView) bindings[5]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.Button) bindings[6]
                , (androidx.appcompat.widget.Toolbar) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the -1 set by the field initializer, so after construction the only
                // pending bit is 0x1.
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
     * There are no variables, so every id is rejected with false.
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
        long dirtyFlags = 0;
        // The snapshot is taken only to clear the flag, which is what turns hasPendingBindings()
        // false after the first bind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /* Dirty flags tracking pending bindings */
    private long mDirtyFlags = -1L;
}
