/*
 * Holds the views of a message-selection action bar as public final fields, set once by a
 * subclass. These are a cancel button, a selected-messages text, the reply, copy, forward,
 * starred, delete, message-info and overflow buttons, and the root layout.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class MessageActionsBaseBinding extends ViewDataBinding {
    public final ImageView cancelButton;

    public final ImageView copyButton;

    public final ImageView deleteButton;

    public final ImageView forwardButton;

    public final ImageView overflowMenuButton;

    public final ImageView replyButton;

    public final TextView selectedMessagesText;

    public final ImageView starredButton;

    public final ImageView messageInfoButton;

    public final RelativeLayout rootLayout;

    /**
     * Assigns each argument to the matching field without checks. localFieldCount goes to
     * ViewDataBinding, and MessageActionsBinding passes 0 because there is nothing to observe.
     */
    protected MessageActionsBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                                        ImageView cancelButton, ImageView copyButton,
                                        ImageView deleteButton, ImageView forwardButton,
                                        ImageView overflowMenuButton, ImageView replyButton,
                                        TextView selectedMessagesText, ImageView starredButton,
                                        ImageView messageInfoButton, RelativeLayout rootLayout) {
        super(bindingComponent, view, localFieldCount);
        this.cancelButton = cancelButton;
        this.copyButton = copyButton;
        this.deleteButton = deleteButton;
        this.forwardButton = forwardButton;
        this.overflowMenuButton = overflowMenuButton;
        this.replyButton = replyButton;
        // selectedMessagesText is the only TextView; all the button fields are ImageViews.
        this.selectedMessagesText = selectedMessagesText;
        this.starredButton = starredButton;
        this.messageInfoButton = messageInfoButton;
        this.rootLayout = rootLayout;
    }
}
