/*
 * Declares the abstract binding for an unread-messages row: one TextView for the count, fixed at
 * construction, and a nullable UnreadMessageViewModel that subclasses set through setViewModel.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.chat.vm.UnreadMessageViewModel;

public abstract class UnreadMessageBinding extends ViewDataBinding {
  @NonNull
  public final TextView unreadCountText;
  @Nullable
  protected UnreadMessageViewModel mViewModel;

  protected UnreadMessageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
  , TextView unreadCountText
  ) {
    super(bindingComponent, root, localFieldCount);
    this.unreadCountText = unreadCountText;
  }
  /**
   * Returns the stored model, which is null until a subclass assigns one.
   */
  @Nullable
  public UnreadMessageViewModel getViewModel() {
        return mViewModel;
      }

  public abstract void setViewModel(@Nullable UnreadMessageViewModel viewModel);
}
