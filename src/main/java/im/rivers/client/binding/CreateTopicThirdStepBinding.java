/*
 * Maps an inflated layout with 19 id'd views onto CreateTopicBaseBinding. The static table assigns
 * each id a slot from 1 to 19, mapBindings fills a 20-element array with the root at slot 0, and
 * the private constructor passes each slot to its base field. The binding has no variables or
 * observable fields, so its lifecycle only tracks one full-rebind bit, which executeBindings
 * clears.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class CreateTopicThirdStepBinding extends CreateTopicBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // main_layout takes slot 1 here and becomes mainLayout; it is distinct from the
        // RelativeLayout root in slot 0.
        sViewsWithIds.put(R.id.main_layout, 1);
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.back_button, 4);
        sViewsWithIds.put(R.id.header_text, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.next_or_skip_button, 7);
        // third_step_of_three is slot 8, which the constructor passes as thirdStepLayout.
        sViewsWithIds.put(R.id.third_step_of_three, 8);
        sViewsWithIds.put(R.id.title, 9);
        sViewsWithIds.put(R.id.edit_rel, 10);
        sViewsWithIds.put(R.id.edit_name, 11);
        sViewsWithIds.put(R.id.name_length, 12);
        sViewsWithIds.put(R.id.open_or_private_layout, 13);
        sViewsWithIds.put(R.id.topic_type_header, 14);
        sViewsWithIds.put(R.id.radio_group, 15);
        sViewsWithIds.put(R.id.private_radio_button, 16);
        sViewsWithIds.put(R.id.public_radio_button, 17);
        sViewsWithIds.put(R.id.private_topic_layout, 18);
        sViewsWithIds.put(R.id.public_topic_layout, 19);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    // System fields
    private long dirtyFlags = -1;

    public CreateTopicThirdStepBinding(DataBindingComponent bindingComponent, @NonNull View roo) {
        // 20 is the 19 mapped ids plus the root slot.
        this(bindingComponent, roo, mapBindings(bindingComponent, roo, 20, sIncludes, sViewsWithIds));
    }

    private CreateTopicThirdStepBinding(DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // No observable fields. The rest follows base field order, so for example editName is slot
        // 11 and nameLength is slot 12.
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[2]
                , (ImageView) bindings[4]
                , (EditText) bindings[11]
                , (RelativeLayout) bindings[10]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[12]
                , (TextView) bindings[7]
                , (RelativeLayout) bindings[13]
                , (RadioButton) bindings[16]
                , (LinearLayout) bindings[18]
                , (ProgressBar) bindings[6]
                , (RadioButton) bindings[17]
                , (LinearLayout) bindings[19]
                , (RadioGroup) bindings[15]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[9]
                , (androidx.appcompat.widget.Toolbar) bindings[3]
                , (TextView) bindings[14]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag links the root to this binding
        // before invalidateAll schedules the first pass.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x1 replaces the initial -1, so hasPendingBindings stays true until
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
        // Only clears the pending bit; no view is updated.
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
        // No observable fields are registered, so no change triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

}
