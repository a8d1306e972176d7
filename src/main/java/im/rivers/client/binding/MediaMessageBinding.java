/*
 * Abstract binding base that holds the views of a media chat-message layout and the
 * ChatMessageViewModel they display. A subclass passes its inflated views through the constructor
 * and implements setPresenter, which decides how the presenter field that getPresenter returns is
 * set.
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

import im.rivers.client.adapters.ChatMessageViewModel;

public abstract class MediaMessageBinding extends ViewDataBinding {
     // views
    public final FrameLayout bubbleLayout;
    public final ImageView avatarView;
    public final ImageView imageView;
    public final TextView actionText;
    public final EmojiTextView contentText;
    public final ConstraintLayout rootLayout;
    public final TextView nameText;
    public final TextView timeText;
    public final TextView statusText;
     // variables
    protected ChatMessageViewModel presenter;

    /**
     * Views must arrive in this parameter order, which differs from the field order; for example,
     * the ImageView parameter img is stored in imageView. localFieldCount goes straight to
     * ViewDataBinding as the number of observed objects.
     */
    protected MediaMessageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                  ConstraintLayout rootLayout, ImageView avatarView, TextView actionText
            , ImageView img, TextView timeText
            , TextView nameText, FrameLayout bubbleLayout, EmojiTextView contentText, TextView statusText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.avatarView = avatarView;
        this.actionText = actionText;
        this.imageView = img;
        this.timeText = timeText;
        this.nameText = nameText;
        this.bubbleLayout = bubbleLayout;
        this.contentText = contentText;
        this.statusText = statusText;
    }




    /**
     * Abstract, so each subclass decides how a new presenter is registered and how rebinding is
     * triggered.
     */
    public abstract void setPresenter(ChatMessageViewModel Item);

    public ChatMessageViewModel getPresenter() {
        return this.presenter;
    }


}
