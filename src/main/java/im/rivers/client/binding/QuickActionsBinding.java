/*
 * Holds the quick-actions panel's views as final public fields set once in the constructor. For
 * each of the call, chat, notification, tasks and add actions there is an icon and its
 * LinearLayout container, plus text labels for notification and add. No data variables are
 * declared, so screen code drives these views directly.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class QuickActionsBinding extends ViewDataBinding {
  public final ImageView addIcon;

  public final LinearLayout addIconLayout;

  public final TextView addText;

  public final ImageView callIcon;

  public final LinearLayout callIconLayout;

  public final ImageView chatIcon;

  public final LinearLayout chatIconLayout;

  public final ImageView notificationIcon;

  public final LinearLayout notificationIconLayout;

  public final TextView notificationText;

  public final ImageView tasksIcon;

  public final LinearLayout tasksIconLayout;

  /**
   * Parameters come in alphabetical field order. With five ImageViews and five LinearLayouts of
   * matching types, a subclass passing slots in the wrong order still compiles but wires the wrong
   * view to a field.
   */
  protected QuickActionsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView addIcon, LinearLayout addIconLayout, TextView addText, ImageView callIcon,
      LinearLayout callIconLayout, ImageView chatIcon, LinearLayout chatIconLayout,
      ImageView notificationIcon, LinearLayout notificationIconLayout, TextView notificationText,
      ImageView tasksIcon, LinearLayout tasksIconLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addIcon = addIcon;
    this.addIconLayout = addIconLayout;
    this.addText = addText;
    this.callIcon = callIcon;
    this.callIconLayout = callIconLayout;
    this.chatIcon = chatIcon;
    this.chatIconLayout = chatIconLayout;
    this.notificationIcon = notificationIcon;
    this.notificationIconLayout = notificationIconLayout;
    this.notificationText = notificationText;
    this.tasksIcon = tasksIcon;
    this.tasksIconLayout = tasksIconLayout;
  }
}
