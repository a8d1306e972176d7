/*
 * Declares the views of a comment row, a frame, two texts, a progress bar, a root layout and an
 * icon, plus the protected TaskViewItem a concrete binding reads to fill them. getItem returns
 * whatever setItem last stored. setItem is left to subclasses; in TaskCommentSimpleBinding it also
 * registers the item for change events and requests a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.taskulu.taskview.comments.TaskViewItem;

public abstract class CommentBindingBase extends ViewDataBinding {
    protected TaskViewItem item;
    public final FrameLayout commentFrame;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final ProgressBar progressBar;
    public final FrameLayout rootLayout;
    public final ImageView iconView;

    protected CommentBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, FrameLayout commentFrame, TextView primaryText, TextView secondaryText, ProgressBar progressBar, FrameLayout rootLayout, ImageView iconView) {
        super( bindingComponent, root, localFieldCount);
        this.commentFrame = commentFrame;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.iconView = iconView;
    }

    public TaskViewItem getItem() {
        return this.item;
    }

    public abstract void setItem(TaskViewItem taskViewItem);
}
