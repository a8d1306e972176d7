/*
 * Declares the abstract data-binding base for a received image or file message row. It holds the
 * eight views a concrete subclass resolves from its layout and the GroupChatMessageViewModel that
 * the subclass's setMessage stores. getMessage returns that model, or null before one is set.
 * Arguments are matched by position, and sizeText, dateText and nameText share the TextView type,
 * so a swapped order still compiles.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class TopicImageItemReceiverBaseBinding extends ViewDataBinding {
  public final EmojiTextView titleText;

  public final CircleProgressView progressView;

  public final ImageView iconView;

  public final RelativeLayout overlayLayout;

  public final TextView sizeText;

  public final TextView dateText;

  public final TextView nameText;

  public final RoundedImageView avatar;

  protected GroupChatMessageViewModel message;

  protected TopicImageItemReceiverBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      EmojiTextView titleText, CircleProgressView progressView, ImageView iconView,
      RelativeLayout overlayLayout, TextView sizeText, TextView dateText, TextView nameText,
      RoundedImageView avatar) {
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
    this.progressView = progressView;
    this.iconView = iconView;
    this.overlayLayout = overlayLayout;
    this.sizeText = sizeText;
    this.dateText = dateText;
    this.nameText = nameText;
    this.avatar = avatar;
  }

  public abstract void setMessage(GroupChatMessageViewModel message);

  public GroupChatMessageViewModel getMessage() {
    return message;
  }

}
