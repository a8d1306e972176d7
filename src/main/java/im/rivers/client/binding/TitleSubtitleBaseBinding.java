/*
 * Exposes a title and a subtitle TextView as public final fields, assigned once by the protected
 * constructor. localFieldCount goes straight to ViewDataBinding, and TitleSubtitleBinding passes
 * 0.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TitleSubtitleBaseBinding extends ViewDataBinding {
    public final TextView subtitleView;

    public final TextView titleView;

    protected TitleSubtitleBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                                       TextView subtitleView, TextView titleView) {
        super(bindingComponent, view, localFieldCount);
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }
}
