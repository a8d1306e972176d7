/*
 * Declares a header layout's root LinearLayout and its title TextView as public final fields,
 * filled once by a concrete binding's constructor; it binds no variables.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderBaseBinding extends ViewDataBinding {
  public final LinearLayout rootLayout;

  public final TextView titleText;

  protected HeaderBaseBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout rootLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }
}
