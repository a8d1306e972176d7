/*
 * Holds a profile row's views (icon, title, value, an EditText, a divider and a RelativeLayout
 * root) and offers static inflate helpers that build the row through DataBindingUtil. The shorter
 * inflate fills in the default DataBindingComponent and delegates to the full one.
 */
package im.rivers.client.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public abstract class ProfileDataRowBinding extends ViewDataBinding {
    public final View divider;
    public final EditText editText;
    public final android.widget.ImageView icon;
    /**
     * A public field named root, separate from the _root view handed to the superclass. The
     * subclass decides which view it holds.
     */
    public final RelativeLayout root;
    public final TextView title;
    public final TextView value;

    protected ProfileDataRowBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , View divider
        , EditText editText
        , android.widget.ImageView icon
        , RelativeLayout root
        , TextView title
        , TextView value
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.editText = editText;
        this.icon = icon;
        this.root = root;
        this.title = title;
        this.value = value;
    }
    public static ProfileDataRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ProfileDataRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate returns a general ViewDataBinding, so this cast throws
        // ClassCastException if profile_data_row_view is bound to a different class.
        return (ProfileDataRowBinding)DataBindingUtil.inflate(inflater, R.layout.profile_data_row_view, root, attachToRoot, bindingComponent);
    }
}
