/*
 * Declares the abstract data-binding holder for an image-style message row. It keeps twelve
 * non-null view references fixed at construction and one nullable GroupChatMessageViewModel. The
 * concrete binding supplies the views and implements setMessage, while getMessage only reads the
 * stored field.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

/**
 * Base binding class holding the views of a message item and its bound message.
 */
public abstract class ImageItemBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView durationText;
    @NonNull
    public final ImageView playButton;
    @NonNull
    public final ImageView shareButton;
    @NonNull
    public final CircleProgressView progressView;
    @NonNull
    public final FrameLayout overlayFrame;
    @NonNull
    public final ImageView retryButton;
    @NonNull
    public final TextView sizeText;
    @NonNull
    public final ImageView forwardButton;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final CircleProgressView loadingProgress;
    @NonNull
    public final FrameLayout loadingContainer;
    /**
     * Null until a subclass assigns it; getMessage returns it unchanged, so callers must handle
     * null.
     */
    @Nullable
    protected GroupChatMessageViewModel mMessage;

    /**
     * localFieldCount is handed unchanged to ViewDataBinding and sets how many observable objects
     * the binding can track. The view arguments are stored as given, and nothing here checks them
     * for null.
     */
    protected ImageItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
            , TextView durationText
            , ImageView playButton
            , ImageView shareButton
            , CircleProgressView progressView
            , FrameLayout overlayFrame
            , ImageView retryButton
            , TextView sizeText
            , ImageView forwardButton
            , ImageView statusIcon
            , SeekBar seekBar
            , CircleProgressView loadingProgress
            , FrameLayout loadingContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.durationText = durationText;
        this.playButton = playButton;
        this.shareButton = shareButton;
        this.progressView = progressView;
        this.overlayFrame = overlayFrame;
        this.retryButton = retryButton;
        this.sizeText = sizeText;
        this.forwardButton = forwardButton;
        this.statusIcon = statusIcon;
        this.seekBar = seekBar;
        this.loadingProgress = loadingProgress;
        this.loadingContainer = loadingContainer;
    }

    @Nullable
    public GroupChatMessageViewModel getMessage() {
        return mMessage;
    }

    /**
     * Implemented by the concrete binding, which decides how the new model reaches the views; a
     * null argument is allowed.
     */
    public abstract void setMessage(@Nullable GroupChatMessageViewModel message);
}
