/*
 * Holds the icon view of a guided tour item and the GuidedTourItem bound to it. The setter is left
 * to a subclass, which stores the value and schedules a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.guidedtour.GuidedTourItem;

public abstract class GuidedTourBaseBinding extends ViewDataBinding {
    public final ImageView icon;
    protected GuidedTourItem guidedTour;

    protected GuidedTourBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView icon
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.icon = icon;
    }
    public abstract void setGuidedTour(GuidedTourItem guidedTour);

}
