/*
 * Exposes a task list screen's no-results text, progress bar, RecyclerView and a nested
 * empty-state binding as public final fields, set once by the protected constructor.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TaskListBaseBinding extends ViewDataBinding {
    public final TextView noResults;
    /**
     * This field is a binding for an included layout rather than a view.
     */
    public final ActionItemBindingBase emptyTaskView;
    public final ProgressBar progressBar;
    public final RecyclerView taskList;

    protected TaskListBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                                  TextView noResults, ActionItemBindingBase emptyTaskView,
                                  ProgressBar progressBar, RecyclerView taskList) {
        super(bindingComponent, view, localFieldCount);
        this.noResults = noResults;
        this.emptyTaskView = emptyTaskView;
        // Registers emptyTaskView as contained here, so its rebind requests go through this
        // binding.
        setContainedBinding(this.emptyTaskView);
        this.progressBar = progressBar;
        this.taskList = taskList;
    }
}
