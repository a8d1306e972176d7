/*
 * Holds references to the topics screen views: the app bar and toolbar, a header with member and
 * purpose text, and four similar option blocks for forum discussion, team group, project event and
 * any other topic. Each option block has a layout, a frame, an icon, a message and a subtitle. A
 * subclass resolves the views and passes them to the protected constructor. The constructor stores
 * each view in a public final field that code holding the binding can read directly.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class TopicsBaseBinding extends ViewDataBinding {

  public final FrameLayout anyOtherTopic;

  public final LinearLayout anyOtherTopicLayout;

  public final TextView anyOtherTopicMsg;

  public final TextView anyOtherTopicMsgSubtitle;

  public final AppBarLayout appBar;

  public final ImageView backButton;

  public final LinearLayout defaultToolbar;

  public final FrameLayout forumDiscussion;

  public final LinearLayout forumDiscussionLayout;

  public final TextView forumDiscussionMsg;

  public final TextView forumDiscussionMsgSubtitle;

  public final ImageView forumIcon;

  public final TextView headerText;

  public final LinearLayout headerView;

  /**
   * The subclass shown passes slot 0 here, the layout's root view.
   */
  public final LinearLayout rootLayout;

  public final TextView membersText;

  public final ImageView otherTopicIcon;

  public final FrameLayout projectEvent;

  public final LinearLayout projectEventLayout;

  public final TextView projectEventMsg;

  public final TextView projectEventMsgSubtitle;

  public final ImageView projectIcon;

  public final TextView purposeOfTopic;

  public final FrameLayout teamGroup;

  public final LinearLayout teamGroupLayout;

  public final TextView teamGroupMsg;

  public final TextView teamGroupMsgSubtitle;

  public final ImageView teamIcon;

  public final Toolbar toolbar;

  /**
   * The parameter order differs from the layout's slot order, so a subclass must match this list
   * exactly. Two same-typed arguments in swapped positions would compile and bind the wrong views.
   */
  protected TopicsBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      FrameLayout anyOtherTopic, LinearLayout anyOtherTopicLayout, TextView anyOtherTopicMsg,
      TextView anyOtherTopicMsgSubtitle, AppBarLayout appBar, ImageView backButton,
      LinearLayout defaultToolbar, FrameLayout forumDiscussion, LinearLayout forumDiscussionLayout,
      TextView forumDiscussionMsg, TextView forumDiscussionMsgSubtitle, ImageView forumIcon,
      TextView headerText, LinearLayout headerView, LinearLayout rootLayout, TextView membersText,
      ImageView otherTopicIcon, FrameLayout projectEvent, LinearLayout projectEventLayout,
      TextView projectEventMsg, TextView projectEventMsgSubtitle, ImageView projectIcon,
      TextView purposeOfTopic, FrameLayout teamGroup, LinearLayout teamGroupLayout,
      TextView teamGroupMsg, TextView teamGroupMsgSubtitle, ImageView teamIcon,
      Toolbar toolbar) {
    // The shown subclass passes 0, meaning no observable fields are registered.
    super(bindingComponent, root, localFieldCount);
    this.anyOtherTopic = anyOtherTopic;
    this.anyOtherTopicLayout = anyOtherTopicLayout;
    this.anyOtherTopicMsg = anyOtherTopicMsg;
    this.anyOtherTopicMsgSubtitle = anyOtherTopicMsgSubtitle;
    this.appBar = appBar;
    this.backButton = backButton;
    this.defaultToolbar = defaultToolbar;
    this.forumDiscussion = forumDiscussion;
    this.forumDiscussionLayout = forumDiscussionLayout;
    this.forumDiscussionMsg = forumDiscussionMsg;
    this.forumDiscussionMsgSubtitle = forumDiscussionMsgSubtitle;
    this.forumIcon = forumIcon;
    this.headerText = headerText;
    this.headerView = headerView;
    this.rootLayout = rootLayout;
    this.membersText = membersText;
    this.otherTopicIcon = otherTopicIcon;
    this.projectEvent = projectEvent;
    this.projectEventLayout = projectEventLayout;
    this.projectEventMsg = projectEventMsg;
    this.projectEventMsgSubtitle = projectEventMsgSubtitle;
    this.projectIcon = projectIcon;
    this.purposeOfTopic = purposeOfTopic;
    this.teamGroup = teamGroup;
    this.teamGroupLayout = teamGroupLayout;
    this.teamGroupMsg = teamGroupMsg;
    this.teamGroupMsgSubtitle = teamGroupMsgSubtitle;
    this.teamIcon = teamIcon;
    this.toolbar = toolbar;
  }
}
