/*
 * Binds one TaskItemViewModel to a task row. setItem, or a change the item reports, ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings snapshots and clears the flags, reads from
 * the item only the values whose mask overlaps the snapshot, and writes them to the views. Bit 0x1
 * marks a new item, 0x2 and 0x4 each follow one item field, and 0x8 is the full rebind from
 * invalidateAll. A reusable OnItemClickListener forwards the check image's click to the item.
 */
package im.rivers.client.binding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;
import im.rivers.client.util.ImageBinding;

public class TaskItemBindingImpl extends TaskItemBinding4 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private OnItemClickListener itemClickListener;
    /**
     * Every bit stays set until the constructor's invalidateAll narrows them to 0x8.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 12 come from these ids; slots 0 to 5 are the root and the bound views, whose
        // tags the constructor clears.
        sViewsWithIds.put(R.id.start_guideline, 6);
        sViewsWithIds.put(R.id.negative_start_guideline, 7);
        sViewsWithIds.put(R.id.end_guideline, 8);
        sViewsWithIds.put(R.id.frame_complete_task, 9);
        sViewsWithIds.put(R.id.task_overflow_menu, 10);
        sViewsWithIds.put(R.id.time_holder, 11);
        sViewsWithIds.put(R.id.view2, 12);
    }

    public TaskItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 slots: the root, five bound views and the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private TaskItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (androidx.constraintlayout.widget.Guideline) bindings[8]
                , (android.widget.FrameLayout) bindings[9]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[1]
                , (androidx.constraintlayout.widget.Guideline) bindings[7]
                , (androidx.constraintlayout.widget.Guideline) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.TextView) bindings[4]
                , (android.widget.LinearLayout) bindings[11]
                , (android.view.View) bindings[12]
        );
        this.completeImage.setTag(null);
        this.iconView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.timeText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
    public void setItem(TaskItemViewModel item) {
        // Registers the item in observable slot 0 so its changes reach onItemChanged, and unhooks
        // any item registered before.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // 202 is the only variable id setVariable accepts.
        notifyPropertyChanged(202);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (202 == variableId) {
            setItem((TaskItemViewModel) variable);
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
                return onItemChanged((TaskItemViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onItemChanged(TaskItemViewModel item, int fieldId) {
        // Field 0 sets 0x1, 48 sets 0x2 and 98 sets 0x4; any other id returns false and leaves the
        // row as it is.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 48) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 98) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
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
        TaskItemViewModel item = this.item;
        SpannableString itemDueDateSpan = null;
        OnItemClickListener itemCheckClickListener = null;
        String itemStartDateText = null;
        String itemTimeText = null;
        int itemGetDueIconInt0 = 0;
        int itemGetDueVisibilityInt0 = 0;
        int itemGetStartVisibilityInt0 = 0;
        int itemGetPriorityIconInt0 = 0;
        int itemGetCheckIconInt0 = 0;

        // 0xf covers all four bits, so nothing is read from the item when the snapshot is empty.
        if ((dirtyFlags & 0xfL) != 0) {
            // Everything in this block shares mask 0x9, so it refreshes only on a new item or a
            // full rebind, never on a single field change.
            if ((dirtyFlags & 0x9L) != 0) {
                Integer itemGetDueIcon = null;
                Integer itemGetDueVisibility = null;
                Integer itemGetStartVisibility = null;
                Integer itemGetPriorityIcon = null;
                if (item != null) {
                    itemGetDueIcon = item.getDueIcon();
                    itemGetDueVisibility = item.getDueVisibility();
                    itemGetStartVisibility = item.getStartVisibility();
                    itemDueDateSpan = item.getDueDateSpan();
                    if (this.itemClickListener == null) {
                        this.itemClickListener = new OnItemClickListener();
                    }
                    itemCheckClickListener = this.itemClickListener.setValue(item);
                    itemStartDateText = item.getStartDateText();
                    itemGetPriorityIcon = item.getPriorityIcon();
                }
                // safeUnbox turns null into 0, and with a null item every value is null, so both
                // visibilities become 0, which is View.VISIBLE.
                itemGetDueIconInt0 = ViewDataBinding.safeUnbox(itemGetDueIcon);
                itemGetDueVisibilityInt0 = ViewDataBinding.safeUnbox(itemGetDueVisibility);
                itemGetStartVisibilityInt0 = ViewDataBinding.safeUnbox(itemGetStartVisibility);
                itemGetPriorityIconInt0 = ViewDataBinding.safeUnbox(itemGetPriorityIcon);
            }
            if ((dirtyFlags & 0xdL) != 0 && item != null) {
                // Example: field 98 changes and leaves dirtyFlags at 0x4; 0x4 & 0xd is nonzero, so
                // getTitle runs, while 0x4 & 0x9 and 0x4 & 0xb are zero, so only timeText is
                // rewritten.
                itemTimeText = item.getTitle();
            }
            if ((dirtyFlags & 0xbL) != 0) {
                // Bit 0x2, from field 48, reaches only this read and the completeImage update
                // below.
                itemGetCheckIconInt0 = ViewDataBinding.safeUnbox(item != null ? item.getCheckIcon() : null);
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            ImageBinding.setImageResourceCompat(this.completeImage, itemGetCheckIconInt0);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // With a null item the listener local stays null, which clears the check image's click
            // listener instead of leaving one bound to the old item.
            this.completeImage.setOnClickListener(itemCheckClickListener);
            ImageBinding.setImageResource(this.iconView, itemGetPriorityIconInt0);
            // titleText gets the due-date span, and the item also supplies its visibility and its
            // start drawable.
            TextViewBindingAdapter.setText(this.titleText, itemDueDateSpan);
            this.titleText.setVisibility(itemGetDueVisibilityInt0);
            TaskItemViewModel.setDrawableStart(this.titleText, itemGetDueIconInt0);
            TextViewBindingAdapter.setText(this.subtitleText, itemStartDateText);
            this.subtitleText.setVisibility(itemGetStartVisibilityInt0);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // timeText shows the value of the item's getTitle.
            TextViewBindingAdapter.setText(this.timeText, itemTimeText);
        }
    }

    public static class OnItemClickListener implements android.view.View.OnClickListener {

        private TaskItemViewModel value;

        public OnItemClickListener setValue(TaskItemViewModel value) {
            this.value = value;

            // A null model yields null, so the view ends up with no listener and onClick never
            // runs with a null value.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Forwards a click on the completion image to the item's onCheckClicked.
            value.onCheckClicked(view);
        }
    }
}
