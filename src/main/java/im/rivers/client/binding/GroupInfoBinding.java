/*
 * Maps the group info layout's fourteen views into GroupInfoBaseBinding and binds no data. The
 * static table gives each view id its index in the array that mapBindings fills, with the
 * constraint root at index 0, and the private constructor casts each index to its field type.
 * There are no variables and no observed objects, so setVariable and onFieldChange always return
 * false. executeBindings only clears the pending flag that invalidateAll set.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;

public class GroupInfoBinding extends GroupInfoBaseBinding  {

    // Generated fields
    private static final SparseIntArray sViewsWithIds;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        sIncludes = null;
        // Indexes 1 to 13 come from this id table. Together with the root at index 0, they fill
        // the 14 slots that mapBindings is asked for.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.avatar_layout, 4);
        sViewsWithIds.put(R.id.profile_image, 5);
        sViewsWithIds.put(R.id.header_text, 6);
        sViewsWithIds.put(R.id.add_members_button, 7);
        sViewsWithIds.put(R.id.line1, 8);
        sViewsWithIds.put(R.id.search_frame, 9);
        sViewsWithIds.put(R.id.search_edittext, 10);
        sViewsWithIds.put(R.id.clear_search_button, 11);
        sViewsWithIds.put(R.id.line2, 12);
        sViewsWithIds.put(R.id.friend_list, 13);
    }
    // End of generated fields

    private long mDirtyFlags = -1L;

    public GroupInfoBinding(DataBindingComponent bindingComponent, View root) {
        // 14 must match the largest index in the table plus one. Otherwise the casts in the
        // private constructor would read outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private GroupInfoBinding(DataBindingComponent bindingComponent, View root,
                            Object[] bindings) {
        // No observed slots, because nothing in this layout is watched for changes.
        super(bindingComponent, root, 0
                , (TextView) bindings[7]
                , (AppBarLayout) bindings[1]
                , (FrameLayout) bindings[4]
                , (ImageView) bindings[3]
                , (ImageView) bindings[11]
                , (RecyclerView) bindings[13]
                , (TextView) bindings[6]
                , (View) bindings[8]
                , (View) bindings[12]
                , (ConstraintLayout) bindings[0]
                , (RoundedImageView) bindings[5]
                , (EditText) bindings[10]
                , (FrameLayout) bindings[9]
                , (Toolbar) bindings[2]
        );
        // Only the root's tag is cleared. The other views were found by id.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flag is all a bind does here. After the first pass, hasPendingBindings
            // reports false.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variable id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
