/*
 * Declares the abstract data-binding base for a media message row with image, caption, name and
 * size views and separate download and upload progress circles. A concrete subclass maps the
 * eleven views from its layout and hands them to the constructor in this fixed order. Several
 * parameters share a type, such as the five ImageView and two CircleProgressView parameters, so
 * swapped arguments still compile but bind the wrong views. The message field is written by the
 * subclass's setMessage and read back through getMessage.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class MediaItemBaseBinding extends ViewDataBinding {
  public final ImageView imageView;

  public final EmojiTextView captionText;

  public final ImageView typeIcon;

  public final CircleProgressView downloadProgress;

  public final FrameLayout previewContainer;

  public final TextView sizeText;

  public final TextView nameText;

  public final ImageView playIcon;

  public final ImageView thumbnail;

  public final ImageView badgeIcon;

  public final CircleProgressView uploadProgress;

  protected GroupChatMessageViewModel message;

  protected MediaItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      ImageView imageView, EmojiTextView captionText, ImageView typeIcon,
      CircleProgressView downloadProgress, FrameLayout previewContainer, TextView sizeText,
      TextView nameText, ImageView playIcon, ImageView thumbnail, ImageView badgeIcon,
      CircleProgressView uploadProgress) {
    super(bindingComponent, root, localFieldCount);
    this.imageView = imageView;
    this.captionText = captionText;
    this.typeIcon = typeIcon;
    this.downloadProgress = downloadProgress;
    this.previewContainer = previewContainer;
    this.sizeText = sizeText;
    this.nameText = nameText;
    this.playIcon = playIcon;
    this.thumbnail = thumbnail;
    this.badgeIcon = badgeIcon;
    this.uploadProgress = uploadProgress;
  }

  public abstract void setMessage(GroupChatMessageViewModel message);

  public GroupChatMessageViewModel getMessage() {
    return message;
  }

}
