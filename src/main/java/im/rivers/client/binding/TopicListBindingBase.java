/*
 * Holds typed, final references to every view of the topic list screen, plus the binding of an
 * included chat options layout. A subclass resolves the views and passes them in alphabetical
 * parameter order, and the constructor stores each one once. The nested binding is also registered
 * with ViewDataBinding as contained, so its rebind requests pass through this binding. The fields
 * are public and are never reassigned after construction.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.videocall.BackToCallView;

public abstract class TopicListBindingBase extends ViewDataBinding {

  /**
   * The arguments must match this parameter list exactly. Many of them share a type, such as
   * TextView, LinearLayout or FrameLayout, so a swapped pair would compile but put the wrong view
   * in a field. The local field count is handed to ViewDataBinding unchanged.
   */
  protected TopicListBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
      , RelativeLayout advanceSearchPopup, RecyclerView advancedSearchMemberList,
      TextView allTopics, LinearLayout allTopicsHeaderLayout, AppBarLayout appbar,
      FrameLayout avatarLayout, ImageView backButton, BackToCallView backToCall,
      BottomNavigationView bottomNavigation, FrameLayout bottomNavigationCard,
      ImageView callMenu, ChatSwipeActionsBinding chatOptions, Button congratsOrWelcomeButton,
      TextView congratsOrWelcomeHeaderText, ImageView congratsOrWelcomeIcon,
      FrameLayout congratsOrWelcomeLayout, TextView congratsOrWelcomeMessageText,
      FloatingActionButton createChannelButton, FloatingActionButton createTopicButton,
      LinearLayout createTopicTooltip, Button createTopicTooltipFinish,
      LinearLayout createTopicTooltipLayout, TextView createTopicTooltipText,
      LinearLayout cubeInfoTooltip, LinearLayout cubeInfoTooltipLayout,
      Button cubeInfoTooltipNext, Button cubeInfoTooltipSkip, TextView cubeInfoTooltipText,
      LinearLayout defaultToolbar, FloatingActionButton fabCreateTopicOrChannel,
      RelativeLayout groupJustCreatedLayout, TextView groupJustCreatedText,
      LinearLayout guestLayout, TextView headerText, LinearLayout headerView,
      LinearLayout highlightedCreateTopic, LinearLayout highlightedCubeInfo, ImageView image,
      LinearLayout mainContent, TextView memberSelectCancelButton,
      TextView memberSelectClearButton, TextView memberSelectOkButton, TextView membersText,
      ConstraintLayout newGroupHintLayout, FrameLayout noProfileImage, TextView noResult,
      TextView noTopicHeader, TextView noTopicText, RoundedImageView profileImage,
      TextView result, ImageView roleImage, EditText searchBoxEditText, ImageView searchFilter,
      FrameLayout searchFrame, RecyclerView searchList, TextView searching,
      TextView selectionPopupTitle, ImageView taskMenu, TextView textView2, Toolbar toolbar,
      TextView tooltipHeaderText, RelativeLayout tooltipLayout, TextView tooltipMembersText,
      FrameLayout tooltipNoProfileImage, RoundedImageView tooltipProfileImage,
      FrameLayout tooltipProfileLayout, RecyclerView topicList, RelativeLayout undoArchive,
      ImageView undoImg, TextView undoText, View view, View view2, LinearLayout whiteImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advanceSearchPopup = advanceSearchPopup;
    this.advancedSearchMemberList = advancedSearchMemberList;
    this.allTopics = allTopics;
    this.allTopicsHeaderLayout = allTopicsHeaderLayout;
    this.appbar = appbar;
    this.avatarLayout = avatarLayout;
    this.backButton = backButton;
    this.backToCall = backToCall;
    this.bottomNavigation = bottomNavigation;
    this.bottomNavigationCard = bottomNavigationCard;
    this.callMenu = callMenu;
    this.chatOptions = chatOptions;
    // This call must come after the assignment above it, because it reads the field. It makes this
    // binding the container of chatOptions, so a rebind the child requests goes up to this binding
    // instead of being scheduled on its own.
    setContainedBinding(this.chatOptions);
    this.congratsOrWelcomeButton = congratsOrWelcomeButton;
    this.congratsOrWelcomeHeaderText = congratsOrWelcomeHeaderText;
    this.congratsOrWelcomeIcon = congratsOrWelcomeIcon;
    this.congratsOrWelcomeLayout = congratsOrWelcomeLayout;
    this.congratsOrWelcomeMessageText = congratsOrWelcomeMessageText;
    this.createChannelButton = createChannelButton;
    this.createTopicButton = createTopicButton;
    this.createTopicTooltip = createTopicTooltip;
    this.createTopicTooltipFinish = createTopicTooltipFinish;
    this.createTopicTooltipLayout = createTopicTooltipLayout;
    this.createTopicTooltipText = createTopicTooltipText;
    this.cubeInfoTooltip = cubeInfoTooltip;
    this.cubeInfoTooltipLayout = cubeInfoTooltipLayout;
    this.cubeInfoTooltipNext = cubeInfoTooltipNext;
    this.cubeInfoTooltipSkip = cubeInfoTooltipSkip;
    this.cubeInfoTooltipText = cubeInfoTooltipText;
    this.defaultToolbar = defaultToolbar;
    this.fabCreateTopicOrChannel = fabCreateTopicOrChannel;
    this.groupJustCreatedLayout = groupJustCreatedLayout;
    this.groupJustCreatedText = groupJustCreatedText;
    this.guestLayout = guestLayout;
    this.headerText = headerText;
    this.headerView = headerView;
    this.highlightedCreateTopic = highlightedCreateTopic;
    this.highlightedCubeInfo = highlightedCubeInfo;
    this.image = image;
    this.mainContent = mainContent;
    this.memberSelectCancelButton = memberSelectCancelButton;
    this.memberSelectClearButton = memberSelectClearButton;
    this.memberSelectOkButton = memberSelectOkButton;
    this.membersText = membersText;
    this.newGroupHintLayout = newGroupHintLayout;
    this.noProfileImage = noProfileImage;
    this.noResult = noResult;
    this.noTopicHeader = noTopicHeader;
    this.noTopicText = noTopicText;
    this.profileImage = profileImage;
    this.result = result;
    this.roleImage = roleImage;
    this.searchBoxEditText = searchBoxEditText;
    this.searchFilter = searchFilter;
    this.searchFrame = searchFrame;
    this.searchList = searchList;
    this.searching = searching;
    this.selectionPopupTitle = selectionPopupTitle;
    this.taskMenu = taskMenu;
    this.textView2 = textView2;
    this.toolbar = toolbar;
    this.tooltipHeaderText = tooltipHeaderText;
    this.tooltipLayout = tooltipLayout;
    this.tooltipMembersText = tooltipMembersText;
    this.tooltipNoProfileImage = tooltipNoProfileImage;
    this.tooltipProfileImage = tooltipProfileImage;
    this.tooltipProfileLayout = tooltipProfileLayout;
    this.topicList = topicList;
    this.undoArchive = undoArchive;
    this.undoImg = undoImg;
    this.undoText = undoText;
    this.view = view;
    this.view2 = view2;
    this.whiteImage = whiteImage;
  }
  /**
   * Filled by TopicListBindingImpl from slot 37, the view with id advance_search_popup.
   */
  public final RelativeLayout advanceSearchPopup;

  /**
   * This RecyclerView, searchList and topicList are three separate lists of the same type. Each
   * comes from its own slot (39, 36 and 22), so they cannot be swapped safely.
   */
  public final RecyclerView advancedSearchMemberList;
  
  public final TextView allTopics;

  public final LinearLayout allTopicsHeaderLayout;
  
  public final AppBarLayout appbar;

  public final FrameLayout avatarLayout;
  
  public final ImageView backButton;
  
  /**
   * A BackToCallView from the videocall package, taken from the view with id back_to_call.
   */
  public final BackToCallView backToCall;

  public final BottomNavigationView bottomNavigation;
  
  public final FrameLayout bottomNavigationCard;
  
  public final ImageView callMenu;
  
  /**
   * A nested binding, not a view. It wraps the views of the included chat_options layout, and
   * TopicListBindingImpl.executeBindings runs its pending bindings.
   */
  public final ChatSwipeActionsBinding chatOptions;
  
  public final Button congratsOrWelcomeButton;
  
  public final TextView congratsOrWelcomeHeaderText;
  
  public final ImageView congratsOrWelcomeIcon;
  
  public final FrameLayout congratsOrWelcomeLayout;
  
  public final TextView congratsOrWelcomeMessageText;
  
  /**
   * createChannelButton, createTopicButton and fabCreateTopicOrChannel are all
   * FloatingActionButtons, filled from slots 52, 53 and 54 respectively.
   */
  public final FloatingActionButton createChannelButton;
  
  public final FloatingActionButton createTopicButton;
  
  public final LinearLayout createTopicTooltip;
  
  public final Button createTopicTooltipFinish;

  public final LinearLayout createTopicTooltipLayout;
  
  public final TextView createTopicTooltipText;
  
  public final LinearLayout cubeInfoTooltip;
  
  public final LinearLayout cubeInfoTooltipLayout;
  
  /**
   * cubeInfoTooltipNext and cubeInfoTooltipSkip are both Buttons, from slots 68 and 67. Their
   * parameter order is the reverse of their slot order.
   */
  public final Button cubeInfoTooltipNext;
  
  public final Button cubeInfoTooltipSkip;
  
  public final TextView cubeInfoTooltipText;
  
  /**
   * Holds the LinearLayout from id default_toolbar, which is separate from the Toolbar in the
   * toolbar field.
   */
  public final LinearLayout defaultToolbar;
  
  public final FloatingActionButton fabCreateTopicOrChannel;

  public final RelativeLayout groupJustCreatedLayout;
  
  /**
   * Comes from the view with id group_just_created_tv, so the field name does not match the id.
   */
  public final TextView groupJustCreatedText;
  
  public final LinearLayout guestLayout;
  
  public final TextView headerText;
  
  public final LinearLayout headerView;
  
  public final LinearLayout highlightedCreateTopic;
  
  public final LinearLayout highlightedCubeInfo;
  
  public final ImageView image;

  public final LinearLayout mainContent;
  
  /**
   * The three member select controls are TextViews, not Buttons, even though they take cancel,
   * clear and ok roles.
   */
  public final TextView memberSelectCancelButton;
  
  public final TextView memberSelectClearButton;
  
  public final TextView memberSelectOkButton;

  public final TextView membersText;
  
  public final ConstraintLayout newGroupHintLayout;

  public final FrameLayout noProfileImage;
  
  public final TextView noResult;
  
  public final TextView noTopicHeader;
  
  public final TextView noTopicText;
  
  /**
   * profileImage and tooltipProfileImage are two separate RoundedImageViews, from slots 9 and 62.
   * Each has its own FrameLayout companion, noProfileImage and tooltipNoProfileImage.
   */
  public final RoundedImageView profileImage;
  
  public final TextView result;
  
  public final ImageView roleImage;
  
  /**
   * Comes from the camelCase id searchBoxEditText, slot 17. It is the only EditText in this
   * binding.
   */
  public final EditText searchBoxEditText;
  
  public final ImageView searchFilter;
  
  public final FrameLayout searchFrame;
  
  public final RecyclerView searchList;
  
  public final TextView searching;
  
  public final TextView selectionPopupTitle;
  
  public final ImageView taskMenu;

  /**
   * Holds the TextView from id textView2, slot 31.
   */
  public final TextView textView2;
  
  /**
   * This Toolbar contains the chat_options include, which is why TopicListBindingImpl clears its
   * tag along with the root's.
   */
  public final Toolbar toolbar;
  
  public final TextView tooltipHeaderText;
  
  public final RelativeLayout tooltipLayout;
  
  public final TextView tooltipMembersText;
  
  public final FrameLayout tooltipNoProfileImage;
  
  public final RoundedImageView tooltipProfileImage;
  
  public final FrameLayout tooltipProfileLayout;
  
  /**
   * The main list of this screen's RecyclerViews, filled from slot 22, id topic_list.
   */
  public final RecyclerView topicList;
  
  public final RelativeLayout undoArchive;
  
  public final ImageView undoImg;
  
  public final TextView undoText;
  
  /**
   * Typed only as View, from ids view and view2 (slots 29 and 30), so anything beyond base View
   * methods needs a cast.
   */
  public final View view;
  
  public final View view2;

  /**
   * A LinearLayout, despite its name, taken from id white_image in slot 28.
   */
  public final LinearLayout whiteImage;
}
