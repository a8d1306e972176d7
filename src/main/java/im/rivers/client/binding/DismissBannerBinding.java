/*
 * Holds the banner's dismiss TextView in a public final field. The constructor assigns it once, so
 * callers reach the button without a view lookup.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class DismissBannerBinding extends ViewDataBinding {
    public final TextView dismissButton;

    protected DismissBannerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView dismissButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dismissButton = dismissButton;
    }
}
