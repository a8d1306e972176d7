/*
 * Declares the abstract data-binding base for a chat message row. A concrete subclass resolves the
 * nine views from its layout and passes them to the constructor, which stores them in public final
 * fields for direct access. The bound GroupChatMessageViewModel sits in a protected field that the
 * subclass's setMessage writes and getMessage returns, so callers can read back the row's current
 * message.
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

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class ChatItemBaseBinding extends ViewDataBinding {
  public final RelativeLayout rootLayout;

  public final FrameLayout container;

  public final ImageView avatar;

  public final ImageView thumbnail;

  public final EmojiTextView nameText;

  public final TextView timeText;

  public final TextView contentText;

  public final LinearLayout actionLayout;

  public final TextView actionText;

  protected GroupChatMessageViewModel message;

  protected ChatItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      RelativeLayout rootLayout, FrameLayout container, ImageView avatar,
      ImageView thumbnail, EmojiTextView nameText, TextView timeText, TextView contentText,
      LinearLayout actionLayout, TextView actionText) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.container = container;
    this.avatar = avatar;
    this.thumbnail = thumbnail;
    this.nameText = nameText;
    this.timeText = timeText;
    this.contentText = contentText;
    this.actionLayout = actionLayout;
    this.actionText = actionText;
  }

  public abstract void setMessage(GroupChatMessageViewModel message);

  /**
   * Returns whatever the subclass last stored in message, or null if nothing was stored.
   */
  public GroupChatMessageViewModel getMessage() {
    return message;
  }

}
