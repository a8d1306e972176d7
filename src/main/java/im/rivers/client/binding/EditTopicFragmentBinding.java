/*
 * Collects the root and 27 id'd views of the topic editing layout and hands them, typed, to the
 * base class. The public constructor has mapBindings fill a 28-slot array from the id table in the
 * static block. The private constructor then casts each slot into the base constructor, clears the
 * root's tag and stores this binding on the root. Pending state is one long: it starts at -1,
 * invalidateAll sets it to 1 and asks for a rebind, and executeBindings resets it to 0, which is
 * the value hasPendingBindings tests. setVariable and onFieldChange reject every input.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Binds no variables. It only exposes the create-topic views.
 */
public class EditTopicFragmentBinding extends CreateTopicBindingBase  {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keyed by view id, valued by slot index; filled once in the static block before any instance
     * exists.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Index 0 root. Held only so its tag can be cleared.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    // view dirty flag
    private long mDirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 27 are located by id. The slot number is the index the constructor reads from
        // bindings.
        sViewsWithIds.put(im.rivers.client.R.id.main_layout, 1);
        sViewsWithIds.put(im.rivers.client.R.id.appbar, 2);
        sViewsWithIds.put(im.rivers.client.R.id.toolbar, 3);
        sViewsWithIds.put(im.rivers.client.R.id.default_toolbar, 4);
        sViewsWithIds.put(im.rivers.client.R.id.back_button, 5);
        sViewsWithIds.put(im.rivers.client.R.id.header_text, 6);
        sViewsWithIds.put(im.rivers.client.R.id.purpose_icon_iv, 7);
        // The id edit_text_rel feeds the field editTextLayout through slot 8.
        sViewsWithIds.put(im.rivers.client.R.id.edit_text_rel, 8);
        sViewsWithIds.put(im.rivers.client.R.id.topic_name, 9);
        sViewsWithIds.put(im.rivers.client.R.id.text_length, 10);
        sViewsWithIds.put(im.rivers.client.R.id.topic_desc_edit_text, 11);
        sViewsWithIds.put(im.rivers.client.R.id.edit_purpose_layout, 12);
        sViewsWithIds.put(im.rivers.client.R.id.purpose_group, 13);
        sViewsWithIds.put(im.rivers.client.R.id.team_purpose, 14);
        sViewsWithIds.put(im.rivers.client.R.id.forum_purpose, 15);
        sViewsWithIds.put(im.rivers.client.R.id.project_purpose, 16);
        sViewsWithIds.put(im.rivers.client.R.id.any_other_purpose, 17);
        sViewsWithIds.put(im.rivers.client.R.id.secret_topic_switch, 18);
        sViewsWithIds.put(im.rivers.client.R.id.info_icon_text, 19);
        sViewsWithIds.put(im.rivers.client.R.id.open_or_private_layout, 20);
        sViewsWithIds.put(im.rivers.client.R.id.radio_group, 21);
        sViewsWithIds.put(im.rivers.client.R.id.create_topic_public_check, 22);
        sViewsWithIds.put(im.rivers.client.R.id.create_request_based_topic_check, 23);
        sViewsWithIds.put(im.rivers.client.R.id.open_topic_layout, 24);
        // The id divider_2 feeds the field divider2 through slot 25.
        sViewsWithIds.put(im.rivers.client.R.id.divider_2, 25);
        sViewsWithIds.put(im.rivers.client.R.id.private_topic_layout, 26);
        sViewsWithIds.put(im.rivers.client.R.id.editTopicButton, 27);
    }

    /**
     * The root must come from the matching layout, because the private constructor casts each slot
     * to a fixed type and a view of another type there throws ClassCastException.
     */
    public EditTopicFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 slots: the root at index 0 plus 27 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private EditTopicFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order, so the indices jump around.
        // Each index must match the id table above.
        super(bindingComponent, root, 0
            , (RadioButton) bindings[17]
            , (AppBarLayout) bindings[2]
            , (ImageView) bindings[5]
            , (RadioButton) bindings[23]
            , (RadioButton) bindings[22]
            , (LinearLayout) bindings[4]
            , (View) bindings[25]
            , (LinearLayout) bindings[12]
            , (RelativeLayout) bindings[8]
            , (Button) bindings[27]
            , (RadioButton) bindings[15]
            , (TextView) bindings[6]
            , (TextView) bindings[19]
            , (LinearLayout) bindings[1]
            , (RelativeLayout) bindings[20]
            , (LinearLayout) bindings[24]
            , (LinearLayout) bindings[26]
            , (RadioButton) bindings[16]
            , (RadioGroup) bindings[13]
            , (ImageView) bindings[7]
            , (RadioGroup) bindings[21]
            , (Switch) bindings[18]
            , (RadioButton) bindings[14]
            , (TextView) bindings[10]
            , (Toolbar) bindings[3]
            , (EditText) bindings[11]
            , (EditText) bindings[9]
            );
        // The root is cast from slot 0 and kept here, since the base constructor receives no root
        // view among its arguments.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Runs after the root's tag is cleared, so the tag it stores is not overwritten.
        setRootTag(root);
        // Called last, once every field is assigned, so the first binding pass is scheduled only
        // on a fully built object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written only under this lock, so a call from another thread cannot
        // interleave with executeBindings and lose an update.
        synchronized(this) {
                // Single pending flag, cleared by the next executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings pass, and again after each
     * invalidateAll.
     */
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
        // Returns false for every id, which tells the caller that this layout declares no variable
        // of that id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because the constructor registers zero local fields, so every
        // change falls through to false and no rebind is requested.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // No views are bound. The pass only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
}
