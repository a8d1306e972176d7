/*
 * Holds the single count TextView of a small layout, assigned by the protected constructor; the
 * root view is not exposed as a field here.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class InviteCountBinding extends ViewDataBinding {
  public final TextView inviteCount;

  protected InviteCountBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      TextView inviteCount) {
    super(bindingComponent, root, localFieldCount);
    this.inviteCount = inviteCount;
  }
}
