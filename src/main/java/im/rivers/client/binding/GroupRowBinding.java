/*
 * Declares the views of a group row as public final fields, among them an avatar, header texts and
 * an action area, plus a protected TaskBubbleViewModel variable. A concrete binding supplies the
 * views through the protected constructor and implements setGroup; getGroup just returns whatever
 * group holds.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.TaskBubbleViewModel;

public abstract class GroupRowBinding extends ViewDataBinding {
    // views
    public final android.widget.ImageView icon;
    public final android.widget.ImageView badge;
    public final android.widget.LinearLayout infoRow;
    public final android.widget.FrameLayout container;
    public final RelativeLayout header;
    public final TextView title;
    public final TextView subtitle;
    public final ConstraintLayout content;
    public final android.widget.ImageView arrow;
    public final TextView timeLabel;
    public final TextView memberCount;
    public final TextView status;
    public final TextView description;
    public final LinearLayout actions;
    public final RoundedImageView avatar;
    // variables
    protected TaskBubbleViewModel group;

    /**
     * Views are assigned in parameter order. icon, badge and arrow are all ImageView, so swapping
     * those arguments compiles but binds the wrong view.
     */
    protected GroupRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView icon
        , android.widget.ImageView badge
        , android.widget.LinearLayout infoRow
        , android.widget.FrameLayout container
        , RelativeLayout header
        , TextView title
        , TextView subtitle
        , ConstraintLayout content
        , android.widget.ImageView arrow
        , TextView timeLabel
        , TextView memberCount
        , TextView status
        , TextView description
        , LinearLayout actions
        , RoundedImageView avatar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.badge = badge;
        this.infoRow = infoRow;
        this.container = container;
        this.header = header;
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.arrow = arrow;
        this.timeLabel = timeLabel;
        this.memberCount = memberCount;
        this.status = status;
        this.description = description;
        this.actions = actions;
        this.avatar = avatar;
    }
    /**
     * Implementations decide how the model is observed and bound; getGroup only sees it once they
     * assign it to group.
     */
    public abstract void setGroup(TaskBubbleViewModel group);
    /**
     * Returns null until an implementation has stored a model in group.
     */
    public TaskBubbleViewModel getGroup() {
        return group;
    }
}
