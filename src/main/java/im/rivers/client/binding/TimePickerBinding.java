/*
 * Binds the time picker dialog layout, whose root is a FrameLayout, to the views in
 * TimePickerBaseBinding. The static table gives the eight ids slots 1 to 8. mapBindings fills a
 * nine-slot array, and the private constructor casts the slots into the base constructor's
 * parameters. With no variables or observed fields, the only state is one dirty flag:
 * invalidateAll sets it and executeBindings clears it.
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
public class TimePickerBinding extends TimePickerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts =
            null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // Slot numbers must match the indices the private constructor casts.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.title_dialog, 1);
        viewsWithIds.put(R.id.date_picker_layout, 2);
        viewsWithIds.put(R.id.hour_picker, 3);
        viewsWithIds.put(R.id.minute_picker, 4);
        viewsWithIds.put(R.id.buttons_divider, 5);
        viewsWithIds.put(R.id.clear_btn, 6);
        viewsWithIds.put(R.id.buttons_vertical_divider, 7);
        viewsWithIds.put(R.id.done_btn, 8);
    }

    public TimePickerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Nine slots: the root at 0 plus the eight ids in the table.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 9,
                includedLayouts, viewsWithIds));
    }

    private TimePickerBinding(DataBindingComponent bindingComponent, View view,
                              Object[] bindings) {
        // Arguments follow the base order: slot 5 is the buttons divider, 7 the vertical divider,
        // 6 clear, 2 the picker layout, 8 done, 3 hour, 4 minute and 1 the title.
        super(bindingComponent, view, 0, (View) bindings[5], (View) bindings[7], (TextView) bindings[6],
                (LinearLayout) bindings[2], (TextView) bindings[8], (NumberPicker) bindings[3],
                (NumberPicker) bindings[4], (TextView) bindings[1]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view for later lookup.
        setRootTag(view);
        // Sets the flag and schedules a first pass.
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
            flags = this.dirtyFlags;
            // Taking and clearing the flag under the lock is the whole pass; no view has a bound
            // expression.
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
