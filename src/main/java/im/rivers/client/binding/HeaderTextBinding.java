/*
 * Holds the two views of a header layout, a root LinearLayout and the header TextView, which the
 * protected constructor stores for a subclass that finds them.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderTextBinding extends ViewDataBinding {
  public final LinearLayout rootLayout;
  public final TextView headerText;

  protected HeaderTextBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      LinearLayout rootLayout, TextView headerText) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.headerText = headerText;
  }
}
