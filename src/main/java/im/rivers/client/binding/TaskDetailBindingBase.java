/*
 * Declares the views of a task detail layout as public final fields, plus a nullable
 * TaskFilterViewModel variable. A subclass supplies every view once through the constructor and
 * must implement setViewModel. The view references stay fixed for the binding's life, while the
 * view model can be replaced or cleared.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.taskulu.common.customviews.TaskDetailDateView;
import im.rivers.client.taskulu.common.customviews.TaskDetailItemView;
import im.rivers.client.taskulu.filter.TaskFilterViewModel;

public abstract class TaskDetailBindingBase extends ViewDataBinding {

	@NonNull
	public final AppBarLayout appBar;
	@NonNull
	public final ImageView headerImage;
	@NonNull
	public final TextView subtitleText;
	@NonNull
	public final TaskDetailDateView dueDateView;
	@NonNull
	public final View divider;
	@NonNull
	public final Button saveButton;
	@NonNull
	public final FrameLayout contentFrame;
	@NonNull
	public final RelativeLayout rootLayout;
	@NonNull
	public final TaskDetailItemView assigneeView;
	@NonNull
	public final TaskDetailItemView labelView;
	@NonNull
	public final TaskDetailDateView startDateView;
	@NonNull
	public final TaskDetailItemView priorityView;
	@NonNull
	public final TaskDetailItemView statusView;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final Toolbar toolbar;
	/**
	 * Protected so that subclass code can store and read the model; it is null until a model is
	 * set.
	 */
	@Nullable
	protected TaskFilterViewModel viewModel;

	/**
	 * dueDateView and startDateView are both TaskDetailDateView, and four parameters are
	 * TaskDetailItemView. Only argument order ties each of them to the right view, because a swap
	 * would still compile.
	 */
	protected TaskDetailBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
		, AppBarLayout appBar
		, ImageView headerImage
		, TextView subtitleText
		, TaskDetailDateView dueDateView
		, View divider
		, Button saveButton
		, FrameLayout contentFrame
		, RelativeLayout rootLayout
		, TaskDetailItemView assigneeView
		, TaskDetailItemView labelView
		, TaskDetailDateView startDateView
		, TaskDetailItemView priorityView
		, TaskDetailItemView statusView
		, TextView titleText
		, Toolbar toolbar
	) {
		super(bindingComponent, root, localFieldCount);
		this.appBar = appBar;
		this.headerImage = headerImage;
		this.subtitleText = subtitleText;
		this.dueDateView = dueDateView;
		this.divider = divider;
		this.saveButton = saveButton;
		this.contentFrame = contentFrame;
		this.rootLayout = rootLayout;
		this.assigneeView = assigneeView;
		this.labelView = labelView;
		this.startDateView = startDateView;
		this.priorityView = priorityView;
		this.statusView = statusView;
		this.titleText = titleText;
		this.toolbar = toolbar;
	}

	/**
	 * Callers set or clear the model through this method; the annotation allows a null argument.
	 */
	public abstract void setViewModel(@Nullable TaskFilterViewModel viewModel);
}
