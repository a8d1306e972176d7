/*
 * Exposes the views of a tasks screen as public final fields. These include the toolbar with its
 * back button, titles and timeline icon; the sort, filter and list-type controls; a container for
 * the task view; a create-task button; the app bar; and the main content. The protected
 * constructor stores each one once and registers the nested search bar binding as contained in
 * this binding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class TasksBaseBinding extends ViewDataBinding {
    /**
     * appTitle is a LinearLayout, not a text; the topic and group name texts are separate fields.
     */
    public final LinearLayout appTitle;

    public final AppBarLayout appBar;

    public final ImageView backButton;

    /**
     * This floating button is mapped from R.id.fab_create_Tasks in TasksBinding.
     */
    public final FloatingActionButton createTaskFab;

    /**
     * The sort, filter and list-type controls each come as a clickable FrameLayout with an icon
     * and a text field.
     */
    public final FrameLayout filterButton;

    public final ImageView filterIcon;

    public final LinearLayout filterLayout;

    public final TextView filterText;

    /**
     * Binding of the included tasks_search_layout, typed by its base class; its views are reached
     * through this nested binding.
     */
    public final SearchBarBaseBinding tasksSearchLayout;

    public final CoordinatorLayout mainContent;

    public final FrameLayout sortButton;

    public final ImageView sortIcon;

    public final TextView sortText;

    public final FrameLayout tasklistTypeButton;

    public final ImageView tasklistTypeIcon;

    public final TextView tasklistTypeText;

    public final FrameLayout tasksViewContainer;

    public final ImageView timelineViewIcon;

    public final Toolbar toolbar;

    public final TextView toolbarGroupName;

    public final TextView toolbarTopicName;

    /**
     * localFieldCount goes to ViewDataBinding; TasksBinding passes 1 so observed-field id 0 can
     * track tasksSearchLayout. Arguments are stored as given, without null checks.
     */
    protected TasksBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                               LinearLayout appTitle, AppBarLayout appBar, ImageView backButton,
                               FloatingActionButton createTaskFab, FrameLayout filterButton,
                               ImageView filterIcon, LinearLayout filterLayout,
                               TextView filterText, SearchBarBaseBinding tasksSearchLayout,
                               CoordinatorLayout mainContent,
                               FrameLayout sortButton, ImageView sortIcon, TextView sortText,
                               FrameLayout tasklistTypeButton, ImageView tasklistTypeIcon,
                               TextView tasklistTypeText, FrameLayout tasksViewContainer,
                               ImageView timelineViewIcon, Toolbar toolbar, TextView toolbarGroupName,
                               TextView toolbarTopicName) {
        super(bindingComponent, view, localFieldCount);
        this.appTitle = appTitle;
        this.appBar = appBar;
        this.backButton = backButton;
        this.createTaskFab = createTaskFab;
        this.filterButton = filterButton;
        this.filterIcon = filterIcon;
        this.filterLayout = filterLayout;
        this.filterText = filterText;
        this.tasksSearchLayout = tasksSearchLayout;
        // Marks tasksSearchLayout as contained, so its rebind requests are routed through this
        // binding rather than scheduled on their own.
        setContainedBinding(this.tasksSearchLayout);
        this.mainContent = mainContent;
        this.sortButton = sortButton;
        this.sortIcon = sortIcon;
        this.sortText = sortText;
        this.tasklistTypeButton = tasklistTypeButton;
        this.tasklistTypeIcon = tasklistTypeIcon;
        this.tasklistTypeText = tasklistTypeText;
        this.tasksViewContainer = tasksViewContainer;
        this.timelineViewIcon = timelineViewIcon;
        this.toolbar = toolbar;
        this.toolbarGroupName = toolbarGroupName;
        this.toolbarTopicName = toolbarTopicName;
    }
}
