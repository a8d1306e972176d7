/*
 * Stores the timeline's task list and top day list as public final RecyclerViews. A protected
 * constructor sets them once, after ViewDataBinding has received the component, root and local
 * field count.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TimelineDaysBindingBase extends ViewDataBinding {

    @NonNull
    public final RecyclerView timelineTaskList;
    @NonNull
    public final RecyclerView topBarDayList;

    /**
     * Both parameters are RecyclerViews, so only their order tells them apart: the task list comes
     * first, then the day list.
     */
    protected TimelineDaysBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView timelineTaskList
        , RecyclerView topBarDayList
    ) {
        super(bindingComponent, root, localFieldCount);
        this.timelineTaskList = timelineTaskList;
        this.topBarDayList = topBarDayList;
    }
}
