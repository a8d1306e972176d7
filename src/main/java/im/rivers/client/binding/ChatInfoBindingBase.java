/*
 * Holds the views of a screen with an app bar, two toolbars, a list and an empty state as public
 * final fields, so subclasses and callers reach them without lookups. A subclass constructor
 * resolves each view and hands it to the protected constructor, which stores it and passes the
 * local field count on to ViewDataBinding. The class adds no bound variables or binding logic of
 * its own.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ChatInfoBindingBase extends ViewDataBinding {
    // views

    public final AppBarLayout appBar;
    public final ImageView backButton;
    public final ImageView cancelButton;
    public final ImageView copyButton;
    public final RelativeLayout emptyView;
    public final ImageView forwardButton;
    public final CoordinatorLayout coordinator;
    public final ImageView moreIcon;
    public final TextView noStarTitle;
    public final TextView selectedMessages;
    public final RelativeLayout toolbarWithMessageAction;
    public final LinearLayout toolbarWithoutMessageAction;
    public final RecyclerView topicList;
    public final ImageView unStarButton;
    public final TextView title;
    public final ConstraintLayout mainConstraint;



    /**
     * Parameter order differs from field order: title comes first, and mainConstraint follows
     * forwardButton. Several parameters share a type, so a subclass passing views out of order
     * still compiles but wires the wrong view to a field.
     */
    protected ChatInfoBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
            , TextView title
            , AppBarLayout appBar
            , ImageView backButton
            , ImageView cancelButton
            , ImageView copyButton
            , RelativeLayout emptyView
            , ImageView forwardButton
            , ConstraintLayout mainConstraint
            , CoordinatorLayout coordinator
            , ImageView moreIcon
            , TextView noStarTitle
            , TextView selectedMessages
            , RelativeLayout toolbarWithMessageAction
            , LinearLayout toolbarWithoutMessageAction
            , RecyclerView topicList
            , ImageView unStarButton
    ) {
        // localFieldCount sizes the observer slots ViewDataBinding keeps for this binding; a
        // subclass that observes nothing passes 0.
        super(bindingComponent, root, localFieldCount);
        this.title = title;
        this.appBar = appBar;
        this.backButton = backButton;
        this.cancelButton = cancelButton;
        this.copyButton = copyButton;
        this.emptyView = emptyView;
        this.forwardButton = forwardButton;
        this.coordinator = coordinator;
        this.moreIcon = moreIcon;
        this.noStarTitle = noStarTitle;
        this.selectedMessages = selectedMessages;
        this.toolbarWithMessageAction = toolbarWithMessageAction;
        this.toolbarWithoutMessageAction = toolbarWithoutMessageAction;
        this.topicList = topicList;
        this.unStarButton = unStarButton;
        this.mainConstraint = mainConstraint;
    }
}
