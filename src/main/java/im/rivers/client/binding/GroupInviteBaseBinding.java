/*
 * Declares the views of the group invite link screen and the slot for its view model. The views
 * include the header, the toolbar, the two role radio buttons, the link text, the avatar and the
 * action buttons. A concrete binding resolves every view from the inflated layout, passes them all
 * to this constructor, and fills mViewModel through setViewModel. Callers get typed access to each
 * view through the public final fields. All bound text, visibility and click logic lives in the
 * subclass.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.groupview.GroupInviteLinkViewModel;

public abstract class GroupInviteBaseBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final ImageView backButton;

  public final TextView copyButton;

  public final ImageView clearButton;

  public final LinearLayout defaultToolbar;

  public final TextView inviteButton;

  public final TextView groupNameText;

  public final LinearLayout headerLayout;

  public final LinearLayout headerView;

  public final TextView inviteGroupLinkTitle;

  public final AppCompatRadioButton publicRadioButton;

  public final CardView noProfileImageCard;

  public final AppCompatRadioButton privateRadioButton;

  public final TextView shareButton;

  /**
   * Holds the last view model passed to setViewModel, or null before the first call; the subclass
   * reads it on each binding pass.
   */
  protected GroupInviteLinkViewModel mViewModel;

  public final ImageView exitButton;

  public final Toolbar toolbar;

  public final TextView sendLinkViaTxt;

  public final TextView linkText;

  public final RoundedImageView profileImage;

  public final ImageView editButton;

  /**
   * The parameter order differs from the order of the field declarations. A subclass must pass
   * views in exactly this parameter order, because swapping two views of the same type still
   * compiles but stores the wrong view in a field.
   */
  protected GroupInviteBaseBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, ImageView backButton, TextView inviteButton,
      TextView shareButton, LinearLayout defaultToolbar, TextView groupNameText,
      LinearLayout headerLayout, LinearLayout headerView, TextView inviteGroupLinkTitle,
      AppCompatRadioButton publicRadioButton, CardView noProfileImageCard,
      AppCompatRadioButton privateRadioButton, RoundedImageView profileImage, TextView copyButton,
      ImageView clearButton, TextView sendLinkViaTxt, TextView linkText, ImageView exitButton,
      Toolbar toolbar, ImageView editButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.backButton = backButton;
    this.inviteButton = inviteButton;
    this.shareButton = shareButton;
    this.defaultToolbar = defaultToolbar;
    this.groupNameText = groupNameText;
    this.headerLayout = headerLayout;
    this.headerView = headerView;
    this.inviteGroupLinkTitle = inviteGroupLinkTitle;
    this.publicRadioButton = publicRadioButton;
    this.noProfileImageCard = noProfileImageCard;
    this.privateRadioButton = privateRadioButton;
    this.profileImage = profileImage;
    this.copyButton = copyButton;
    this.clearButton = clearButton;
    this.sendLinkViaTxt = sendLinkViaTxt;
    this.linkText = linkText;
    this.exitButton = exitButton;
    this.toolbar = toolbar;
    this.editButton = editButton;
  }

  /**
   * Implementations must also register the view model for change notifications so that its
   * property changes trigger a rebind.
   */
  public abstract void setViewModel(GroupInviteLinkViewModel viewModel);
}
