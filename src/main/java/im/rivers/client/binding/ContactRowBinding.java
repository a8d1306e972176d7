/*
 * Exposes the contact row's views as public final fields plus one ChatMessageViewModel variable.
 * ContactRowBindingImpl implements setViewModel and fills these views from the model.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ContactRowBinding extends ViewDataBinding {
    public final com.vanniktech.emoji.EmojiTextView bodyText;
    public final android.widget.FrameLayout rootFrame;
    public final android.widget.LinearLayout rowLayout;
    public final com.vanniktech.emoji.EmojiTextView subtitleText;
    public final android.widget.TextView timeText;
    public final android.widget.TextView titleText;
    protected im.rivers.client.adapters.ChatMessageViewModel mViewModel;

    /**
     * The parameter order differs from the field declaration order. Callers must pass the root
     * frame, body, time, row layout, subtitle and title in this sequence.
     */
    protected ContactRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.FrameLayout rootFrame
        , com.vanniktech.emoji.EmojiTextView bodyText
        , android.widget.TextView timeText
        , android.widget.LinearLayout rowLayout
        , com.vanniktech.emoji.EmojiTextView subtitleText
        , android.widget.TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootFrame = rootFrame;
        this.bodyText = bodyText;
        this.timeText = timeText;
        this.rowLayout = rowLayout;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
    public abstract void setViewModel(im.rivers.client.adapters.ChatMessageViewModel ViewModel);

    /**
     * Returns whatever the subclass setter stored last, which is null until a model is bound.
     */
    public im.rivers.client.adapters.ChatMessageViewModel getViewModel() {
        return mViewModel;
    }
}
