/*
 * Holds the view references of a chat settings layout, including two nested bindings for included
 * layouts, plus a TopicInfoViewModel slot that concrete subclasses fill. A subclass passes every
 * view once through the protected constructor, and after that the public fields never change.
 * getItem returns whatever model a subclass has stored in item.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.common.MenuRowView;
import im.rivers.client.groupchat.topic.TopicInfoViewModel;
import im.rivers.client.videocall.BackToCallView;

public abstract class ChatSettingsBaseBinding extends ViewDataBinding {

  public final AppBarLayout appBar2;

  public final BackToCallView backToCall;

  public final RelativeLayout contentLayout;

  public final TextView footerText;

  public final LinearLayout groupHeaderLayout;

  public final ImageView imageView;

  /**
   * This field is protected so a subclass's setItem can assign it. It starts null, so getItem
   * returns null until a model is stored.
   */
  protected TopicInfoViewModel item;

  public final ImageView leftIcon;

  public final QuickActionsBinding menuBinding;

  public final MenuRowView menuRow;

  public final TextView titleText;

  public final Toolbar toolbar;

  public final SearchIconLayoutBinding statusBinding;

  public final RecyclerView recyclerView;

  public final TextView subtitleText;

  public final ImageView rightIcon;

  public final TextView headerText;

  public final MenuRowView firstMenuRow;

  public final MenuRowView secondMenuRow;

  public final TextView captionText;

  public final ImageView actionIcon;

  /**
   * localFieldCount tells ViewDataBinding how many observable slots the subclass will register.
   * The view arguments are stored exactly as passed, so a subclass must supply them in this
   * parameter order.
   */
  protected ChatSettingsBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      AppBarLayout appBar2, ImageView imageView, BackToCallView backToCall, TextView titleText,
      LinearLayout groupHeaderLayout, RelativeLayout contentLayout, MenuRowView menuRow,
      TextView subtitleText, SearchIconLayoutBinding statusBinding, RecyclerView recyclerView,
      ImageView leftIcon, ImageView rightIcon, QuickActionsBinding menuBinding,
      TextView footerText, MenuRowView firstMenuRow, MenuRowView secondMenuRow, Toolbar toolbar,
      TextView headerText, TextView captionText, ImageView actionIcon) {
    super(bindingComponent, root, localFieldCount);
    this.appBar2 = appBar2;
    this.imageView = imageView;
    this.backToCall = backToCall;
    this.titleText = titleText;
    this.groupHeaderLayout = groupHeaderLayout;
    this.contentLayout = contentLayout;
    this.menuRow = menuRow;
    this.subtitleText = subtitleText;
    this.statusBinding = statusBinding;
    // Registers the nested status binding with this binding as its container. menuBinding gets the
    // same call right after its field is set.
    setContainedBinding(statusBinding);
    this.recyclerView = recyclerView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.menuBinding = menuBinding;
    setContainedBinding(menuBinding);
    this.footerText = footerText;
    this.firstMenuRow = firstMenuRow;
    this.secondMenuRow = secondMenuRow;
    this.toolbar = toolbar;
    this.headerText = headerText;
    this.captionText = captionText;
    this.actionIcon = actionIcon;
  }

  /**
   * Returns the field as last assigned by a subclass, or null if nothing was assigned.
   */
  public TopicInfoViewModel getItem() {
    return this.item;
  }

  /**
   * Each subclass implements this; getItem only returns what the subclass assigns to item.
   */
  public abstract void setItem(TopicInfoViewModel item);
}
