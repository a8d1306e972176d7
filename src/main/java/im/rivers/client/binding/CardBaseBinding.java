/*
 * Declares the common view fields and the presenter slot for a data-bound card that shows an
 * image, an avatar, a badge, a title and a subtitle. Each view reference is passed in once through
 * the constructor and kept in a final field. Binding the presenter to those views is left to the
 * concrete subclass.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.cubeselect.TopicRequestModel;

public abstract class CardBaseBinding extends ViewDataBinding {
  public final ImageView imageView;

  public final ConstraintLayout containerLayout;

  public final TextView titleText;

  public final RoundedImageView avatar;

  public final ImageView badgeImage;

  public final TextView subtitleText;

  /**
   * Protected so that the subclass implementing setPresenter can store the presenter here and read
   * it back when it binds.
   */
  protected TopicRequestModel mPresenter;

  protected CardBaseBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, ConstraintLayout containerLayout,
      TextView titleText, RoundedImageView avatar, ImageView badgeImage, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.containerLayout = containerLayout;
    this.titleText = titleText;
    this.avatar = avatar;
    this.badgeImage = badgeImage;
    this.subtitleText = subtitleText;
  }

  /**
   * The subclass decides which views and events depend on the presenter and schedules the rebind.
   */
  public abstract void setPresenter(TopicRequestModel presenter);
}
