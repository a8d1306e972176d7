/*
 * Holds references to the nine views of a banner layout that shows a GroupChatMessageViewModel, on
 * top of the androidx data binding ViewDataBinding base. A concrete subclass finds the views,
 * passes them to the constructor and implements setModel. getModel returns whatever that subclass
 * stored in the protected model field.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

abstract public class ChatBannerBinding extends ViewDataBinding {

    public final ImageView backgroundImage;
    public final ImageView overlayImage;
    public final CircleProgressView progressView;
    public final FrameLayout frame;
    public final ImageView coverImage;
    public final TextView titleText;
    public final ImageView iconStart;
    public final ImageView iconEnd;
    public final CircleProgressView progressRing;

    /**
     * Stays null until a subclass stores a model; getModel reads it directly.
     */
    protected GroupChatMessageViewModel model;

    /**
     * Each view argument is kept exactly as given. localFieldCount goes to ViewDataBinding, which
     * uses it to size its table of observed fields.
     */
    protected ChatBannerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView backgroundImage, ImageView overlayImage, CircleProgressView progressView, FrameLayout frame, ImageView coverImage, TextView titleText, ImageView iconStart, ImageView iconEnd, CircleProgressView progressRing) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundImage = backgroundImage;
        this.overlayImage = overlayImage;
        this.progressView = progressView;
        this.frame = frame;
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.iconStart = iconStart;
        this.iconEnd = iconEnd;
        this.progressRing = progressRing;
    }

    /**
     * Left abstract so each subclass decides how a new model is observed and when the views are
     * rebound.
     */
    abstract public void setModel(GroupChatMessageViewModel model);

    public GroupChatMessageViewModel getModel() {
        return model;
    }

}
