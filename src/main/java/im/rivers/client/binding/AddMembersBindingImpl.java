/*
 * Finds the views of the add-members layout and hands them to AddMembersBinding. A static
 * id-to-slot table lets mapBindings place each found view at a fixed index in an Object array, and
 * the private constructor casts each slot to its field type. The layout binds no data, so the
 * dirty-flag methods only record and clear a single full-rebind flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;
import im.rivers.client.common.FloatingTextView;
import im.rivers.client.common.RoundedImageView;

public class AddMembersBindingImpl extends AddMembersBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. For example R.id.back_button goes to
     * slot 3, which becomes backButton. Slot 0 is left out because it holds the root view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.avatar_layout, 4);
        sViewsWithIds.put(R.id.profile_image, 5);
        sViewsWithIds.put(R.id.header_text, 6);
        sViewsWithIds.put(R.id.member_text, 7);
        sViewsWithIds.put(R.id.add_members_button, 8);
        sViewsWithIds.put(R.id.search_frame, 9);
        sViewsWithIds.put(R.id.search_edittext, 10);
        sViewsWithIds.put(R.id.steps, 11);
        sViewsWithIds.put(R.id.no_step, 12);
        sViewsWithIds.put(R.id.second_step_of_three, 13);
        sViewsWithIds.put(R.id.line2, 14);
        sViewsWithIds.put(R.id.invite_link_layout, 15);
        sViewsWithIds.put(R.id.invite_link_icon, 16);
        sViewsWithIds.put(R.id.line3, 17);
        sViewsWithIds.put(R.id.list_contact_chip, 18);
        sViewsWithIds.put(R.id.line4, 19);
        sViewsWithIds.put(R.id.no_results, 20);
        sViewsWithIds.put(R.id.friend_list, 21);
        sViewsWithIds.put(R.id.empty_friend_layout, 22);
        sViewsWithIds.put(R.id.invite_link_button, 23);
        sViewsWithIds.put(R.id.invite_contact_button, 24);
        sViewsWithIds.put(R.id.fab_add_contacts, 25);
    }

    public AddMembersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 26 is the slot count, covering index 0 for the root plus ids 1 through 25 from the
        // table; the slots must be numbered within this size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private AddMembersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 registers no observed objects. Each cast assumes the view at that id has
        // the listed type; a layout whose view at the same id has a different type would throw
        // ClassCastException here.
        super(bindingComponent, root, 0
                , (TextView) bindings[8]
                , (AppBarLayout) bindings[1]
                , (FrameLayout) bindings[4]
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[22]
                , (FloatingTextView) bindings[25]
                , (RecyclerView) bindings[21]
                , (TextView) bindings[6]
                , (Button) bindings[24]
                , (Button) bindings[23]
                , (ImageView) bindings[16]
                , (RelativeLayout) bindings[15]
                , (View) bindings[14]
                , (View) bindings[17]
                , (View) bindings[19]
                , (RecyclerView) bindings[18]
                , (CoordinatorLayout) bindings[0]
                , (TextView) bindings[7]
                , (TextView) bindings[20]
                , (View) bindings[12]
                , (RoundedImageView) bindings[5]
                , (EditText) bindings[10]
                , (FrameLayout) bindings[9]
                , (LinearLayout) bindings[13]
                , (FrameLayout) bindings[11]
                , (Toolbar) bindings[2]
        );
        // Clears the marker tag on the root so the view no longer carries it once mapping is done.
        this.rootLayout.setTag(null);
        // Links this binding to the root so the binding can be found again from that view.
        setRootTag(root);
        // Marks everything dirty and asks for a first bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x1 is the only flag, the full-rebind bit; it replaces whatever was there rather
                // than being OR-ed in.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means a bind pass is owed; executeBindings resets the flags to
            // zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // There are no variables to store, so the argument is ignored and true is returned for
        // every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed slots, no field change can arrive, so the method always returns false
        // and never triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the same lock that invalidateAll uses means a
            // flag set during a pass is kept for the next pass; hasPendingBindings reads false
            // afterwards.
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
