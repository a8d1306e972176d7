/*
 * Holds every view of the task timeline screen as a public final field, plus the search bar
 * include as a nested binding. A protected constructor sets them once, and TasksTimelineBinding
 * calls it with the mapped slots. The constructor forwards the root and local field count to
 * ViewDataBinding, stores twenty references in parameter order and registers the include with
 * setContainedBinding(). Callers reach views such as the date title, person list and view pager
 * directly through these fields.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.taskulu.timeline.views.TimelineViewPager;

public abstract class TasksTimelineBindingBase extends ViewDataBinding {

    /**
     * Some field names differ from their view ids. According to the subclass's slot table and
     * casts, personList is R.id.person_rv, viewPager is R.id.vpPager and todayText is R.id.today.
     */
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView dateTitle;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView filterIcon;
    /**
     * The include's own binding, not a view. The subclass treats it as local field 0 and forwards
     * invalidation, pending checks and execution to it.
     */
    @NonNull
    public final SearchBarBaseBinding tasksSearch;
    @NonNull
    public final ConstraintLayout innerConstraintLayout;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageView nextSegmentImage;
    @NonNull
    public final RecyclerView personList;
    @NonNull
    public final ImageView previousSegmentImage;
    @NonNull
    public final ImageView taskListViewIcon;
    @NonNull
    public final TextView todayText;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarGroupName;
    @NonNull
    public final TextView toolbarTopicName;
    @NonNull
    public final CardView unscheduledCardView;
    @NonNull
    public final TextView unscheduledCount;
    @NonNull
    public final TimelineViewPager viewPager;

    /**
     * Five ImageView and five TextView parameters could be swapped without a compile error, so the
     * caller must keep this exact order of twenty references.
     */
    protected TasksTimelineBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout contentLayout
        , AppBarLayout appBar
        , ImageView backButton
        , TextView dateTitle
        , View divider
        , ImageView filterIcon
        , SearchBarBaseBinding tasksSearch
        , ConstraintLayout innerConstraintLayout
        , CoordinatorLayout coordinatorLayout
        , ImageView nextSegmentImage
        , RecyclerView personList
        , ImageView previousSegmentImage
        , ImageView taskListViewIcon
        , TextView todayText
        , Toolbar toolbar
        , TextView toolbarGroupName
        , TextView toolbarTopicName
        , CardView unscheduledCardView
        , TextView unscheduledCount
        , TimelineViewPager viewPager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.appBar = appBar;
        this.backButton = backButton;
        this.dateTitle = dateTitle;
        this.divider = divider;
        this.filterIcon = filterIcon;
        this.tasksSearch = tasksSearch;
        // tasksSearch is a nested binding rather than a view. It goes to setContainedBinding() right after it is
        // stored and before the remaining fields are set.
        setContainedBinding(this.tasksSearch);
        this.innerConstraintLayout = innerConstraintLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.nextSegmentImage = nextSegmentImage;
        this.personList = personList;
        this.previousSegmentImage = previousSegmentImage;
        this.taskListViewIcon = taskListViewIcon;
        this.todayText = todayText;
        this.toolbar = toolbar;
        this.toolbarGroupName = toolbarGroupName;
        this.toolbarTopicName = toolbarTopicName;
        this.unscheduledCardView = unscheduledCardView;
        this.unscheduledCount = unscheduledCount;
        this.viewPager = viewPager;
    }
}
