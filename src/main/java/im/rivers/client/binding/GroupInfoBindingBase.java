/*
 * Holds typed, final references to the views of a group info screen, so callers reach them without
 * looking them up by id. A subclass resolves the views and passes them to the constructor, which
 * stores each one in its field once. ViewDataBinding supplies the rebind machinery.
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

import im.rivers.client.common.RoundedImageView;

public abstract class GroupInfoBindingBase extends ViewDataBinding {

  /**
   * The view arguments must line up slot by slot with this parameter list. Several share a type,
   * so a swap would still compile but bind the wrong view. The local field count goes straight to
   * ViewDataBinding and sets how many observed fields it can track.
   */
  protected GroupInfoBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
      , TextView addGuestHeader, AppBarLayout appbar, ImageView backButton, LinearLayout defaultToolbar,
      RoundedImageView groupAvatar, FrameLayout groupImage, TextView groupName,
      LinearLayout headerView, LinearLayout multipleTopicLayout, LinearLayout singleTopicLayout,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addGuestHeaderLayout = addGuestHeader;
    this.appbar = appbar;
    this.backButton = backButton;
    this.defaultToolbarLayout = defaultToolbar;
    this.groupAvatar = groupAvatar;
    this.groupImageLayout = groupImage;
    this.groupName = groupName;
    this.groupNameTextView = headerView;
    this.multipleTopicLayout = multipleTopicLayout;
    this.singleTopicLayout = singleTopicLayout;
    this.toolbar = toolbar;
  }
  /**
   * Holds the TextView passed in as addGuestHeader.
   */
  public final TextView addGuestHeaderLayout;
  
  public final AppBarLayout appbar;

  public final ImageView backButton;
  
  public final LinearLayout defaultToolbarLayout;

  public final RoundedImageView groupAvatar;
  
  public final FrameLayout groupImageLayout;
  
  public final TextView groupName;
  
  /**
   * Holds the LinearLayout passed in as headerView. It is a container, so only LinearLayout
   * methods apply to it.
   */
  public final LinearLayout groupNameTextView;
  
  public final LinearLayout multipleTopicLayout;

  public final LinearLayout singleTopicLayout;
  
  public final Toolbar toolbar;
}
