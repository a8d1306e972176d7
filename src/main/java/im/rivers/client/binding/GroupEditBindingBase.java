/*
 * Holds final references to the thirteen views of a group-edit screen. They cover the app bar,
 * toolbar, back button and header, a progress bar, the group image with its placeholder frame and
 * edit button, name and description fields with a line view, a done button and a root layout. A
 * subclass supplies them once through the constructor.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.common.RoundedImageView;

public abstract class GroupEditBindingBase extends ViewDataBinding {
  @NonNull
    public final AppBarLayout appbar;
  @NonNull
    public final ImageView avatarEditButton;
  @NonNull
    public final ImageView backButton;
  @NonNull
    public final EditText description;
  @NonNull
    public final Button doneButton;
  @NonNull
    public final EditText editGroupName;
  @NonNull
    public final RoundedImageView groupImage;
  @NonNull
    public final TextView headerTitle;
  @NonNull
    public final View lineDescription;
  /**
   * This field keeps the name root for the RelativeLayout argument; the View handed to the
   * superclass is named rootView in the constructor to keep the two apart.
   */
  @NonNull
    public final RelativeLayout root;
  @NonNull
    public final FrameLayout noProfileImage;
  @NonNull
    public final ProgressBar progressBar;
  @NonNull
    public final Toolbar toolbar;

  /**
   * Parameters are positional, and several share a type (two ImageViews, two EditTexts), so
   * callers must keep this order exactly.
   */
  protected GroupEditBindingBase(@Nullable DataBindingComponent bindingComponent,
      @NonNull View rootView, int localFieldCount, @NonNull AppBarLayout appbar,
      @NonNull ImageView avatarEditButton, @NonNull ImageView backButton,
      @NonNull EditText description, @NonNull Button doneButton, @NonNull EditText editGroupName,
      @NonNull RoundedImageView groupImage, @NonNull TextView headerTitle,
      @NonNull View lineDescription, @NonNull RelativeLayout root,
      @NonNull FrameLayout noProfileImage, @NonNull ProgressBar progressBar,
      @NonNull Toolbar toolbar) {
    // The superclass is built first and reserves localFieldCount observable slots before the
    // fields are assigned.
    super(bindingComponent, rootView, localFieldCount);
    this.appbar = appbar;
    this.avatarEditButton = avatarEditButton;
    this.backButton = backButton;
    this.description = description;
    this.doneButton = doneButton;
    this.editGroupName = editGroupName;
    this.groupImage = groupImage;
    this.headerTitle = headerTitle;
    this.lineDescription = lineDescription;
    this.root = root;
    this.noProfileImage = noProfileImage;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }
}
