/*
 * An abstract data-binding base that holds twelve view references handed in by a subclass
 * constructor, plus one nullable GroupViewModel item. The views are public and final, so after
 * construction callers reach them directly. setItem is abstract, so how an item is applied to the
 * views is left to each subclass, while getItem returns whatever mItem currently holds.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

/**
 * The layout this binding wraps is never read here; the subclass inflates and maps it and passes
 * the resulting views to the constructor.
 */
public abstract class BaseItemBinding extends ViewDataBinding {

    /**
     * Forwards the component, root and local field count to ViewDataBinding, then stores each view
     * exactly as given, without checks or copies.
     */
    protected BaseItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView titleText, ConstraintLayout titleContainer, TextView timeText, ConstraintLayout contentContainer, ImageView avatarImage, ImageView badgeImage, ImageView iconImage, ConstraintLayout bottomContainer, ImageView actionImage, EmojiTextView messageText, TextView statusText, TextView extraText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.titleContainer = titleContainer;
        this.timeText = timeText;
        this.contentContainer = contentContainer;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.iconImage = iconImage;
        this.bottomContainer = bottomContainer;
        this.actionImage = actionImage;
        this.messageText = messageText;
        this.statusText = statusText;
        this.extraText = extraText;
    }

    public final TextView titleText;
    public final ConstraintLayout titleContainer;
    public final TextView timeText;
    public final ConstraintLayout contentContainer;
    public final ImageView avatarImage;
    public final ImageView badgeImage;
    public final ImageView iconImage;
    public final ConstraintLayout bottomContainer;
    public final ImageView actionImage;
    public final EmojiTextView messageText;
    public final TextView statusText;
    public final TextView extraText;

    /**
     * Returns the item last stored in mItem, or null if none has been set.
     */
    @Nullable
    public im.rivers.client.groupchat.groupview.GroupViewModel getItem() {
        return mItem;
    }

    /**
     * Subclasses implement this to apply the item to the views.
     */
    public abstract void setItem(@Nullable im.rivers.client.groupchat.groupview.GroupViewModel item);

    /**
     * Written only by subclasses, since this class never assigns it.
     */
    @Nullable
    protected im.rivers.client.groupchat.groupview.GroupViewModel mItem;

}
