/*
 * Base binding for a layout built around a RecyclerView, which subclasses hand to the constructor
 * and which is exposed as the final recyclerView field.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PhotoFragmentBaseBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected PhotoFragmentBaseBinding(DataBindingComponent bindingComponent, View v, int localFieldCount, RecyclerView recyclerView) {
            super(bindingComponent, v, localFieldCount);
            this.recyclerView = recyclerView;
    }

}
