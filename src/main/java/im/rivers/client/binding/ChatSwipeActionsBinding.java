/*
 * Holds final references to a swipe-action row's root and its five icons, assigned once in the
 * constructor from values a subclass looks up in the inflated layout.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ChatSwipeActionsBinding extends ViewDataBinding {

    public final ImageView archiveIcon;

    public final ImageView closeIcon;

    public final ImageView deleteIcon;

    /**
     * Unlike the other bindings here, the root view is a public field; ChatSwipeActionsBindingImpl
     * fills it from slot 0.
     */
    public final LinearLayout rootLayout;

    public final ImageView muteIcon;

    public final ImageView pinIcon;

    protected ChatSwipeActionsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , ImageView archiveIcon
            , ImageView closeIcon
            , ImageView deleteIcon
            , LinearLayout rootLayout
            , ImageView muteIcon
            , ImageView pinIcon
    ) {
        super(bindingComponent, root, localFieldCount);
        this.archiveIcon = archiveIcon;
        this.closeIcon = closeIcon;
        this.deleteIcon = deleteIcon;
        this.rootLayout = rootLayout;
        this.muteIcon = muteIcon;
        this.pinIcon = pinIcon;
    }
}
