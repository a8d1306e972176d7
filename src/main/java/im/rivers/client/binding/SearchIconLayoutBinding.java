/*
 * Base binding that exposes one RoundedImageView, set once by a subclass constructor, to code
 * using a search-icon layout.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;

public abstract class SearchIconLayoutBinding extends ViewDataBinding {
    public final RoundedImageView avatar;

    protected SearchIconLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RoundedImageView avatar) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
    }
}
