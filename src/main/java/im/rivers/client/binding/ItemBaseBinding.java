/*
 * Shared base for list item bindings that show a GroupChatMessageViewModel. It keeps public final
 * references to seven views and a protected model field, and leaves setModel abstract so each
 * subclass decides how a new model is observed and rebound.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

abstract public class ItemBaseBinding extends ViewDataBinding {

    public final ImageView iconImage;
    public final CircleProgressView progressView;
    public final RelativeLayout containerLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final RoundedImageView avatarImage;
    public final ImageView badgeImage;

    /**
     * Written only by subclasses, for example in ChatMessageItemBinding.setModel. It stays null
     * until then, and getModel returns it unchanged.
     */
    protected GroupChatMessageViewModel model;

    /**
     * The views arrive already found in the inflated layout and are kept as given. localFieldCount
     * goes to ViewDataBinding to size its table of observed fields.
     */
    protected ItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView iconImage, CircleProgressView progressView, RelativeLayout containerLayout, TextView titleText, TextView subtitleText, RoundedImageView avatarImage, ImageView badgeImage) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.progressView = progressView;
        this.containerLayout = containerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
    }

    abstract public void setModel(GroupChatMessageViewModel model);

    public GroupChatMessageViewModel getModel() {
        return model;
    }

}
