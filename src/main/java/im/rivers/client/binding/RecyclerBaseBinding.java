/*
 * Holds a RecyclerView and a RelativeLayout as final public fields, assigned once in the
 * constructor after ViewDataBinding receives the root and observed-field count.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBaseBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    public final RelativeLayout noLinkFound;

    protected RecyclerBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, RecyclerView recyclerView, RelativeLayout noLinkFound) {
        super(bindingComponent, root_, localFieldCount);
        this.recyclerView = recyclerView;
        this.noLinkFound = noLinkFound;
    }

}
