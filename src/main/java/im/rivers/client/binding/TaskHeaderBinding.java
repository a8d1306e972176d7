/*
 * Declares the two text views of an activity header row and an ActivityItemViewModel slot, which
 * subclasses fill through setInfo.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.taskulu.taskview.activities.ActivityItemViewModel;

public abstract class TaskHeaderBinding extends ViewDataBinding {

    // views
    public final android.widget.TextView titleText;
    public final android.widget.TextView valueText;
    /**
     * Model last passed to setInfo, which executeBindings reads; it stays null until setInfo is
     * called.
     */
    protected ActivityItemViewModel info;

    protected TaskHeaderBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
                                android.widget.TextView titleText,
                                android.widget.TextView valueText) {
        super(bindingComponent, root_, localFieldCount);
        this.titleText = titleText;
        this.valueText = valueText;
    }

    public abstract void setInfo(ActivityItemViewModel info);
}
