/*
 * Abstract base for the voice message binding: it stores final references to eight views handed in
 * by the subclass constructor, plus the protected message field that the subclass's setMessage
 * writes and getMessage reads.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class VoiceStateBindingBase extends ViewDataBinding {

    // views
    public final android.widget.TextView durationText;
    public final android.widget.FrameLayout rootFrame;
    public final android.widget.TextView nameText;
    public final android.widget.ImageView playImage;
    public final android.widget.SeekBar seekBar;
    public final at.grabner.circleprogress.CircleProgressView progressView;
    public final android.widget.ImageView voiceIcon;
    public final android.widget.FrameLayout voiceStateLayout;
    /**
     * Null until a subclass stores a model; getMessage returns it as is.
     */
    protected im.rivers.client.adapters.ChatMessageViewModel message;

    /**
     * Each view is stored unchanged with no null check; localFieldCount goes to ViewDataBinding as
     * the number of observable slots.
     */
    protected VoiceStateBindingBase(androidx.databinding.DataBindingComponent bindingComponent, View root,
        int localFieldCount, android.widget.TextView durationText, android.widget.ImageView voiceIcon,
        at.grabner.circleprogress.CircleProgressView progressView, android.widget.FrameLayout rootFrame,
        android.widget.TextView nameText, android.widget.ImageView playImage,
        android.widget.SeekBar seekBar, android.widget.FrameLayout voiceStateLayout) {
        super(bindingComponent, root, localFieldCount);
        this.durationText = durationText;
        this.voiceIcon = voiceIcon;
        this.progressView = progressView;
        this.rootFrame = rootFrame;
        this.nameText = nameText;
        this.playImage = playImage;
        this.seekBar = seekBar;
        this.voiceStateLayout = voiceStateLayout;
    }
    /**
     * Declared without a body, so the subclass decides how a new message reaches the views.
     */
    public abstract void setMessage(im.rivers.client.adapters.ChatMessageViewModel Message);
    public im.rivers.client.adapters.ChatMessageViewModel getMessage() {
        return message;
    }
}
