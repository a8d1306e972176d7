/*
 * Holds the six views of a message row, fixed at construction: bubble, time, name and message
 * texts, content layout and a rounded avatar. It also holds the message item that the subclass
 * assigns through setItem.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class TopicDeleteMessageItemReceiverBinding extends ViewDataBinding {
  public final FrameLayout bubbleLayout;

  public final TextView timeText;

  public final TextView nameText;

  public final TextView messageText;

  public final ConstraintLayout contentLayout;

  public final RoundedImageView avatar;

  /**
   * Written only by the subclass's setItem; its executeBindings and click handling read it.
   */
  protected GroupChatMessageViewModel item;

  protected TopicDeleteMessageItemReceiverBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bubbleLayout, TextView timeText, TextView nameText, TextView messageText,
      ConstraintLayout contentLayout, RoundedImageView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bubbleLayout = bubbleLayout;
    this.timeText = timeText;
    this.nameText = nameText;
    this.messageText = messageText;
    this.contentLayout = contentLayout;
    this.avatar = avatar;
  }

  /**
   * TopicDeleteMessageItemReceiverBindingImpl registers the item, marks it dirty and schedules a rebind.
   */
  public abstract void setItem(GroupChatMessageViewModel item);

  /**
   * Returns the last item passed to setItem, or null before the first call.
   */
  public GroupChatMessageViewModel getItem() {
    return item;
  }

}
