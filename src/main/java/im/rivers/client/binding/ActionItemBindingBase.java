/*
 * Holds direct references to the four views of an action item layout on top of the data-binding
 * base class: a title TextView, an icon ImageView, a message TextView and a Button.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActionItemBindingBase extends ViewDataBinding {
  @NonNull
    public final TextView actionTitle;
  @NonNull
    public final ImageView iconIv;
  @NonNull
    public final TextView messageTv;
  @NonNull
    public final Button performButton;

  protected ActionItemBindingBase(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, int localFieldCount, @NonNull TextView actionTitle,
      @NonNull ImageView iconIv, @NonNull TextView messageTv, @NonNull Button performButton) {
    // Java requires the superclass to be built first; localFieldCount tells it how many observable
    // slots to reserve for later registrations.
    super(bindingComponent, root, localFieldCount);
    this.actionTitle = actionTitle;
    this.iconIv = iconIv;
    this.messageTv = messageTv;
    this.performButton = performButton;
  }
}
