/*
 * Abstract binding base that holds final references to the five views of a gallery item: the
 * container, a selection checkbox, the main and overlay images, and the selection-order text. The
 * subclass resolves the views and passes them up once, so they are fixed for the binding's life.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class GalleryItemBindingBase extends ViewDataBinding {

    public final RelativeLayout container;

    public final CheckBox cbSelected;

    public final ImageView galleryImage;

    public final ImageView overlayImage;

    public final TextView selectionSequence;

    protected GalleryItemBindingBase(DataBindingComponent bindingComponent,
                                     View root_,
                                     int localFieldCount,
                                     RelativeLayout container,
                                     CheckBox cbSelected,
                                     ImageView galleryImage,
                                     ImageView overlayImage,
                                     TextView selectionSequence
    ) {

        // The local field count is handed straight to ViewDataBinding, which sizes its table of
        // observed objects from it.
        super(bindingComponent, root_, localFieldCount);

        this.container = container;
        this.cbSelected = cbSelected;
        this.galleryImage = galleryImage;
        this.overlayImage = overlayImage;
        this.selectionSequence = selectionSequence;
    }
}
