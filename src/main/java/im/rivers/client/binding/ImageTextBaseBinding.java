/*
 * Holds an ImageView and a TextView for a layout with no bound expressions; a subclass maps both
 * views from the inflated tree and passes them in.
 */
package im.rivers.client.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

@SuppressLint("UnknownNullness")
public abstract class ImageTextBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;

    /**
     * localFieldCount goes to ViewDataBinding and sizes its table of observed slots.
     */
    protected ImageTextBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, ImageView imageView, TextView textView) {
        super(bindingComponent, view, localFieldCount);
        this.imageView = imageView;
        this.textView = textView;
    }
}
