/*
 * Declares an abstract data-binding class for a file message row: it holds twelve view references
 * and the bound chat message view model. A subclass calls the protected constructor with views
 * already found in the inflated layout, and the constructor passes the binding component, root and
 * observed-field count to ViewDataBinding. Subclasses must implement setItem to store the model
 * and schedule a rebind; getItem then returns whatever was last stored.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.adapters.ChatMessageViewModel;

public abstract class FileItemBaseBinding extends ViewDataBinding {
    public final ImageView fileIcon;
    public final EmojiTextView descriptionText;
    public final ImageView moreButton;
    public final CircleProgressView progressView;
    public final FrameLayout thumbnailFrame;
    public final TextView nameText;
    public final TextView sizeText;
    public final ImageView playButton;
    public final ImageView deleteButton;
            public final ImageView pauseButton;
            public final ImageView cancelButton;
            public final CircleProgressView downloadProgressView;

    /**
     * Shared with subclasses, which assign it in setItem; stays null until that first call, so
     * getItem returns null before then.
     */
    protected ChatMessageViewModel item;

    /**
     * localFieldCount is the number of observable slots the subclass will register, and is passed
     * straight to ViewDataBinding; the view arguments are stored as given with no null checks.
     */
    protected FileItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                  ImageView fileIcon,
                                  EmojiTextView descriptionText,
                                  ImageView moreButton,
                                  CircleProgressView progressView,
                                  FrameLayout thumbnailFrame,
                                  TextView nameText,
                                  TextView sizeText,

                                  ImageView playButton,
                                  ImageView deleteButton,
                                  ImageView pauseButton,
                                  ImageView cancelButton,
                                  CircleProgressView downloadProgressView) {
        super(bindingComponent, root, localFieldCount);

        this.fileIcon = fileIcon;
        this.descriptionText = descriptionText;
        this.moreButton = moreButton;
        this.progressView = progressView;
        this.thumbnailFrame = thumbnailFrame;
        this.nameText = nameText;
        this.sizeText = sizeText;

        this.playButton = playButton;
        this.deleteButton = deleteButton;
        this.pauseButton = pauseButton;
        this.cancelButton = cancelButton;
        this.downloadProgressView = downloadProgressView;
    }

    /**
     * Subclasses must store the model in item and request a rebind, or the views keep showing the
     * previous message.
     */
    public abstract void setItem(ChatMessageViewModel item);
    public ChatMessageViewModel getItem() {
        return this.item;
    }
}
