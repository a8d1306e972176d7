/*
 * Holds a toolbar and five views inside it, an icon, title, subtitle, action text and counter
 * text, which the protected constructor stores once for a subclass that finds them.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding extends ViewDataBinding {
  public final ImageView icon;
  public final TextView title;
  public final TextView subtitle;
  public final TextView actionText;
  public final TextView counterText;
  public final Toolbar toolbar;

  /**
   * Title comes first in the parameter list although icon is declared first, so callers must
   * follow the parameter order.
   */
  protected ToolbarBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView title,
      ImageView icon, TextView subtitle, TextView actionText, TextView counterText,
      Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.title = title;
    this.icon = icon;
    this.subtitle = subtitle;
    this.actionText = actionText;
    this.counterText = counterText;
    this.toolbar = toolbar;
  }
}
