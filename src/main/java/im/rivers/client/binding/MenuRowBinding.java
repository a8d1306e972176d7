/*
 * Holds the views of a menu row: two icons, a title, a count and two dividers. Static inflate
 * helpers build the row from the menu_row_view layout and return it as this type.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;

public abstract class MenuRowBinding extends ViewDataBinding {
    public final View bottomDivider;
    public final TextView count;
    public final RoundedImageView icon;
    public final RoundedImageView largeIcon;
    public final RelativeLayout rootLayout;
    public final TextView title;
    public final View topDivider;

    /**
     * The subclass must pass the views in this alphabetical parameter order.
     */
    protected MenuRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, View bottomDivider, TextView count, RoundedImageView icon, RoundedImageView largeIcon, RelativeLayout rootLayout, TextView title, View topDivider) {
        super(bindingComponent, root, localFieldCount);
        this.bottomDivider = bottomDivider;
        this.count = count;
        this.icon = icon;
        this.largeIcon = largeIcon;
        this.rootLayout = rootLayout;
        this.title = title;
        this.topDivider = topDivider;
    }

    public static MenuRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default DataBindingComponent, then delegates to the
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MenuRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class for the layout, and the cast holds only while
        // that class extends MenuRowBinding. With attachToRoot true the row is added to root, as
        // with LayoutInflater.
        return (MenuRowBinding) DataBindingUtil.inflate(inflater, R.layout.menu_row_view, root, attachToRoot, bindingComponent);
    }
}
