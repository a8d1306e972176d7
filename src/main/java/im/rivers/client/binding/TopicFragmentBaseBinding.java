/*
 * Holds typed references to the topic screen's views: a bottom button, three tooltip groups (topic
 * info, call and create task) with their highlight overlays, and three nested bindings for chat,
 * no-member state and invite. The subclass finds the views and hands them to the constructor. The
 * fields are final and set once. Each nested binding is registered as a child of this binding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract: it has no variables and no binding logic, and the subclass supplies invalidation,
 * pending checks and execution.
 */
public abstract class TopicFragmentBaseBinding extends ViewDataBinding {
    public final Button bottomButton;
    public final LinearLayout callTooltip;
    public final LinearLayout callTooltipLayout;
    public final Button callTooltipNext;
    public final Button callTooltipSkip;
    public final TextView callTooltipText;
    public final ChatBinding chatBaseInclude;
    public final LinearLayout createTaskTooltip;
    public final Button createTaskTooltipFinish;
    public final LinearLayout createTaskTooltipLayout;
    public final TextView createTaskTooltipText;
    public final ImageView highlightedCallIcon;
    public final LinearLayout highlightedCallLayout;
    public final LinearLayout highlightedCreateTask;
    public final LinearLayout highlightedTopicInfo;
    public final InviteBaseBinding noMemberInclude;
    /**
     * In the subclass this is the view in slot 0, which is the root of the layout.
     */
    public final CoordinatorLayout coordinatorLayout;
    public final TopicNoMemberBaseBinding topicNoMemberInclude;
    public final TextView tooltipGroupName;
    public final RelativeLayout tooltipLayout;
    public final ImageView tooltipTopicIcon;
    public final TextView tooltipTopicName;
    public final ImageView tooltipTopicTypeIcon;
    public final LinearLayout topicInfoTooltip;
    public final LinearLayout topicInfoTooltipLayout;
    public final Button topicInfoTooltipNext;
    public final Button topicInfoTooltipSkip;
    public final TextView topicInfoTooltipText;
    
    /**
     * The argument order must match the subclass call exactly. Many parameters share a type
     * (LinearLayout, Button, TextView), so swapping two of them still compiles but wires the wrong
     * view to a field.
     */
    protected TopicFragmentBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button bottomButton, LinearLayout callTooltip, LinearLayout callTooltipLayout
        , Button callTooltipNext, Button callTooltipSkip, TextView callTooltipText
        , ChatBinding chatBaseInclude, LinearLayout createTaskTooltip
        , Button createTaskTooltipFinish, LinearLayout createTaskTooltipLayout
        , TextView createTaskTooltipText, ImageView highlightedCallIcon
        , LinearLayout highlightedCallLayout, LinearLayout highlightedCreateTask
        , LinearLayout highlightedTopicInfo, InviteBaseBinding noMemberInclude
        , CoordinatorLayout coordinatorLayout, TopicNoMemberBaseBinding topicNoMemberInclude
        , TextView tooltipGroupName, RelativeLayout tooltipLayout, ImageView tooltipTopicIcon
        , TextView tooltipTopicName, ImageView tooltipTopicTypeIcon
        , LinearLayout topicInfoTooltip, LinearLayout topicInfoTooltipLayout
        , Button topicInfoTooltipNext, Button topicInfoTooltipSkip, TextView topicInfoTooltipText
        ) {
        // localFieldCount is the number of observable slots the subclass uses.
        super(bindingComponent, root, localFieldCount);
        this.bottomButton = bottomButton;
        this.callTooltip = callTooltip;
        this.callTooltipLayout = callTooltipLayout;
        this.callTooltipNext = callTooltipNext;
        this.callTooltipSkip = callTooltipSkip;
        this.callTooltipText = callTooltipText;
        this.chatBaseInclude = chatBaseInclude;
        // Makes this binding the containing binding of the chat include, so the include's rebind
        // requests are routed through this one.
        setContainedBinding(this.chatBaseInclude);
        this.createTaskTooltip = createTaskTooltip;
        this.createTaskTooltipFinish = createTaskTooltipFinish;
        this.createTaskTooltipLayout = createTaskTooltipLayout;
        this.createTaskTooltipText = createTaskTooltipText;
        this.highlightedCallIcon = highlightedCallIcon;
        this.highlightedCallLayout = highlightedCallLayout;
        this.highlightedCreateTask = highlightedCreateTask;
        this.highlightedTopicInfo = highlightedTopicInfo;
        this.noMemberInclude = noMemberInclude;
        // The invite include is linked the same way.
        setContainedBinding(this.noMemberInclude);
        this.coordinatorLayout = coordinatorLayout;
        this.topicNoMemberInclude = topicNoMemberInclude;
        // The no-member include is the third child registered; all three nested bindings are
        // linked before the constructor returns.
        setContainedBinding(this.topicNoMemberInclude);
        this.tooltipGroupName = tooltipGroupName;
        this.tooltipLayout = tooltipLayout;
        this.tooltipTopicIcon = tooltipTopicIcon;
        this.tooltipTopicName = tooltipTopicName;
        this.tooltipTopicTypeIcon = tooltipTopicTypeIcon;
        this.topicInfoTooltip = topicInfoTooltip;
        this.topicInfoTooltipLayout = topicInfoTooltipLayout;
        this.topicInfoTooltipNext = topicInfoTooltipNext;
        this.topicInfoTooltipSkip = topicInfoTooltipSkip;
        this.topicInfoTooltipText = topicInfoTooltipText;
    }
    
}
