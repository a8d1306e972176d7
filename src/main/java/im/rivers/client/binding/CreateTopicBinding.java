/*
 * Declares the views of the topic-creation screen and one bindable variable, groupInfo, which
 * holds a ConversationViewModel. The views include three floating action buttons, a search field
 * with a close button, an empty-state text and a list. The protected constructor stores each view.
 * A subclass implements setGroupInfo, keeps the model in groupInfo and derives visibility, text
 * and listeners from it.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.ConversationViewModel;

public abstract class CreateTopicBinding extends ViewDataBinding {
  public final FloatingActionButton createChannelButton;
  public final FloatingActionButton createTopicButton;
  public final FloatingActionButton fabCreateTopicOrChannel;
  public final RecyclerView contactList;
  public final RoundedImageView profileImage;
  public final EditText searchEditText;
  public final ImageView searchCloseButton;
  public final ImageView backgroundImage;
  public final TextView cubeName;
  public final TextView emptyText;
  public final Toolbar toolbar;
  // variables
  protected  ConversationViewModel groupInfo;
  public final AppBarLayout appBar;
  public final LinearLayout bottomContainer;
  public final LinearLayout defaultToolbar;
  public final FrameLayout contentFrame;
  public final CoordinatorLayout rootLayout;

  /**
   * Sixteen views arrive in this parameter order, which differs from the field order above; the
   * implementation casts array slots to match each position.
   */
  protected CreateTopicBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      AppBarLayout appBar, ImageView backgroundImage, FloatingActionButton createChannelButton,
      FloatingActionButton createTopicButton, TextView cubeName, LinearLayout defaultToolbar,
      FloatingActionButton fabCreateTopicOrChannel, LinearLayout bottomContainer,
      CoordinatorLayout rootLayout, FrameLayout contentFrame, TextView emptyText,
      RoundedImageView profileImage, EditText searchEditText, ImageView searchCloseButton,
      Toolbar toolbar, RecyclerView contactList) {
    super(bindingComponent, root, localFieldCount);
    this.appBar = appBar;
    this.backgroundImage = backgroundImage;
    this.createChannelButton = createChannelButton;
    this.createTopicButton = createTopicButton;
    this.cubeName = cubeName;
    this.defaultToolbar = defaultToolbar;
    this.fabCreateTopicOrChannel = fabCreateTopicOrChannel;
    this.bottomContainer = bottomContainer;
    this.rootLayout = rootLayout;
    this.contentFrame = contentFrame;
    this.emptyText = emptyText;
    this.profileImage = profileImage;
    this.searchEditText = searchEditText;
    this.searchCloseButton = searchCloseButton;
    this.toolbar = toolbar;
    this.contactList = contactList;
  }
  /**
   * The implementation registers the model for change callbacks, records it and schedules a
   * rebind.
   */
  public abstract void setGroupInfo(ConversationViewModel groupInfo);
}
