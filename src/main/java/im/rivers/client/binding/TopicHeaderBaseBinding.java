/*
 * Declares the abstract data-binding base for a topic header. It stores the title TextView that a
 * concrete subclass resolves from its layout.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TopicHeaderBaseBinding extends ViewDataBinding {
  public final TextView titleText;

  protected TopicHeaderBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      TextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
  }
}
