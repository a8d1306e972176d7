/*
 * Holds the views of a message row with an attachment, fixed at construction, and the current
 * message item. The subclass assigns the item through setItem and reads it when binding and on
 * clicks. getItem returns the same field. rowLayout and reactionsLayout receive views the subclass
 * finds by id; the rest are views it binds data to.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class TopicFileItemReplyReceiverBinding extends ViewDataBinding {
  public final RelativeLayout rowLayout;

  public final FrameLayout avatarFrame;

  public final ImageView statusIcon;

  public final EmojiTextView messageText;

  public final TextView senderText;

  public final TextView timeText;

  public final TextView dateText;

  public final LinearLayout reactionsLayout;

  public final LinearLayout attachmentLayout;

  public final TextView counterText;

  public final RoundedImageView avatar;

  /**
   * Null until setItem is first called; the subclass checks it for null before each use in binding
   * and avatar clicks.
   */
  protected GroupChatMessageViewModel item;

  /**
   * Only stores the views. _localFieldCount passes through to the base class, and the subclass
   * passes 1 for its single observed item.
   */
  protected TopicFileItemReplyReceiverBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rowLayout, FrameLayout avatarFrame, ImageView statusIcon,
      EmojiTextView messageText, TextView senderText, TextView timeText, TextView dateText,
      LinearLayout reactionsLayout, LinearLayout attachmentLayout, TextView counterText,
      RoundedImageView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rowLayout = rowLayout;
    this.avatarFrame = avatarFrame;
    this.statusIcon = statusIcon;
    this.messageText = messageText;
    this.senderText = senderText;
    this.timeText = timeText;
    this.dateText = dateText;
    this.reactionsLayout = reactionsLayout;
    this.attachmentLayout = attachmentLayout;
    this.counterText = counterText;
    this.avatar = avatar;
  }

  /**
   * TopicFileItemReplyReceiverBindingImpl registers the item for change tracking, marks it dirty and schedules a
   * rebind.
   */
  public abstract void setItem(GroupChatMessageViewModel item);

  public GroupChatMessageViewModel getItem() {
    return item;
  }

}
