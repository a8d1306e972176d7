/*
 * Declares the views of a name-editing screen as final fields set once in the constructor: title
 * and description texts, name and confirmation edit fields, a save button and a toolbar. It also
 * carries a protected RegistrationInfo field that subclasses can read.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.login.RegistrationInfo;

public abstract class EditNameBinding extends ViewDataBinding {
  public final TextView titleText;

  public final TextView descriptionText;

  public final EditText nameEdit;

  public final EditText confirmEdit;

  public final Button saveButton;

  public final Toolbar toolbar;

  /**
   * This class never assigns mViewModel, so it stays null unless a subclass sets it.
   */
  protected RegistrationInfo mViewModel;

  protected EditNameBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView descriptionText, EditText nameEdit, EditText confirmEdit,
      Button saveButton, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.nameEdit = nameEdit;
    this.confirmEdit = confirmEdit;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
  }

  /**
   * Left abstract; any storing of the RegistrationInfo or updating of views happens in the
   * subclass.
   */
  public abstract void setViewModel(RegistrationInfo viewModel);
}
