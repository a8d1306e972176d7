/*
 * Declares the view set for a task bubble row: two avatar slots, a status icon, name, time, body,
 * title and footer texts, two linear layouts, a frame container and a ConstraintLayout Guideline.
 * A subclass hands all twelve views to the constructor, which stores them in parameter order. The
 * subclass keeps the current TaskBubbleViewModel in item from its own setItem, and getItem exposes
 * it.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.groupchat.topic.TaskBubbleViewModel;

public abstract class BaseMessageItemBinding extends ViewDataBinding {

    public final ImageView leftAvatar;
    public final ImageView rightAvatar;
    public final LinearLayout leftLayout;
    public final FrameLayout container;
    public final ImageView statusIcon;
    public final TextView nameText;
    /**
     * A ConstraintLayout Guideline is an invisible positioning line with no content of its own, so
     * nothing is bound into it; it is held only as a reference.
     */
    public final Guideline guideline;
    public final TextView timeText;
    public final TextView bodyText;
    public final TextView titleText;
    public final TextView footerText;
    public final LinearLayout footerLayout;

    /**
     * Null until a subclass's setItem stores a model; getItem returns it unchanged.
     */
    protected TaskBubbleViewModel item;

    /**
     * Several parameters share a type: five TextViews, three ImageViews and two LinearLayouts. A
     * swapped argument therefore still compiles but puts data into the wrong view, so the order
     * here must match what subclasses pass.
     */
    protected BaseMessageItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                     ImageView leftAvatar,
                                     ImageView rightAvatar,
                                     LinearLayout leftLayout,
                                     FrameLayout container,
                                     ImageView statusIcon,
                                     TextView nameText,
                                     Guideline guideline,
                                     TextView timeText,
                                     TextView bodyText,
                                     TextView titleText,
                                     TextView footerText,
                                     LinearLayout footerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.leftAvatar = leftAvatar;
        this.rightAvatar = rightAvatar;
        this.leftLayout = leftLayout;
        this.container = container;
        this.statusIcon = statusIcon;
        this.nameText = nameText;
        this.guideline = guideline;
        this.timeText = timeText;
        this.bodyText = bodyText;
        this.titleText = titleText;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
    }

    public TaskBubbleViewModel getItem() {
        return item;
    }

    /**
     * A subclass is expected to store the model in item and schedule a rebind, as
     * TopicTaskItemReceiverBinding.setGroup does with its TaskBubbleViewModel.
     */
    public abstract void setItem(TaskBubbleViewModel item);
}
