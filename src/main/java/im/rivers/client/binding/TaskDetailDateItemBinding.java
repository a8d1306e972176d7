/*
 * Holds the views of a date row split into a "from" half and a "to" half. Each half has a value
 * layout, an empty layout, a title, a value text and a remove icon, and the row adds a shared icon
 * and title. The fields are final and set once; inflate turns the task_detail_date_item layout
 * into the concrete binding via DataBindingUtil.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public abstract class TaskDetailDateItemBinding extends ViewDataBinding {
    public final FrameLayout fromEmptyLayout;
    public final FrameLayout fromLayout;
    public final ImageView fromRemoveValue;
    public final TextView fromTitle;
    public final TextView fromValue;
    public final ImageView itemIcon;
    public final TextView title;
    public final FrameLayout toEmptyLayout;
    public final FrameLayout toLayout;
    public final ImageView toRemoveValue;
    public final TextView toTitle;
    public final TextView toValue;
    /**
     * Parameters follow alphabetical field order, so a subclass must map its slots to this order
     * rather than to slot order.
     */
    protected TaskDetailDateItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , FrameLayout fromEmptyLayout
        , FrameLayout fromLayout
        , ImageView fromRemoveValue
        , TextView fromTitle
        , TextView fromValue
        , ImageView itemIcon
        , TextView title
        , FrameLayout toEmptyLayout
        , FrameLayout toLayout
        , ImageView toRemoveValue
        , TextView toTitle
        , TextView toValue
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fromEmptyLayout = fromEmptyLayout;
        this.fromLayout = fromLayout;
        this.fromRemoveValue = fromRemoveValue;
        this.fromTitle = fromTitle;
        this.fromValue = fromValue;
        this.itemIcon = itemIcon;
        this.title = title;
        this.toEmptyLayout = toEmptyLayout;
        this.toLayout = toLayout;
        this.toRemoveValue = toRemoveValue;
        this.toTitle = toTitle;
        this.toValue = toValue;
    }
    /**
     * Falls back to the default binding component.
     */
    public static TaskDetailDateItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    public static TaskDetailDateItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        // The returned binding is cast to this type because this layout id resolves to it;
        // attachToParent decides whether the row is added to parent.
        return (TaskDetailDateItemBinding)DataBindingUtil.inflate(inflater, R.layout.task_detail_date_item, parent, attachToParent, bindingComponent);
    }

}
