/*
 * Holds typed references to the views of a group list screen, set once in the constructor and
 * exposed as public final fields for screen code to use directly. A subclass locates the views and
 * passes them in, and the constructor then ties the nested grid binding to this one. The class
 * declares no variables or binding logic of its own, so dirty tracking and rebinding are left to
 * the subclass and to ViewDataBinding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class AbstractGroupListBinding extends ViewDataBinding {

    public final AppBarLayout appBar;

    public final TextView appTitle;

    public final ImageView backButton;

    public final ImageView closeTooltipButton;

    public final TextView noResults;

    public final LinearLayout createCubeLayout;

    public final FloatingActionButton addButton;

    public final LinearLayout firstCreatedCubeTooltip;

    public final LinearLayout firstCreatedCubeTooltipLayout;

    public final RecyclerView groupList;

    public final View noGroupLayout;

    public final EditText searchBox;

    public final FrameLayout searchFrame;

    public final FrameLayout contentFrame;

    public final ImageView taskListIcon;

    public final LinearLayout toolbar;

    /**
     * Binding of an included layout rather than a plain view; the constructor registers it as a
     * contained binding, so its updates run through this binding.
     */
    public final AbstractTaskItemBinding groupRoasterGrid;

    /**
     * Arguments are matched by position, and their order differs from the field order, so a
     * subclass must pass views in exactly this sequence; two views of the same type swapped here
     * would land in each other's fields without any error.
     */
    protected AbstractGroupListBinding(DataBindingComponent bindingComponent, View root
        , int localFieldCount
        , AppBarLayout appBar
        , TextView appTitle
        , ImageView backButton
        , ImageView closeTooltipButton
        , LinearLayout createCubeLayout
        , AbstractTaskItemBinding groupRoasterGrid
        , FloatingActionButton addButton
        , LinearLayout firstCreatedCubeTooltip
        , LinearLayout firstCreatedCubeTooltipLayout
        , RecyclerView groupList
        , View noGroupLayout
        , TextView noResults
        , EditText searchBox
        , FrameLayout searchFrame
        , FrameLayout contentFrame
        , ImageView taskListIcon
        , LinearLayout toolbar
    ) {super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.appTitle = appTitle;
        this.backButton = backButton;
        this.closeTooltipButton = closeTooltipButton;
        this.createCubeLayout = createCubeLayout;
        this.groupRoasterGrid = groupRoasterGrid;
        // Makes this binding the container of the nested one, so a rebind the nested binding
        // requests is routed through this binding; it must follow the assignment above because it
        // reads the field.
        this.setContainedBinding(this.groupRoasterGrid);
        this.addButton = addButton;
        this.firstCreatedCubeTooltip = firstCreatedCubeTooltip;
        this.firstCreatedCubeTooltipLayout = firstCreatedCubeTooltipLayout;
        this.groupList = groupList;
        this.noGroupLayout = noGroupLayout;
        this.noResults = noResults;
        this.searchBox = searchBox;
        this.searchFrame = searchFrame;
        this.contentFrame = contentFrame;
        this.taskListIcon = taskListIcon;
        this.toolbar = toolbar;
    }

}
