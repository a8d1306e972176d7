/*
 * Declares a label and two image views for one FilterTag; subclasses implement setItem and bind
 * the tag's values into these views.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.taskulu.filter.tags.FilterTag;

public abstract class ItemImageBinding extends ViewDataBinding {
  /**
   * Null until a subclass's setItem stores the tag it binds.
   */
  protected FilterTag item;

  public final TextView label;

  public final ImageView avatar;

  public final ImageView icon;

  protected ItemImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView label, ImageView avatar, ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
    this.avatar = avatar;
    this.icon = icon;
  }

  public abstract void setItem(FilterTag item);
}
