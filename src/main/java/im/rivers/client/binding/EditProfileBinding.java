/*
 * Declares the edit-profile screen's views as final public fields so screen code can reach them
 * directly. They include the app bar and toolbar, header and title texts, a name label with two
 * edit fields, three ProfileDataRowView rows, the profile and back images with selector and action
 * containers, a progress bar, a scroll view and a back-to-call view. The constructor only copies
 * each view argument into its field after ViewDataBinding is set up; the subclass decides which
 * inflated view fills each one.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.profile.ProfileDataRowView;
import im.rivers.client.profile.ProfileEditViewModel;
import im.rivers.client.videocall.BackToCallView;

public abstract class EditProfileBinding extends ViewDataBinding {
  public final TextView headerText;

  public final EditText displayNameEdit;

  public final AppBarLayout appBar;

  public final ImageView backButton;

  /**
   * backImage and profileImage share a type. In EditProfileBindingImpl only profileImage receives
   * data (click listener and avatar), while backImage is only looked up by id.
   */
  public final RoundedImageView backImage;

  public final BackToCallView backToCall;

  /**
   * emailRow, phoneRow and birthdayRow receive their values through ProfileDataRowView.setValue in
   * the subclass, not as plain text views.
   */
  public final ProfileDataRowView emailRow;

  public final TextView nameLabel;

  public final EditText nameEdit;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  public final View divider;

  public final Button doneButton;

  public final ProfileDataRowView phoneRow;

  public final RelativeLayout imageContainer;

  public final ImageView imageSelector;

  public final ProfileDataRowView birthdayRow;

  public final ConstraintLayout mainLayout;

  public final ImageView moreIcon;

  public final TextView toolbarTitle;

  public final RelativeLayout imageActions;

  public final RoundedImageView profileImage;

  public final ProgressBar progressBar;

  public final ScrollView scrollView;

  public final Toolbar toolbar;

  public final TextView titleLabel;

  /**
   * Assigned by the subclass's setProfile. While it is null, the subclass binds empty values: null
   * text, colour 0 and no click listener.
   */
  protected ProfileEditViewModel mProfile;

  /**
   * This parameter order is the contract the subclass constructor must follow when casting its
   * view slots. Reordering one side without the other mixes up fields of the same type, such as
   * the three ProfileDataRowView rows, and still compiles.
   */
  protected EditProfileBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView headerText, EditText displayNameEdit, AppBarLayout appBar, ImageView backButton,
      RoundedImageView backImage, BackToCallView backToCall, ProfileDataRowView emailRow,
      TextView nameLabel, EditText nameEdit, View divider, Button doneButton,
      ProfileDataRowView phoneRow, RelativeLayout imageContainer, ImageView imageSelector,
      ProfileDataRowView birthdayRow, ConstraintLayout mainLayout, ImageView moreIcon,
      TextView toolbarTitle, RelativeLayout imageActions, RoundedImageView profileImage,
      ProgressBar progressBar, ScrollView scrollView, Toolbar toolbar, TextView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
    this.displayNameEdit = displayNameEdit;
    this.appBar = appBar;
    this.backButton = backButton;
    this.backImage = backImage;
    this.backToCall = backToCall;
    this.emailRow = emailRow;
    this.nameLabel = nameLabel;
    this.nameEdit = nameEdit;
    this.divider = divider;
    this.doneButton = doneButton;
    this.phoneRow = phoneRow;
    this.imageContainer = imageContainer;
    this.imageSelector = imageSelector;
    this.birthdayRow = birthdayRow;
    this.mainLayout = mainLayout;
    this.moreIcon = moreIcon;
    this.toolbarTitle = toolbarTitle;
    this.imageActions = imageActions;
    this.profileImage = profileImage;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.titleLabel = titleLabel;
  }

  /**
   * In EditProfileBindingImpl this also registers the model for property-change callbacks and
   * schedules a rebind.
   */
  public abstract void setProfile(ProfileEditViewModel profile);
}
