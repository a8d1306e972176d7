/*
 * Holds a name TextView and an icon ImageView for a row that shows a FilterItem. Subclasses map
 * the views, implement setItem and read item when binding.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.taskulu.filteritems.FilterItem;

@SuppressLint("UnknownNullness")
public abstract class TaskItemBaseBinding extends ViewDataBinding {
    /**
     * Written by setItem in subclasses and read during executeBindings; it may be null.
     */
    protected FilterItem item;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView nameText;

    /**
     * nameText comes before iconView in the parameters.
     */
    protected TaskItemBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, TextView nameText, ImageView iconView) {
        super(bindingComponent, view, localFieldCount);
        this.nameText = nameText;
        this.iconView = iconView;
    }

    /**
     * Implementations store the item, mark it dirty and request a rebind.
     */
    public abstract void setItem(@Nullable FilterItem item);
}
