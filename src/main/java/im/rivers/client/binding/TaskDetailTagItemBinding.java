/*
 * Declares the two views of the task_detail_tag_item layout, an icon ImageView and a title
 * TextView. It also inflates that layout through DataBindingUtil, which returns the generated
 * binding cast to this type.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public abstract class TaskDetailTagItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView itemIcon;
    @NonNull
    public final TextView title;
    /**
     * Subclasses pass views already resolved from the inflated layout. _localFieldCount is the
     * number of observable slots the subclass uses.
     */
    protected TaskDetailTagItemBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView itemIcon
        , TextView title
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemIcon = itemIcon;
        this.title = title;
    }
    /**
     * Uses the default binding component set on DataBindingUtil, which may be null.
     */
    @NonNull
    public static TaskDetailTagItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TaskDetailTagItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        return (TaskDetailTagItemBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.task_detail_tag_item, root, attachToRoot, bindingComponent);
    }
}
