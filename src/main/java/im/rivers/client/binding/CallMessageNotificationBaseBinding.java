/*
 * Declares the call message notification layout's text view and its view model, and exposes the
 * model through getViewModel. Subclasses implement setViewModel so that storing a model also
 * refreshes messageText.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.rivers.client.chat.vm.CallMessageNotificationViewModel;

public abstract class CallMessageNotificationBaseBinding extends ViewDataBinding {
  public final TextView messageText;

  public CallMessageNotificationViewModel getViewModel() {
    return this.viewModel;
  }

  protected CallMessageNotificationViewModel viewModel;

  protected CallMessageNotificationBaseBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
  }

  public abstract void setViewModel(CallMessageNotificationViewModel viewModel);
}
