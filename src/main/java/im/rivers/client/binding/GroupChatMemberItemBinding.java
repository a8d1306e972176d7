/*
 * Exposes a member row's views as final public fields: checkbox, root container, divider line,
 * name text and avatar. It keeps the bound SelectableTopic in mItem. setItem is left to the
 * subclass, and getItem returns whatever was last stored there, or null before any item is set.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.groupchat.selecttopic.SelectableTopic;

public abstract class GroupChatMemberItemBinding extends ViewDataBinding {
  public final ImageView checkbox;

  public final ConstraintLayout root;

  public final View line;

  public final TextView nameText;

  public final ImageView avatar;

  protected SelectableTopic mItem;

  protected GroupChatMemberItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView checkbox, ConstraintLayout root, View line, TextView nameText, ImageView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.root = root;
    this.line = line;
    this.nameText = nameText;
    this.avatar = avatar;
  }

  public abstract void setItem(SelectableTopic item);

  public SelectableTopic getItem() {
    return mItem;
  }
}
