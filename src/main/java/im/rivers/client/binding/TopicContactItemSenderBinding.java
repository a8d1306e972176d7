package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

/**
 * Holds the views of a contact row and the item they show. TopicContactItemSenderBindingImpl does the actual
 * binding. Views are fixed at construction and never reassigned.
 */
public abstract class TopicContactItemSenderBinding extends ViewDataBinding {
  public final ImageButton contactButton;

  public final RelativeLayout contactIcon;

  public final ImageView actionIcon;

  public final FrameLayout container;

  public final ImageView statusIcon;

  public final TextView contentText;

  public final TextView titleText;

  protected GroupChatMessageViewModel item;

  protected TopicContactItemSenderBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageButton contactButton, RelativeLayout contactIcon,
      ImageView actionIcon, FrameLayout container, ImageView statusIcon, TextView contentText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactButton = contactButton;
    this.contactIcon = contactIcon;
    this.actionIcon = actionIcon;
    this.container = container;
    this.statusIcon = statusIcon;
    this.contentText = contentText;
    this.titleText = titleText;
  }

  /**
   * TopicContactItemSenderBindingImpl registers the item for change tracking, marks it dirty and schedules a
   * rebind.
   */
  public abstract void setItem(GroupChatMessageViewModel item);

  /**
   * Last item passed to setItem; null before the first call.
   */
  public GroupChatMessageViewModel getItem() {
    return item;
  }

}
