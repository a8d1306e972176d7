/*
 * Base binding for a layout whose one bound view is an ImageView; subclasses pass that view to the
 * constructor, and it is exposed as a final field.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ImageBaseBinding extends ViewDataBinding {

    public final ImageView imageView;

    protected ImageBaseBinding(DataBindingComponent bindingComponent, View v, int localFieldCount, ImageView imageView) {
            super(bindingComponent, v, localFieldCount);
            this.imageView = imageView;
    }

}
