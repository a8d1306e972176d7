/*
 * Abstract binding for the task_detail_add_item layout that exposes its icon and title views. The
 * static inflate methods route through DataBindingUtil, which builds the concrete binding for that
 * layout, and the result is cast to this type.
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

public abstract class TaskDetailAddItemBinding extends ViewDataBinding {
    public static TaskDetailAddItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static TaskDetailAddItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast holds only when the binding produced for this layout is a subclass of this
        // type.
        return (TaskDetailAddItemBinding)DataBindingUtil.inflate(inflater, R.layout.task_detail_add_item, root, attachToRoot, bindingComponent);
    }
    public final ImageView itemIcon;
    public final TextView title;
    protected TaskDetailAddItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView itemIcon
        , TextView title
    ) {
        // The local field count is passed to ViewDataBinding to size its observed-field table.
        super(bindingComponent, root, localFieldCount);
        this.itemIcon = itemIcon;
        this.title = title;
    }
}
