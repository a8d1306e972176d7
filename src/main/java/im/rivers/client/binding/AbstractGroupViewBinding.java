/*
 * Declares the shared shape of a group-member row binding: six view references fixed at
 * construction and one GroupMemberViewModel variable held in mGroupDetail. A concrete subclass,
 * such as GroupViewDetailBinding, supplies the views from its mapped array and implements
 * setGroupDetail to store the model and schedule a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.groupview.GroupMemberViewModel;

public abstract class AbstractGroupViewBinding extends ViewDataBinding {
  // variables
  protected GroupMemberViewModel mGroupDetail;
  // views
  public final TextView textPrimary;
  public final TextView textSecondary;
  public final TextView textTertiary;
  public final RelativeLayout layoutContainer;
  public final ImageView imageAvatar;
  public final RoundedImageView imageRounded;

  protected AbstractGroupViewBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    , TextView textPrimary
    , TextView textSecondary
    , TextView textTertiary
    , RelativeLayout layoutContainer
    , ImageView imageAvatar
    , RoundedImageView imageRounded
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textTertiary = textTertiary;
        this.layoutContainer = layoutContainer;
        this.imageAvatar = imageAvatar;
        this.imageRounded = imageRounded;
  }
  public abstract void setGroupDetail(GroupMemberViewModel groupDetail);
  /**
   * Returns whatever the subclass last stored through setGroupDetail, or null before the first
   * call.
   */
  public GroupMemberViewModel getGroupDetail() {
    return mGroupDetail;
  }

}
