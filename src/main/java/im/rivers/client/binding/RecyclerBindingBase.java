/*
 * Abstract binding base that holds the one EndlessRecyclerview of a list layout and passes the
 * local field count to ViewDataBinding.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.taskulu.common.customviews.EndlessRecyclerview;

public abstract class RecyclerBindingBase extends ViewDataBinding {

    public final EndlessRecyclerview recyclerView;

    protected RecyclerBindingBase(DataBindingComponent bindingComponent,
                                    View root_,
                                    int localFieldCount,
                                    EndlessRecyclerview recyclerView
    ) {

        super(bindingComponent, root_, localFieldCount);

        this.recyclerView = recyclerView;
    }
}
