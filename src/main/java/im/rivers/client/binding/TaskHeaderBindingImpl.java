/*
 * Shows an ActivityItemViewModel's time text in titleText and its display text in valueText.
 * setInfo, or a change the model reports, sets a dirty bit and requests a rebind. executeBindings
 * then snapshots and clears the flags, reads both texts from the model and writes them to the
 * views. Bit 0x1 marks a model change and bit 0x2 a full rebind, and either one refreshes both
 * views.
 */
package im.rivers.client.binding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.taskulu.taskview.activities.ActivityItemViewModel;

public class TaskHeaderBindingImpl extends TaskHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // No view is looked up by id; the three slots are filled from the layout's bound views,
        // with slot 0 the root LinearLayout, slot 1 valueText and slot 2 titleText.
        sViewsWithIds = null;
    }

    public TaskHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TaskHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the one observable slot that setInfo registers the model in.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setInfo(ActivityItemViewModel info) {
        // Registering in slot 0 routes the model's changes to onFieldChange with localFieldId 0
        // and unhooks any model registered before.
        updateRegistration(0, info);
        this.info = info;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (85 == variableId) {
            setInfo((ActivityItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onInfoChanged((ActivityItemViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onInfoChanged(ActivityItemViewModel info, int fieldId) {
        // Only field id 0 sets the model bit; any other id returns false and leaves the views
        // unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both texts default to null, so a null model empties both views on the next pass.
        SpannableString infoDisplayText = null;
        String infoTimeText = null;
        ActivityItemViewModel info = this.info;

        // Example: after setInfo, dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so both getters
        // run; after invalidateAll it is 0x2, which passes the mask as well.
        if ((dirtyFlags & 0x3L) != 0) {


            if (info != null) {
                // read info.getTimeText()
                infoTimeText = info.getTimeText();
                // read info.getDisplayText()
                infoDisplayText = info.getDisplayText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, infoTimeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, infoDisplayText);
        }
    }
}
