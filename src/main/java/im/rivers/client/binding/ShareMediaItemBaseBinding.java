/*
 * Base binding for a shared-media grid item. It holds a check box, an image, a text and a second
 * ImageView named tag under a RelativeLayout root, plus the MediaGridItemViewModel and Boolean
 * selection state that subclasses store through setMedia and setSelected. getMedia returns the
 * last stored model, or null before any set.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.sharedmedia.item.MediaGridItemViewModel;

public abstract class ShareMediaItemBaseBinding extends ViewDataBinding {
    protected Boolean mSelected;
    protected MediaGridItemViewModel mMedia;

    public final CheckBox checkBox;
    public final ImageView imageView;
    public final TextView textView;
    public final RelativeLayout root;
    public final ImageView tag;

    /**
     * root is the view for ViewDataBinding, and root1 is the RelativeLayout stored in the root
     * field; the argument order differs from the field order, so match views by name.
     */
    protected ShareMediaItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RelativeLayout root1, CheckBox checkBox, ImageView image, ImageView tag, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.root = root1;
        this.checkBox = checkBox;
        this.imageView = image;
        this.tag = tag;
        this.textView = textView;
    }

    public abstract void setMedia(MediaGridItemViewModel media);
    public MediaGridItemViewModel getMedia() {
        return mMedia;
    }
    public abstract void setSelected(Boolean selected);

}
