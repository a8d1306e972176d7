/*
 * Keeps the icon, title and value views of a detail row as final fields and inflates
 * task_detail_item into the concrete binding. No variables are declared, so callers fill the texts
 * and icon directly.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public abstract class TaskDetailItemBinding extends ViewDataBinding {
    public final ImageView itemIcon;
    public final TextView title;
    public final TextView value;
    /**
     * Subclasses supply the three views in this order: icon, title, value.
     */
    protected TaskDetailItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView itemIcon
        , TextView title
        , TextView value
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemIcon = itemIcon;
        this.title = title;
        this.value = value;
    }
    /**
     * Defaults the binding component.
     */
    public static TaskDetailItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    public static TaskDetailItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        // DataBindingUtil maps this layout id to its binding, so the cast holds.
        return (TaskDetailItemBinding)DataBindingUtil.inflate(inflater, R.layout.task_detail_item, parent, attachToParent, bindingComponent);
    }

}
