/*
 * Fills the six task detail rows of the details layout from one TaskInformationViewModel.
 * setTaskDetail and the model's property callbacks each set one bit in mDirtyFlags: 0x1 for a new
 * model, 0x2 through 0x10000 for sixteen individual fields, and 0x20000 for invalidateAll.
 * executeBindings then clears the flags and tests a mask for each value. Each mask is that value's
 * field bit plus 0x1 and 0x20000. The matching values are read from the model and pushed into the
 * rows through setState, setIco, setValue, setTitle or setVisibility.
 */
package im.rivers.client.binding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.taskulu.common.customviews.TaskDetailItemView;
import im.rivers.client.taskulu.taskview.information.TaskInformationViewModel;

public class TaskDetailTopDetailsLayoutBindingImpl extends TaskDetailTopDetailsLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.top_header_more_area, 7);
        sViewsWithIds.put(R.id.main_layout, 8);
        sViewsWithIds.put(R.id.value, 9);
        sViewsWithIds.put(R.id.taskdetail_more_area, 10);
    }
    // views
    @NonNull
    private final FrameLayout rootFrame;

    public TaskDetailTopDetailsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: 0 is the root FrameLayout, 1 to 6 the item rows and 7 to 10 the views mapped
        // by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private TaskDetailTopDetailsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot to field: 6 assignee, 2 due date, 5 estimate, 8 detailsLayout, 3 priority, 4
        // progress, 1 start date, 10 dividerBottom, 7 dividerTop, 9 titleText.
        super(bindingComponent, root, 1
            , (TaskDetailItemView) bindings[6]
            , (TaskDetailItemView) bindings[2]
            , (TaskDetailItemView) bindings[5]
            , (LinearLayout) bindings[8]
            , (TaskDetailItemView) bindings[3]
            , (TaskDetailItemView) bindings[4]
            , (TaskDetailItemView) bindings[1]
            , (View) bindings[10]
            , (View) bindings[7]
            , (TextView) bindings[9]
            );
        this.assigneeItem.setTag(null);
        this.dueDateItem.setTag(null);
        this.estimateItem.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.priorityItem.setTag(null);
        this.progressItem.setTag(null);
        this.startDateItem.setTag(null);
        setRootTag(root);
        // Sets 0x20000, which every mask below contains, so the first pass writes all rows even
        // while taskDetail is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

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
    public void setTaskDetail(@Nullable TaskInformationViewModel TaskDetail) {
        // Moves slot 0's listener onto the new model, so its property changes come back through
        // onFieldChange with localFieldId 0.
        updateRegistration(0, TaskDetail);
        this.taskDetail = TaskDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 85 is the only id setVariable accepts, and it routes to this same method.
        notifyPropertyChanged(85);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (85 == variableId) {
            setTaskDetail((TaskInformationViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTaskDetail((TaskInformationViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each known field id maps to one bit. Returning true asks the base class for a rebind, and an
     * unknown id returns false so nothing is redrawn. Example: field 187 sets 0x8. In
     * executeBindings, 0x8 & 0x20009 is nonzero, so only the due date row's state is re-read and
     * set; every other mask ANDed with 0x8 is zero.
     */
    private boolean onChangeTaskDetail(TaskInformationViewModel TaskDetail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 214) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 161) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 187) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 223) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 129) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 168) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 103) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 68) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 186) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 143) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 185) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 172) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under the lock, so a callback arriving mid-pass sets new
            // bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        im.rivers.client.taskulu.taskview.information.TaskInformationViewModel taskDetail = this.taskDetail;
        // Given a starting value because the estimate visibility read below has no else branch. It
        // stays 0 whenever that read is skipped.
        int taskDetailEstimateVisibility = 0;
        SpannableString taskDetailDeadlineText;
        SpannableString taskDetailPriorityLabel;
        SpannableString taskDetailDueDateText;
        java.lang.String taskDetailStartDateText;
        java.lang.String taskDetailEstimateText;
        int taskDetailPriorityIcon;
        int taskDetailStartDateIcon;
        int taskDetailPriorityVisibility;
        java.lang.String taskDetailProgressText;
        int taskDetailProgressVisibility;
        int taskDetailCreatedByVisibility;
        java.lang.String taskDetailCreatedByText;
        int taskDetailDeadlineIcon;
        int taskDetailProgressIcon;
        int taskDetailDeadlineVisibility;
        int taskDetailStartDateVisibility;
        int taskDetailEstimateIcon;

        // 0x3ffff covers all eighteen bits. When none is set, every value falls to null or 0, and
        // every setter below is skipped as well.
        if ((dirtyFlags & 0x3ffffL) != 0) {
            // Each read needs a non-null model. With a null model, texts become null and ints
            // become 0, and the rows are still written with those empty values.
            if ((dirtyFlags & 0x20041L) != 0 && taskDetail != null) {
                // read taskDetail.deadlineText
                taskDetailDeadlineText = taskDetail.getDeadlineText();
            } else {
                taskDetailDeadlineText = null;
            }
            if ((dirtyFlags & 0x20101L) != 0 && taskDetail != null) {
                // read taskDetail.priorityLabel
                taskDetailPriorityLabel = taskDetail.getPriorityText();
            } else {
                taskDetailPriorityLabel = null;
            }
            if ((dirtyFlags & 0x20005L) != 0 && taskDetail != null) {
                // read taskDetail.startDateText
                taskDetailStartDateText = taskDetail.getStartDateText();
            } else {
                taskDetailStartDateText = null;
            }
            if ((dirtyFlags & 0x24001L) != 0 && taskDetail != null) {
                // read taskDetail.estimateText
                taskDetailEstimateText = taskDetail.getEstimateText();
            } else {
                taskDetailEstimateText = null;
            }
            // The priority and start date icons have no field bit of their own, so a property
            // change on the model never refreshes them. They are read only for a new model (0x1)
            // or a full invalidation (0x20000).
            if ((dirtyFlags & 0x20001L) != 0) {
                java.lang.Integer taskDetailPriorityIconValue;
                java.lang.Integer taskDetailStartDateIconValue;
                if (taskDetail != null) {
                    // read taskDetail.priorityIcon
                    taskDetailPriorityIconValue = taskDetail.getPriorityIcon();
                    // read taskDetail.startDateIcon
                    taskDetailStartDateIconValue = taskDetail.getStartDateIcon();
                } else {
                    taskDetailPriorityIconValue = null;
                    taskDetailStartDateIconValue = null;
                }
                // safeUnbox turns a null Integer into 0, so a model that returns null for an icon
                // is bound as icon 0.
                taskDetailPriorityIcon = ViewDataBinding.safeUnbox(taskDetailPriorityIconValue);
                taskDetailStartDateIcon = ViewDataBinding.safeUnbox(taskDetailStartDateIconValue);
            } else {
                taskDetailPriorityIcon = 0;
                taskDetailStartDateIcon = 0;
            }
            if ((dirtyFlags & 0x20081L) != 0 && taskDetail != null) {
                // read taskDetail.priorityVisibility
                taskDetailPriorityVisibility = taskDetail.getPriorityState();
            } else {
                taskDetailPriorityVisibility = 0;
            }
            if ((dirtyFlags & 0x20801L) != 0 && taskDetail != null) {
                // read taskDetail.progressText
                taskDetailProgressText = taskDetail.getProgressText();
            } else {
                taskDetailProgressText = null;
            }
            if ((dirtyFlags & 0x20201L) != 0 && taskDetail != null) {
                // read taskDetail.progressVisibility
                taskDetailProgressVisibility = taskDetail.getProgressState();
            } else {
                taskDetailProgressVisibility = 0;
            }
            if ((dirtyFlags & 0x28001L) != 0) {
                // read taskDetail.createdByVisibility
                taskDetailCreatedByVisibility = ViewDataBinding.safeUnbox(taskDetail != null ? taskDetail.getCreatorVisibility() : null);
            } else {
                taskDetailCreatedByVisibility = 0;
            }
            if ((dirtyFlags & 0x30001L) != 0 && taskDetail != null) {
                // read taskDetail.createdByText
                taskDetailCreatedByText = taskDetail.getCreatedByText();
            } else {
                taskDetailCreatedByText = null;
            }
            if ((dirtyFlags & 0x20011L) != 0) {
                // read taskDetail.deadlineIcon
                taskDetailDeadlineIcon = ViewDataBinding.safeUnbox(taskDetail != null ? taskDetail.getDeadlineIcon() : null);
            } else {
                taskDetailDeadlineIcon = 0;
            }
            if ((dirtyFlags & 0x20401L) != 0) {
                // read taskDetail.progressIcon
                taskDetailProgressIcon = ViewDataBinding.safeUnbox(taskDetail != null ? taskDetail.getProgressIcon() : null);
            } else {
                taskDetailProgressIcon = 0;
            }
            if ((dirtyFlags & 0x20009L) != 0 && taskDetail != null) {
                // read taskDetail.deadlineVisibility
                taskDetailDeadlineVisibility = taskDetail.getDeadlineState();
            } else {
                taskDetailDeadlineVisibility = 0;
            }
            if ((dirtyFlags & 0x20003L) != 0 && taskDetail != null) {
                // read taskDetail.startDateVisibility
                taskDetailStartDateVisibility = taskDetail.getStartDateState();
            } else {
                taskDetailStartDateVisibility = 0;
            }
            if ((dirtyFlags & 0x22001L) != 0) {
                // read taskDetail.estimateIcon
                taskDetailEstimateIcon = ViewDataBinding.safeUnbox(taskDetail != null ? taskDetail.getEstimateIcon() : null);
            } else {
                taskDetailEstimateIcon = 0;
            }
            // There is no else branch here. The value keeps its initial 0 when the mask misses or
            // the model is null.
            if ((dirtyFlags & 0x21001L) != 0 && taskDetail != null) {
                // read taskDetail.estimateVisibility
                taskDetailEstimateVisibility = taskDetail.getEstimateState();
            }
            // This is read from getDeadlineTitle and goes to the due date row's title.
            // getDeadlineText is a separate read and fills that row's value.
            if ((dirtyFlags & 0x20021L) != 0 && taskDetail != null) {
                // read taskDetail.dueDateText
                taskDetailDueDateText = taskDetail.getDeadlineTitle();
            } else {
                taskDetailDueDateText = null;
            }
        } else {
            taskDetailCreatedByText = null;
            taskDetailDeadlineText = null;
            taskDetailDueDateText = null;
            taskDetailEstimateText = null;
            taskDetailPriorityLabel = null;
            taskDetailProgressText = null;
            taskDetailStartDateText = null;
            taskDetailCreatedByVisibility = 0;
            taskDetailDeadlineVisibility = 0;
            taskDetailEstimateVisibility = 0;
            taskDetailDeadlineIcon = 0;
            taskDetailEstimateIcon = 0;
            taskDetailPriorityVisibility = 0;
            taskDetailStartDateIcon = 0;
            taskDetailPriorityIcon = 0;
            taskDetailProgressVisibility = 0;
            taskDetailProgressIcon = 0;
            taskDetailStartDateVisibility = 0;
        }
        if ((dirtyFlags & 0x28001L) != 0) {

            // Visibility 0 is View.VISIBLE, so with no model, or with a null creator visibility,
            // the assignee row is shown.
            this.assigneeItem.setVisibility(taskDetailCreatedByVisibility);
        }
        if ((dirtyFlags & 0x30001L) != 0) {

            // The assignee row's value comes from getCreatedByText, gated by bit 0x10000 (field
            // 172).
            this.assigneeItem.setValue(taskDetailCreatedByText);
        }
        if ((dirtyFlags & 0x20009L) != 0) {

            this.dueDateItem.setState(taskDetailDeadlineVisibility);
        }
        if ((dirtyFlags & 0x20011L) != 0) {

            this.dueDateItem.setIco(taskDetailDeadlineIcon);
        }
        if ((dirtyFlags & 0x20021L) != 0) {

            this.dueDateItem.setTitle(taskDetailDueDateText);
        }
        if ((dirtyFlags & 0x20041L) != 0) {

            this.dueDateItem.setValue(taskDetailDeadlineText);
        }
        if ((dirtyFlags & 0x21001L) != 0) {

            this.estimateItem.setState(taskDetailEstimateVisibility);
        }
        if ((dirtyFlags & 0x22001L) != 0) {

            this.estimateItem.setIco(taskDetailEstimateIcon);
        }
        if ((dirtyFlags & 0x24001L) != 0) {

            this.estimateItem.setValue(taskDetailEstimateText);
        }
        if ((dirtyFlags & 0x20081L) != 0) {

            this.priorityItem.setState(taskDetailPriorityVisibility);
        }
        if ((dirtyFlags & 0x20001L) != 0) {

            // Both icons share mask 0x20001 and are always written together.
            this.priorityItem.setIco(taskDetailPriorityIcon);
            this.startDateItem.setIco(taskDetailStartDateIcon);
        }
        if ((dirtyFlags & 0x20101L) != 0) {

            this.priorityItem.setValue(taskDetailPriorityLabel);
        }
        if ((dirtyFlags & 0x20201L) != 0) {

            this.progressItem.setState(taskDetailProgressVisibility);
        }
        if ((dirtyFlags & 0x20401L) != 0) {

            this.progressItem.setIco(taskDetailProgressIcon);
        }
        if ((dirtyFlags & 0x20801L) != 0) {

            this.progressItem.setValue(taskDetailProgressText);
        }
        // Start date state is driven by bit 0x2 (field 214) and its text by bit 0x4 (field 161).
        // Both also fire on 0x1 and 0x20000.
        if ((dirtyFlags & 0x20003L) != 0) {

            this.startDateItem.setState(taskDetailStartDateVisibility);
        }
        if ((dirtyFlags & 0x20005L) != 0) {

            this.startDateItem.setValue(taskDetailStartDateText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
