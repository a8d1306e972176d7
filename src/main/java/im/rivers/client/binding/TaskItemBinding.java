/*
 * Holds final references to a task item's views plus a protected task value; a subclass supplies
 * the views through the constructor and must implement setTask.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.taskulu.taskview.comments.TaskViewItem;

public abstract class TaskItemBinding extends ViewDataBinding {

    public final FrameLayout frameContainer;

    public final TextView nameView;

    public final TextView dateView;

    public final TextView countView;

    public final ProgressBar progressBar;

    public final FrameLayout overlayFrame;

    public final ImageView icon;

    public final RoundedImageView avatar;

    /**
     * getTask returns this field as it is, so it is null unless the subclass's setTask stores the
     * value here.
     */
    protected TaskViewItem task;

    /**
     * Parameter names differ from the fields: name fills nameView, time fills dateView,
     * threadCount fills countView and progress fills progressBar.
     */
    protected TaskItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , FrameLayout frameContainer
            , TextView name
            , TextView time
            , TextView threadCount
            , ProgressBar progress
            , FrameLayout overlayFrame
            , ImageView icon
            , RoundedImageView avatar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frameContainer = frameContainer;
        this.nameView = name;
        this.dateView = time;
        this.countView = threadCount;
        this.progressBar = progress;
        this.overlayFrame = overlayFrame;
        this.icon = icon;
        this.avatar = avatar;
    }

    public abstract void setTask(TaskViewItem task);

    public TaskViewItem getTask() {
        return this.task;
    }

}
