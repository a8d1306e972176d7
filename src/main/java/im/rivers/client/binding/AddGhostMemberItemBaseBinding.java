/*
 * Declares the abstract data-binding base for a selectable contact row. It holds the checkbox,
 * avatar, name and status views that a concrete subclass maps from its layout, and the contact
 * that the subclass's setContact stores for binding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.invite.SelectableContactItem;

public abstract class AddGhostMemberItemBaseBinding extends ViewDataBinding {
  public final CheckBox checkBox;

  public final RoundedImageView avatar;

  public final TextView nameText;

  public final TextView statusText;

  protected SelectableContactItem contact;

  /**
   * Only subclasses can construct it. They pass the views already resolved from the inflated
   * layout and the number of observed fields.
   */
  protected AddGhostMemberItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      CheckBox checkBox, RoundedImageView avatar, TextView nameText, TextView statusText) {
    super(bindingComponent, root, localFieldCount);
    this.checkBox = checkBox;
    this.avatar = avatar;
    this.nameText = nameText;
    this.statusText = statusText;
  }

  public abstract void setContact(SelectableContactItem contact);

}
