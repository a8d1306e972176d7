/*
 * Maps an inflated layout onto TopicSettingsBaseBinding. The static table gives 29 view ids slots
 * 1 to 29, mapBindings fills a 30-element array with the root at slot 0, and the constructor hands
 * each of the 30 slots to exactly one base field, with the root becoming mainLayout. There is no
 * separate root field and no variable or observable field, so only a full-rebind bit is tracked,
 * and executeBindings just clears it.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TopicSettingsBinding extends TopicSettingsBaseBinding {

    /**
     * No included layouts; all views besides the root come from sViewsWithIds.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots index the array mapBindings returns and start at 1 because slot 0 is the root.
        // main_layout has no entry, since the root itself serves as mainLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.default_toolbar, 3);
        sViewsWithIds.put(R.id.back_button, 4);
        sViewsWithIds.put(R.id.header_view, 5);
        sViewsWithIds.put(R.id.header_text, 6);
        sViewsWithIds.put(R.id.members_text, 7);
        sViewsWithIds.put(R.id.line_description, 8);
        sViewsWithIds.put(R.id.purpose_icon_iv, 9);
        sViewsWithIds.put(R.id.edit_text_rel, 10);
        sViewsWithIds.put(R.id.topic_name, 11);
        sViewsWithIds.put(R.id.text_length, 12);
        sViewsWithIds.put(R.id.topic_desc_edit_text, 13);
        sViewsWithIds.put(R.id.purpose_layout, 14);
        sViewsWithIds.put(R.id.purpose_group, 15);
        sViewsWithIds.put(R.id.team_purpose, 16);
        sViewsWithIds.put(R.id.forum_purpose, 17);
        sViewsWithIds.put(R.id.project_purpose, 18);
        // Slot 19 is passed to the base field radioPurposeTeam, not to a field named after this
        // id.
        sViewsWithIds.put(R.id.any_other_purpose, 19);
        sViewsWithIds.put(R.id.secret_topic_switch, 20);
        sViewsWithIds.put(R.id.info_icon_text, 21);
        sViewsWithIds.put(R.id.open_or_private_layout, 22);
        sViewsWithIds.put(R.id.radio_group, 23);
        sViewsWithIds.put(R.id.create_topic_public_check, 24);
        // Slot 25 is passed to the base field purposeForum.
        sViewsWithIds.put(R.id.create_request_based_topic_check, 25);
        sViewsWithIds.put(R.id.open_topic_layout, 26);
        sViewsWithIds.put(R.id.divider_2, 27);
        sViewsWithIds.put(R.id.private_topic_layout, 28);
        sViewsWithIds.put(R.id.createTopicButton, 29);
    }

    // System fields
    private long dirtyFlags = -1;

    public TopicSettingsBinding(DataBindingComponent bindingComponent, @NonNull View roo) {
        // 30 is the 29 mapped ids plus the root slot.
        this(bindingComponent, roo, mapBindings(bindingComponent, roo, 30, sIncludes, sViewsWithIds));
    }

    private TopicSettingsBinding(DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Arguments follow base field order, not slot order. For example bindings[0], the root,
        // becomes mainLayout, and slot 29 becomes createTopicButton.
        super(bindingComponent, root, 0
                , (RadioButton) bindings[19]
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (ImageView) bindings[4]
                , (RadioButton) bindings[25]
                , (Button) bindings[29]
                , (RadioButton) bindings[24]
                , (LinearLayout) bindings[3]
                , (View) bindings[27]
                , (RelativeLayout) bindings[10]
                , (RadioButton) bindings[17]
                , (TextView) bindings[6]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[21]
                , (View) bindings[8]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[7]
                , (RelativeLayout) bindings[22]
                , (LinearLayout) bindings[26]
                , (LinearLayout) bindings[28]
                , (RadioButton) bindings[18]
                , (RadioGroup) bindings[15]
                , (ImageView) bindings[9]
                , (LinearLayout) bindings[14]
                , (RadioGroup) bindings[23]
                , (androidx.appcompat.widget.SwitchCompat) bindings[20]
                , (RadioButton) bindings[16]
                , (TextView) bindings[12]
                , (androidx.appcompat.widget.Toolbar) bindings[2]
                , (EditText) bindings[13]
                , (EditText) bindings[11]
        );
        // mainLayout is the root view here, so its tag is cleared once mapped, and setRootTag
        // links the same view to this binding.
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x1 replaces the initial -1, keeping hasPendingBindings true until
            // executeBindings runs.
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
        // Only clears the pending bit; no view is changed.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change needs a rebind.
        switch (localFieldId) {
        }
        return false;
    }

}
