/*
 * Declares the message bubble's frame, body text and time text as public final fields, plus one
 * ChatMessageViewModel variable. MessageBubbleBindingImpl implements setViewModel and keeps these
 * views current.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class MessageBubbleBinding extends ViewDataBinding {
    public final com.vanniktech.emoji.EmojiTextView bodyText;
    public final android.widget.FrameLayout frameLayout;
    public final android.widget.TextView timeText;
    protected im.rivers.client.adapters.ChatMessageViewModel mViewModel;

    /**
     * localFieldCount is the number of observable slots; the three views are assigned once and
     * never replaced.
     */
    protected MessageBubbleBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.FrameLayout frameLayout
        , com.vanniktech.emoji.EmojiTextView bodyText
        , android.widget.TextView timeText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
        this.bodyText = bodyText;
        this.timeText = timeText;
    }
    public abstract void setViewModel(im.rivers.client.adapters.ChatMessageViewModel ViewModel);

    public im.rivers.client.adapters.ChatMessageViewModel getViewModel() {
        return mViewModel;
    }
}
