/*
 * Abstract data-binding holder for a chat member row, with eleven final view references set once
 * in the constructor and the GroupChatMessageViewModel the row shows. A concrete subclass supplies
 * the views in parameter order and implements setViewModel. getViewModel only returns mViewModel,
 * so it yields whatever a subclass stored there, and null until one does.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.common.RoundedImageView;

public abstract class ChatMemberItemBindingBase extends ViewDataBinding {

    public final ConstraintLayout mainLayout;

    public final ConstraintLayout contentLayout;

    public final TextView nameText;

    public final ImageView avatarImage;

    public final TextView statusText;

    public final TextView subtitleText;

    public final FrameLayout frameContainer;

    public final EmojiTextView emojiText;

    public final TextView timeText;

    public final RoundedImageView photoImage;

    public final TextView badgeText;


    /**
     * This class never writes this field; only a subclass assigns it.
     */
    protected im.rivers.client.groupchat.topic.GroupChatMessageViewModel mViewModel;

    protected ChatMemberItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
                                     ,ConstraintLayout mainLayout
                                     ,ConstraintLayout contentLayout
                                     ,TextView nameText
                                     ,ImageView avatarImage
                                     ,TextView statusText
                                     ,TextView subtitleText
                                     ,FrameLayout frameContainer
                                     ,EmojiTextView emojiText
                                     ,TextView timeText
                                     ,RoundedImageView photoImage
                                     ,TextView badgeText
    ) {
        // localFieldCount sizes ViewDataBinding's table of observed objects; the view fields are
        // assigned only after the superclass constructor returns.
        super(bindingComponent, root, localFieldCount);
        // Each parameter goes to the field of the same name, so callers must pass views in exactly
        // this order.
        this.mainLayout = mainLayout;
        this.contentLayout = contentLayout;
        this.nameText = nameText;
        this.avatarImage = avatarImage;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.frameContainer = frameContainer;
        this.emojiText = emojiText;
        this.timeText = timeText;
        this.photoImage = photoImage;
        this.badgeText = badgeText;
    }

    /**
     * The concrete binding decides how a new model is observed and rebound; getViewModel reads
     * back only what that implementation stores in mViewModel.
     */
    public abstract void setViewModel(im.rivers.client.groupchat.topic.GroupChatMessageViewModel ViewModel);
    public im.rivers.client.groupchat.topic.GroupChatMessageViewModel getViewModel() {
        return mViewModel;
    }
}
