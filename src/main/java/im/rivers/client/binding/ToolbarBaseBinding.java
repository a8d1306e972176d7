/*
 * Abstract holder for the toolbar's fifteen views. They are the back button; the call, task, small
 * and topic icons; the join-call text; the search box with its icon, progress bar and container;
 * the topic details, topic name and group name; the main toolbar; and the root layout. The
 * references are public and final and are set once from the constructor, so screens reach the
 * views directly. A subclass such as SearchToolbarBinding locates the views and passes them in;
 * this class binds no data itself.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView callIcon;
    @NonNull
    public final TextView joinCall;
    @NonNull
    public final RelativeLayout mainToolbar;
    @NonNull
    public final EditText searchBoxEditText;
    @NonNull
    public final ImageView searchBoxIcon;
    @NonNull
    public final ProgressBar searchProgress;
    @NonNull
    public final LinearLayout searchView;
    @NonNull
    public final ImageView smallIcon;
    @NonNull
    public final ImageView taskIcon;
    @NonNull
    public final TextView toolbarGroupName;
    @NonNull
    public final LinearLayout toolbarTopicDetails;
    @NonNull
    public final TextView toolbarTopicName;
    /**
     * The layout's root. SearchToolbarBinding passes slot 0 here.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView topicIcon;

    /**
     * Subclasses must pass views in this parameter order. SearchToolbarBinding, for example,
     * passes bindings[1] first as backButton and bindings[0] fourteenth as rootLayout.
     * localFieldCount goes straight to ViewDataBinding as the number of observed fields.
     */
    protected ToolbarBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView backButton
        , ImageView callIcon
        , TextView joinCall
        , RelativeLayout mainToolbar
        , EditText searchBoxEditText
        , ImageView searchBoxIcon
        , ProgressBar searchProgress
        , LinearLayout searchView
        , ImageView smallIcon
        , ImageView taskIcon
        , TextView toolbarGroupName
        , LinearLayout toolbarTopicDetails
        , TextView toolbarTopicName
        , RelativeLayout rootLayout
        , ImageView topicIcon
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.backButton = backButton;
        this.callIcon = callIcon;
        this.joinCall = joinCall;
        this.mainToolbar = mainToolbar;
        this.searchBoxEditText = searchBoxEditText;
        this.searchBoxIcon = searchBoxIcon;
        this.searchProgress = searchProgress;
        this.searchView = searchView;
        this.smallIcon = smallIcon;
        this.taskIcon = taskIcon;
        this.toolbarGroupName = toolbarGroupName;
        this.toolbarTopicDetails = toolbarTopicDetails;
        this.toolbarTopicName = toolbarTopicName;
        this.rootLayout = rootLayout;
        this.topicIcon = topicIcon;
    }
}
