/*
 * Abstract data-binding base that keeps one chat message view model and final references to twelve
 * views supplied by a subclass constructor. The views are assigned once and never changed, while
 * the message is written by the subclass's setMessage and read back through getMessage.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class MessageBindingBase extends ViewDataBinding {

    /**
     * Protected so a subclass's setMessage can store the model here; getMessage returns it as is,
     * null until first set.
     */
    protected im.rivers.client.adapters.ChatMessageViewModel message;
    // views
    public final android.widget.TextView titleText;
    public final android.widget.ImageView avatarImage;
    public final android.widget.ImageView imageIcon;
    public final at.grabner.circleprogress.CircleProgressView progressView;
    public final android.widget.FrameLayout container;
    public final android.widget.ImageView checkIcon;
    public final android.widget.TextView timeText;
    public final android.widget.ImageView statusIcon;
    public final android.widget.ImageView pinIcon;
    public final android.widget.SeekBar seekBar;
    public final at.grabner.circleprogress.CircleProgressView downloadProgress;
    public final android.widget.FrameLayout swipeContainer;

    /**
     * localFieldCount goes straight to ViewDataBinding as the number of observable slots the
     * subclass may register; each view argument is stored unchanged in its matching field, with no
     * null check.
     */
    protected MessageBindingBase(androidx.databinding.DataBindingComponent bindingComponent, View root,
        int localFieldCount, android.widget.TextView titleText, android.widget.ImageView avatarImage,
        android.widget.ImageView imageIcon, at.grabner.circleprogress.CircleProgressView progressView,
        android.widget.FrameLayout container, android.widget.ImageView checkIcon,
        android.widget.TextView timeText, android.widget.ImageView statusIcon,
        android.widget.ImageView pinIcon, android.widget.SeekBar seekBar,
        at.grabner.circleprogress.CircleProgressView downloadProgress,
        android.widget.FrameLayout swipeContainer) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.avatarImage = avatarImage;
        this.imageIcon = imageIcon;
        this.progressView = progressView;
        this.container = container;
        this.checkIcon = checkIcon;
        this.timeText = timeText;
        this.statusIcon = statusIcon;
        this.pinIcon = pinIcon;
        this.seekBar = seekBar;
        this.downloadProgress = downloadProgress;
        this.swipeContainer = swipeContainer;
    }
    /**
     * Declared without a body, so each concrete subclass decides how a new message reaches the
     * views.
     */
    public abstract void setMessage(im.rivers.client.adapters.ChatMessageViewModel Message);
    public im.rivers.client.adapters.ChatMessageViewModel getMessage() {
        return message;
    }
}
