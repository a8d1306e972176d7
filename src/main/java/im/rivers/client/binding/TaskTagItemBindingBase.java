/*
 * Abstract binding base for a tag row that holds final references to its icon, remove button and
 * title, supplied once by the subclass constructor.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TaskTagItemBindingBase extends ViewDataBinding {

    public final ImageView itemIcon;

    public final ImageView removeTag;

    public final TextView title;

    protected TaskTagItemBindingBase(DataBindingComponent bindingComponent,
                                       View root_,
                                       int localFieldCount,
                                       ImageView itemIcon,
                                       ImageView removeTag,
                                       TextView title
    ) {

        // The local field count goes to ViewDataBinding to size its observed-field table.
        super(bindingComponent, root_, localFieldCount);

        this.itemIcon = itemIcon;
        this.removeTag = removeTag;
        this.title = title;
    }
}
