/*
 * Holds direct references to a dialog's button-row views as final public fields: two dividers, the
 * clear and done buttons, and a text view. They are stored once at construction so callers can
 * reach them without looking them up. The concrete subclass supplies the views, and this class
 * binds no data.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class DialogButtonsBinding extends ViewDataBinding {
  public final View buttonsDivider;

  public final View buttonsVerticalDivider;

  public final TextView clearButton;

  public final TextView doneButton;

  public final TextView textView;

  protected DialogButtonsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      View buttonsDivider, View buttonsVerticalDivider, TextView clearButton, TextView doneButton,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonsDivider = buttonsDivider;
    this.buttonsVerticalDivider = buttonsVerticalDivider;
    this.clearButton = clearButton;
    this.doneButton = doneButton;
    this.textView = textView;
  }
}
