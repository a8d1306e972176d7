/*
 * Abstract binding base that holds the nine view references of an audio message layout and the
 * GroupChatMessageViewModel bound to them. Subclasses supply setItem, while getItem reads the
 * shared protected field.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class ChatAudioMessageBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final CircleProgressView loadingProgress;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final RoundedImageView cover;

  @NonNull
  public final FrameLayout controlsFrame;

  /**
   * Only subclass code writes this field, and getItem returns it, so it stays null until a
   * subclass stores an item.
   */
  protected GroupChatMessageViewModel item;

  /**
   * Keeps each view the subclass passes in, in the matching public final field; the first three
   * arguments go straight to ViewDataBinding.
   */
  protected ChatAudioMessageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView thumbImage, CircleProgressView loadingProgress,
      FrameLayout overlayFrame, TextView durationText, ImageView playIcon, SeekBar progressBar,
      RoundedImageView cover, FrameLayout controlsFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.thumbImage = thumbImage;
    this.loadingProgress = loadingProgress;
    this.overlayFrame = overlayFrame;
    this.durationText = durationText;
    this.playIcon = playIcon;
    this.progressBar = progressBar;
    this.cover = cover;
    this.controlsFrame = controlsFrame;
  }

  /**
   * Subclasses bind the given item, which may be null, to the views above.
   */
  public abstract void setItem(@Nullable GroupChatMessageViewModel item);

  @Nullable
  public GroupChatMessageViewModel getItem() {
    return item;
  }
}
