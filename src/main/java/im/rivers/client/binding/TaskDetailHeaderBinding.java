/*
 * Holds the header's "more" area and value text as final fields and inflates the
 * task_detail_header layout into its concrete binding. No variables are declared, so callers write
 * to the views themselves.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public abstract class TaskDetailHeaderBinding extends ViewDataBinding {
    public final View topHeaderMoreArea;
    public final TextView value;
    /**
     * topHeaderMoreArea is typed as a plain View, so any view kind in the layout fits.
     */
    protected TaskDetailHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , View topHeaderMoreArea
        , TextView value
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topHeaderMoreArea = topHeaderMoreArea;
        this.value = value;
    }
    /**
     * Uses the default binding component.
     */
    public static TaskDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    public static TaskDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        // The cast is valid because DataBindingUtil returns the binding that matches this layout
        // id.
        return (TaskDetailHeaderBinding)DataBindingUtil.inflate(inflater, R.layout.task_detail_header, parent, attachToParent, bindingComponent);
    }

}
