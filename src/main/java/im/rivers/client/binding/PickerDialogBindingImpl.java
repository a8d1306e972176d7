/*
 * Finds the dialog's seven views once, at construction. With nothing bound, the rest of the class
 * only tracks whether a rebind is pending. mapBindings fills an eight-slot array. The private
 * constructor passes slots 1 to 7 to PickerDialogBase in that class's own order and keeps slot 0
 * as a FrameLayout root.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

/**
 * This binding has no variables and no observed fields, so executeBindings() only clears the flags.
 */
public class PickerDialogBindingImpl extends PickerDialogBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots follow this table's order, title first and done button last. The constructor, not
        // this table, decides which field each slot lands in.
        sViewsWithIds.put(R.id.title_dialog, 1);
        sViewsWithIds.put(R.id.date_picker_layout, 2);
        sViewsWithIds.put(R.id.progress_picker, 3);
        sViewsWithIds.put(R.id.buttons_divider, 4);
        sViewsWithIds.put(R.id.clear_btn, 5);
        sViewsWithIds.put(R.id.buttons_vertical_divider, 6);
        sViewsWithIds.put(R.id.done_btn, 7);
    }
    private final FrameLayout rootLayout;

    private long dirtyFlags = -1L;
    public PickerDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PickerDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read as 4, 6, 5, 2, 7, 3, 1: horizontal divider, vertical divider, clear
        // button, date picker layout, done button, NumberPicker, title.
        super(bindingComponent, root, 0
                , (View) bindings[4]
                , (View) bindings[6]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[2]
                , (TextView) bindings[7]
                , (NumberPicker) bindings[3]
                , (TextView) bindings[1]
        );
        // The root is kept as rootLayout. The setRootTag call below receives the constructor
        // parameter root, not this field.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. Setting it makes hasPendingBindings() report true until executeBindings() clears it.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty, so no observed field can ever mark this binding dirty.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
