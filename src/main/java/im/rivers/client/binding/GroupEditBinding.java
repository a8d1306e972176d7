/*
 * Wires the group-edit layout's views into GroupEditBindingBase without binding any data. The
 * static id map assigns twelve view ids to slots 1 to 12 of the array that mapBindings fills, with
 * slot 0 holding the root layout. The private constructor casts each slot and passes it to the
 * base constructor. No variables or observable fields exist, so setVariable always refuses and
 * executeBindings only clears the dirty flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.common.RoundedImageView;

public class GroupEditBinding extends GroupEditBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // view dirty flag
    private long mDirtyFlags = -1;

    static {
        sIncludes = null;
        // Slot numbers here must stay in step with the casts in the private constructor and with
        // the array size 13 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(im.rivers.client.R.id.appbar, 1);
        sViewsWithIds.put(im.rivers.client.R.id.toolbar, 2);
        sViewsWithIds.put(im.rivers.client.R.id.back_button, 3);
        sViewsWithIds.put(im.rivers.client.R.id.headerTitle, 4);
        sViewsWithIds.put(im.rivers.client.R.id.progressBar, 5);
        sViewsWithIds.put(im.rivers.client.R.id.no_profile_image, 6);
        sViewsWithIds.put(im.rivers.client.R.id.group_image, 7);
        sViewsWithIds.put(im.rivers.client.R.id.avatar_edit_button, 8);
        sViewsWithIds.put(im.rivers.client.R.id.edit_group_name, 9);
        sViewsWithIds.put(im.rivers.client.R.id.description, 10);
        sViewsWithIds.put(im.rivers.client.R.id.line_description, 11);
        sViewsWithIds.put(im.rivers.client.R.id.done_button, 12);
    }

    public GroupEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private GroupEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. For example, slot 8 goes
        // to avatarEditButton and slot 3 to backButton, both ImageViews, and slots 10 and 9 go to
        // description and editGroupName, both EditTexts. A swap would therefore compile yet bind
        // the wrong views.
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (ImageView) bindings[8]
            , (ImageView) bindings[3]
            , (EditText) bindings[10]
            , (Button) bindings[12]
            , (EditText) bindings[9]
            , (RoundedImageView) bindings[7]
            , (TextView) bindings[4]
            , (View) bindings[11]
            , (RelativeLayout) bindings[0]
            , (FrameLayout) bindings[6]
            , (ProgressBar) bindings[5]
            , (Toolbar) bindings[2]
            );
        // this.root is the base field holding slot 0, the RelativeLayout, while the bare root
        // passed to setRootTag is the constructor's View parameter.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With nothing bound, 0x1 only records that a pass is pending, so
                // hasPendingBindings reports true until executeBindings clears it.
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
        // This layout declares no variable ids, so every id is rejected.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
