/*
 * Declares the views of a task list row: a completion image inside a frame, an icon, three text
 * views, an overflow menu, a time holder, a separator and three ConstraintLayout guidelines. It
 * also declares a TaskItemViewModel slot. A subclass finds the views in the inflated row and
 * passes them to the constructor. setItem is the only way a model gets in, and the subclass
 * decides which views the model drives.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;

public abstract class TaskItemBinding4 extends ViewDataBinding {

    // views
    public final androidx.constraintlayout.widget.Guideline endGuideline;
    public final android.widget.FrameLayout completeFrame;
    public final android.widget.ImageView completeImage;
    public final android.widget.ImageView iconView;
    public final androidx.constraintlayout.widget.Guideline negativeStartGuideline;
    public final androidx.constraintlayout.widget.Guideline startGuideline;
    public final android.widget.TextView titleText;
    public final android.widget.TextView timeText;
    public final android.widget.ImageView overflowMenu;
    public final android.widget.TextView subtitleText;
    public final android.widget.LinearLayout timeHolder;
    public final android.view.View separatorView;
    /**
     * Model last passed to setItem; it stays null until then.
     */
    protected TaskItemViewModel item;

    /**
     * Each view is stored once in its final field; localFieldCount sizes the base class's
     * observable slots, one of which holds the item in the subclass.
     */
    protected TaskItemBinding4(DataBindingComponent bindingComponent, View root_, int localFieldCount,
                               androidx.constraintlayout.widget.Guideline endGuideline,
                               android.widget.FrameLayout completeFrame,
                               android.widget.ImageView completeImage,
                               android.widget.ImageView iconView,
                               androidx.constraintlayout.widget.Guideline negativeStartGuideline,
                               androidx.constraintlayout.widget.Guideline startGuideline,
                               android.widget.TextView titleText,
                               android.widget.TextView timeText,
                               android.widget.ImageView overflowMenu,
                               android.widget.TextView subtitleText,
                               android.widget.LinearLayout timeHolder,
                               android.view.View separatorView) {
        super(bindingComponent, root_, localFieldCount);
        this.endGuideline = endGuideline;
        this.completeFrame = completeFrame;
        this.completeImage = completeImage;
        this.iconView = iconView;
        this.negativeStartGuideline = negativeStartGuideline;
        this.startGuideline = startGuideline;
        this.titleText = titleText;
        this.timeText = timeText;
        this.overflowMenu = overflowMenu;
        this.subtitleText = subtitleText;
        this.timeHolder = timeHolder;
        this.separatorView = separatorView;
    }

    /**
     * Implementations store the model and request a rebind, so the views pick up its values on the
     * next pass.
     */
    public abstract void setItem(TaskItemViewModel item);
}
