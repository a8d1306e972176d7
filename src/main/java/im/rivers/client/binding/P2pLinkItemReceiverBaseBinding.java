/*
 * Abstract binding base that exposes the views shared by chat item layouts as public final fields,
 * plus the presenter they show. TextMessageBinding extends it: it passes the mapped views into the
 * constructor, and its setPresenter stores the model, registers it for change notices and
 * schedules a rebind.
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

/**
 * The base for the generated chat item databindings
 */
public abstract class P2pLinkItemReceiverBaseBinding extends ViewDataBinding {

    // common views and view groups
    public final ConstraintLayout rootLayout;
    public final TextView titleText;
    public final ImageView avatarView;
    public final TextView timeText;
    public final TextView nameText;
    public final FrameLayout bubbleLayout;
    public final EmojiTextView contentText;
    public final TextView statusText;

    protected ChatMessageViewModel presenter;

    /**
     * Subclasses must pass views in this parameter order; TextMessageBinding supplies slot 8, the
     * one view it finds by id, as rootLayout.
     */
    protected P2pLinkItemReceiverBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                  ConstraintLayout rootLayout, TextView titleText, ImageView avatarView, TextView timeText,
                                  TextView nameText, FrameLayout bubbleLayout, EmojiTextView contentText, TextView statusText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.avatarView = avatarView;
        this.timeText = timeText;
        this.nameText = nameText;
        this.bubbleLayout = bubbleLayout;
        this.contentText = contentText;
        this.statusText = statusText;
    }




    public abstract void setPresenter(ChatMessageViewModel Item);

    /**
     * Returns whatever setPresenter last stored in the presenter field, or null before the first
     * call.
     */
    public ChatMessageViewModel getPresenter() {
        return this.presenter;
    }


}
