/*
 * Holds final references to a task details layout's create button, its root RelativeLayout and its
 * RecyclerView task list; a subclass constructor sets them once, and no model variable is
 * declared.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TaskDetailsBinding extends ViewDataBinding {

    // views
    public final android.widget.Button createTaskButton;
    public final android.widget.RelativeLayout taskDetailsLayout;
    public final androidx.recyclerview.widget.RecyclerView taskList;

    /**
     * Stores each view as given; localFieldCount is passed through to size the base class's
     * observable slots.
     */
    protected TaskDetailsBinding(DataBindingComponent bindingComponent,
                                 View root_,
                                 int localFieldCount,
                                 android.widget.Button createTaskButton,
                                 android.widget.RelativeLayout taskDetailsLayout,
                                 androidx.recyclerview.widget.RecyclerView taskList) {
        super(bindingComponent, root_, localFieldCount);
        this.createTaskButton = createTaskButton;
        this.taskDetailsLayout = taskDetailsLayout;
        this.taskList = taskList;
    }
}
