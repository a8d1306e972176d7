/*
 * Maps an inflated layout with 18 id'd views onto CreateGroupBaseBinding. A static table gives
 * each id a slot from 1 to 18, mapBindings fills a 19-element array with the root at slot 0, and
 * the private constructor hands each slot to the matching base field. No variables or observable
 * fields exist, so the lifecycle only tracks one full-rebind bit, which executeBindings clears
 * without touching any view.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;

public class CreateGroupBinding extends CreateGroupBaseBinding {

    /**
     * No included layouts; every non-root view is found through sViewsWithIds.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers index the array mapBindings returns. Slot 0 is reserved for the root, so
        // ids start at 1 and the array size below must be one more than the highest slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.header_text, 4);
        sViewsWithIds.put(R.id.member_text, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.main_layout, 7);
        sViewsWithIds.put(R.id.avatar_Photo, 8);
        sViewsWithIds.put(R.id.group_image, 9);
        sViewsWithIds.put(R.id.avatar_edit_button, 10);
        sViewsWithIds.put(R.id.edit_group_name, 11);
        sViewsWithIds.put(R.id.description, 12);
        sViewsWithIds.put(R.id.line_description, 13);
        sViewsWithIds.put(R.id.admin_can_add_layout, 14);
        sViewsWithIds.put(R.id.admin_can_add_members, 15);
        sViewsWithIds.put(R.id.text_only_admin_add_info, 16);
        sViewsWithIds.put(R.id.line, 17);
        sViewsWithIds.put(R.id.create_circle, 18);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    // System fields
    private long dirtyFlags = -1;

    public CreateGroupBinding(DataBindingComponent bindingComponent, @NonNull View roo) {
        // 19 is the 18 mapped ids plus the root slot.
        this(bindingComponent, roo, mapBindings(bindingComponent, roo, 19, sIncludes, sViewsWithIds));
    }

    private CreateGroupBinding(DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Zero observable local fields. The remaining arguments follow base field order, so for
        // example adminCanAddLayout takes slot 14 and appbar takes slot 1.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[14]
                , (CheckBox) bindings[15]
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (ImageView) bindings[10]
                , (FrameLayout) bindings[8]
                , (ImageView) bindings[3]
                , (Button) bindings[18]
                , (EditText) bindings[12]
                , (EditText) bindings[11]
                , (RoundedImageView) bindings[9]
                , (TextView) bindings[4]
                , (View) bindings[17]
                , (View) bindings[13]
                , (RelativeLayout) bindings[7]
                , (TextView) bindings[5]
                , (ProgressBar) bindings[6]
                , (TextView) bindings[16]
                , (androidx.appcompat.widget.Toolbar) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared once it has been mapped, and setRootTag then links the root
        // view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x1 is used; assigning it replaces the initial -1, so hasPendingBindings
            // stays true until the first executeBindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view is updated here; the pass only clears the pending state.
        long dirtyFlags = 0;
        synchronized (this) {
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
        // With no observable fields registered, no field change needs a rebind.
        switch (localFieldId) {
        }
        return false;
    }

}
