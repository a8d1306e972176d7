/*
 * Binds the date picker dialog layout, whose root is a FrameLayout, to the views declared in
 * DatePickerBaseBinding. The static table maps each layout id to a slot number. mapBindings fills
 * a ten-slot array from the view tree, and the private constructor casts each slot to its field.
 * The layout has no variables or observed fields, so its only state is a dirty flag: invalidateAll
 * sets it and executeBindings clears it.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

@SuppressLint("UnknownNullness")
public class DatePickerBinding extends DatePickerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts =
            null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // Slots 1 to 9 are the indices the private constructor reads, and slot 0 is read as the
        // root. This table and those casts must change together.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.title_dialog, 1);
        viewsWithIds.put(R.id.date_picker_layout, 2);
        viewsWithIds.put(R.id.day_picker, 3);
        viewsWithIds.put(R.id.month_picker, 4);
        viewsWithIds.put(R.id.year_picker, 5);
        viewsWithIds.put(R.id.buttons_divider, 6);
        viewsWithIds.put(R.id.clear_btn, 7);
        viewsWithIds.put(R.id.buttons_vertical_divider, 8);
        viewsWithIds.put(R.id.done_btn, 9);
    }

    public DatePickerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // The size 10 is one root slot plus the nine ids in the table. A smaller size would make
        // the casts below read past the end of the array.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10,
                includedLayouts, viewsWithIds));
    }

    private DatePickerBinding(DataBindingComponent bindingComponent, View view,
                              Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: for example, bindings[6]
        // is the buttons divider and bindings[1] is the title. The 0 is the local field count,
        // because nothing is observed.
        super(bindingComponent, view, 0, (View) bindings[6], (View) bindings[8],
                (TextView) bindings[7], (LinearLayout) bindings[2], (NumberPicker) bindings[3],
                (TextView) bindings[9], (NumberPicker) bindings[4],
                (TextView) bindings[1], (NumberPicker) bindings[5]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(view);
        // Marks the binding dirty and schedules a first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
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
        long flags;
        synchronized (this) {
            // Reading and clearing the flags under the lock means a flag set during a pass waits
            // for the next one. There are no expressions, so no view is written.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
