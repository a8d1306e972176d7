/*
 * Holds a container and two text views, fixed at construction, and the message item they show. The
 * subclass assigns the item through setItem and fills the views from it.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class ReceiptBinding extends ViewDataBinding {
  public final FrameLayout container;

  public final TextView titleText;

  public final TextView detailText;

  /**
   * Assigned only by the subclass's setItem and read by its executeBindings; null until the first
   * call.
   */
  protected GroupChatMessageViewModel item;

  protected ReceiptBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, TextView titleText, TextView detailText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.titleText = titleText;
    this.detailText = detailText;
  }

  public abstract void setItem(GroupChatMessageViewModel item);

  public GroupChatMessageViewModel getItem() {
    return item;
  }

}
