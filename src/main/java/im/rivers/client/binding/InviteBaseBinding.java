/*
 * Holds the views of an invite panel as public final fields: a close button, copy-link and
 * share-link rows, the invite text, two share icons and the root layout. A subclass fills them
 * once through the protected constructor.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class InviteBaseBinding extends ViewDataBinding {
    public final ImageView closeView;

    public final RelativeLayout copyLinkLayout;

    public final RelativeLayout rootLayout;

    public final TextView inviteText;

    public final RelativeLayout shareLinkLayout;

    public final ImageView telegramShareLink;

    public final ImageView whatsappShareLink;

    /**
     * Stores each argument unchanged. localFieldCount goes to ViewDataBinding, and InviteBinding
     * passes 0 because it has no observed fields or nested bindings.
     */
    protected InviteBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                                ImageView closeView, RelativeLayout copyLinkLayout,
                                RelativeLayout rootLayout, TextView inviteText,
                                RelativeLayout shareLinkLayout, ImageView telegramShareLink,
                                ImageView whatsappShareLink) {
        super(bindingComponent, view, localFieldCount);
        this.closeView = closeView;
        this.copyLinkLayout = copyLinkLayout;
        this.rootLayout = rootLayout;
        this.inviteText = inviteText;
        this.shareLinkLayout = shareLinkLayout;
        this.telegramShareLink = telegramShareLink;
        this.whatsappShareLink = whatsappShareLink;
    }
}
