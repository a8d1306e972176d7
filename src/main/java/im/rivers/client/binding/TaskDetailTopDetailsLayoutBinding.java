/*
 * Declares the views of task_detail_top_details_layout: six TaskDetailItemView rows, two divider
 * views, a LinearLayout and a TextView. It also holds the TaskInformationViewModel variable that a
 * subclass binds to those views. The static inflate methods build the binding through
 * DataBindingUtil with that layout id.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.taskulu.common.customviews.TaskDetailItemView;
import im.rivers.client.taskulu.taskview.information.TaskInformationViewModel;

public abstract class TaskDetailTopDetailsLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TaskDetailItemView assigneeItem;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final TaskDetailItemView dueDateItem;
    @NonNull
    public final TaskDetailItemView estimateItem;
    @NonNull
    public final TaskDetailItemView priorityItem;
    @NonNull
    public final TaskDetailItemView progressItem;
    @NonNull
    public final TaskDetailItemView startDateItem;
    @NonNull
    public final LinearLayout detailsLayout;
    @NonNull
    public final TextView titleText;
    /**
     * Set through setTaskDetail and read by the subclass when it binds. It is null until set.
     */
    @Nullable
    protected TaskInformationViewModel taskDetail;
    /**
     * Argument order differs from field order: detailsLayout comes fourth, and the dividers and
     * titleText come last. dividerBottom and dividerTop share the type View, so swapping them at a
     * call site would compile and bind the wrong view without error.
     */
    protected TaskDetailTopDetailsLayoutBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TaskDetailItemView assigneeItem
        , TaskDetailItemView dueDateItem
        , TaskDetailItemView estimateItem
        , LinearLayout detailsLayout
        , TaskDetailItemView priorityItem
        , TaskDetailItemView progressItem
        , TaskDetailItemView startDateItem
        , View dividerBottom
        , View dividerTop
        , TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.assigneeItem = assigneeItem;
        this.dueDateItem = dueDateItem;
        this.estimateItem = estimateItem;
        this.detailsLayout = detailsLayout;
        this.priorityItem = priorityItem;
        this.progressItem = progressItem;
        this.startDateItem = startDateItem;
        this.dividerBottom = dividerBottom;
        this.dividerTop = dividerTop;
        this.titleText = titleText;
    }
    /**
     * TaskDetailTopDetailsLayoutBindingImpl implements this by registering the model for change
     * callbacks and scheduling a rebind.
     */
    public abstract void setTaskDetail(@Nullable TaskInformationViewModel taskDetail);
    @NonNull
    public static TaskDetailTopDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because DataBindingUtil returns the binding generated for
     * R.layout.task_detail_top_details_layout.
     */
    @NonNull
    public static TaskDetailTopDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        return (TaskDetailTopDetailsLayoutBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.task_detail_top_details_layout, root, attachToRoot, bindingComponent);
    }
}
