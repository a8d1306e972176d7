/*
 * Gives typed access to the tab indicator, icon and label views of the account_tab_menu_view
 * layout. It inflates that layout through the data binding library, so callers get a binding
 * object with those three views already resolved.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public abstract class AccountTabMenuBinding extends ViewDataBinding {
    // views
    @NonNull
    public final View tabIndicator;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView label;

    protected AccountTabMenuBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                    View tabIndicator, ImageView icon, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabIndicator = tabIndicator;
        this.icon = icon;
        this.label = label;
    }

    /**
     * Convenience form for callers without their own binding component; it returns the same kind
     * of binding as the four-argument form.
     */
    @NonNull
    public static AccountTabMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AccountTabMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the concrete binding class registered for account_tab_menu_view.
        // When root is null, attachToRoot has no effect and the view comes back detached.
        return DataBindingUtil.inflate(inflater, R.layout.account_tab_menu_view, root, attachToRoot, bindingComponent);
    }
}
