/*
 * Abstract binding base holding the twelve view references of a file message layout plus the bound
 * GroupChatMessageViewModel. ChatFileMessageBinding extends it: its private constructor fills
 * these fields from the mapped views array, and its setItem stores the item here before it
 * schedules a rebind.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class ChatFileMessageBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final EmojiTextView messageText;

  @NonNull
  public final ImageView actionImage;

  @NonNull
  public final CircleProgressView progressView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView downloadButton;

  @NonNull
  public final ImageView statusBadge;

  @NonNull
  public final CircleProgressView uploadProgress;

  /**
   * Read by getItem and assigned in ChatFileMessageBinding.setItem, so it is null until an item is
   * set, or after a null item is set.
   */
  protected GroupChatMessageViewModel item;

  /**
   * Each view argument is kept in the matching public final field; the subclass decides which
   * layout view fills each slot.
   */
  protected ChatFileMessageBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, EmojiTextView messageText, ImageView actionImage,
      CircleProgressView progressView, FrameLayout contentFrame, TextView timeText,
      TextView timeLabel, ImageView statusIcon, ImageView menuButton, ImageView downloadButton,
      ImageView statusBadge, CircleProgressView uploadProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.messageText = messageText;
    this.actionImage = actionImage;
    this.progressView = progressView;
    this.contentFrame = contentFrame;
    this.timeText = timeText;
    this.timeLabel = timeLabel;
    this.statusIcon = statusIcon;
    this.menuButton = menuButton;
    this.downloadButton = downloadButton;
    this.statusBadge = statusBadge;
    this.uploadProgress = uploadProgress;
  }

  /**
   * Implemented by ChatFileMessageBinding to store, observe and rebind the item; null is allowed.
   */
  public abstract void setItem(@Nullable GroupChatMessageViewModel item);

  @Nullable
  public GroupChatMessageViewModel getItem() {
    return item;
  }
}
