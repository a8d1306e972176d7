/*
 * Declares the views of a row bound from a ForwardItem: a container, two RoundedImageViews, a row
 * layout, a checkbox, two texts and an icon. The constructor only stores the views passed in.
 * Subclasses implement setContact; in ContactItemBindingImpl it assigns the contact field that
 * getContact returns.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.share.ForwardItem;

public abstract class ForwardItemBinding extends ViewDataBinding {
  /**
   * Null until a subclass's setContact stores a value; subclasses read it when binding.
   */
  protected ForwardItem contact;

  public final LinearLayout container;

  public final RoundedImageView avatar;

  public final RelativeLayout row;

  public final RoundedImageView badge;

  public final CheckBox checkBox;

  public final TextView name;

  public final TextView subtitle;

  public final ImageView icon;

  protected ForwardItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, RoundedImageView avatar, RelativeLayout row,
      RoundedImageView badge, CheckBox checkBox, TextView name, TextView subtitle, ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.avatar = avatar;
    this.row = row;
    this.badge = badge;
    this.checkBox = checkBox;
    this.name = name;
    this.subtitle = subtitle;
    this.icon = icon;
  }

  public abstract void setContact(ForwardItem contact);

  /**
   * Returns the stored ForwardItem, or null before any contact has been set.
   */
  public ForwardItem getContact() {
    return contact;
  }
}
