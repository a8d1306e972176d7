/*
 * Inflates an onboarding screen and hands its 26 located views to OnboardingBindingBase. The
 * screen has a toolbar with a back button and header, a progress bar, a next-or-skip button, an
 * avatar area, a name field with a length text and a group of purpose radio buttons. Nothing is
 * data-bound: setVariable and onFieldChange always return false, and executeBindings only clears
 * the dirty bit set by invalidateAll. Any change to these views therefore has to be made by
 * calling the views directly.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;

public class OnboardingBinding extends OnboardingBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Only one bit is used: invalidateAll sets it to 1 and executeBindings clears it.
     */
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;

    static {
        // Ids map to slots 1 to 26 of the array that mapBindings fills, with slot 0 for the root
        // RelativeLayout. The 27 passed below has to stay one above the highest slot whenever an
        // id is added.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_layout, 1);
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.back_button, 4);
        sViewsWithIds.put(R.id.header_text, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.next_or_skip_button, 7);
        sViewsWithIds.put(R.id.first_step_of_three, 8);
        sViewsWithIds.put(R.id.title, 9);
        sViewsWithIds.put(R.id.avatar_layout, 10);
        sViewsWithIds.put(R.id.centre_icon, 11);
        sViewsWithIds.put(R.id.cube_avatar, 12);
        sViewsWithIds.put(R.id.edit_icon, 13);
        sViewsWithIds.put(R.id.edit_rel, 14);
        sViewsWithIds.put(R.id.edit_name, 15);
        sViewsWithIds.put(R.id.name_length, 16);
        sViewsWithIds.put(R.id.purpose_layout, 17);
        sViewsWithIds.put(R.id.purpose_group, 18);
        sViewsWithIds.put(R.id.company_purpose, 19);
        sViewsWithIds.put(R.id.agency_purpose, 20);
        sViewsWithIds.put(R.id.clinic_purpose, 21);
        sViewsWithIds.put(R.id.school_purpose, 22);
        sViewsWithIds.put(R.id.community_purpose, 23);
        sViewsWithIds.put(R.id.team_purpose, 24);
        sViewsWithIds.put(R.id.friends_purpose, 25);
        sViewsWithIds.put(R.id.others_purpose, 26);
    }

    public OnboardingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    private OnboardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow OnboardingBindingBase's alphabetical parameter order, not slot order:
        // the agency button comes from slot 20, the app bar from 2, and so on. Adding a view means
        // changing the slot list and this argument list in step.
        super(bindingComponent, root, 0, (RadioButton) bindings[20], (AppBarLayout) bindings[2], (FrameLayout) bindings[10], (ImageView) bindings[4], (ImageView) bindings[11], (RadioButton) bindings[21], (RadioButton) bindings[23], (RadioButton) bindings[19], (RoundedImageView) bindings[12], (ImageView) bindings[13], (EditText) bindings[15], (RelativeLayout) bindings[14], (LinearLayout) bindings[8], (RadioButton) bindings[25], (TextView) bindings[5], (LinearLayout) bindings[1], (TextView) bindings[16], (TextView) bindings[7], (RadioButton) bindings[26], (ProgressBar) bindings[6], (RadioGroup) bindings[18], (LinearLayout) bindings[17], (RadioButton) bindings[22], (RadioButton) bindings[24], (TextView) bindings[9], (Toolbar) bindings[3]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks for a pass; with nothing bound, that pass only resets
        // the bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // The snapshot is taken only to reset the flags; nothing is read from it.
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
