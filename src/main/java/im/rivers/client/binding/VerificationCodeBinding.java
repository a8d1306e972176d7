/*
 * Declares the typed view handles for the verification-code screen, together with its two bindable
 * variables: a CounterItem code model and a RegistrationInfo view model. The constructor fills
 * every view field once, with values from the concrete subclass. The abstract setters let that
 * subclass store each variable in mCodeModel or mViewModel and react to it. Callers set both
 * variables and rely on the subclass to push their values into the views.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.login.CounterItem;
import im.rivers.client.login.RegistrationInfo;

public abstract class VerificationCodeBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView callMeButton;

  @NonNull
  public final EditText codeEditText;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final LinearLayout resendLayout;

  @NonNull
  public final TextView resendSmsText;

  @NonNull
  public final TextView callMeText;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final LinearLayout settingContainer;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView infoText;

  /**
   * Read by the subclass's binding pass. A null value is allowed, and the pass then leaves the
   * dependent views at their empty defaults.
   */
  protected CounterItem mCodeModel;

  /**
   * Same rules as mCodeModel. Its getters supply the number, error text and sending state that the
   * subclass shows.
   */
  protected RegistrationInfo mViewModel;

  protected VerificationCodeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageView backButton, TextView callMeButton, EditText codeEditText,
      LinearLayout errorLayout, TextView headerText, LinearLayout resendLayout,
      TextView resendSmsText, TextView callMeText, TextView timerText, LinearLayout settingContainer,
      Button submitButton, Toolbar toolbar, TextView infoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.backButton = backButton;
    this.callMeButton = callMeButton;
    this.codeEditText = codeEditText;
    this.errorLayout = errorLayout;
    this.headerText = headerText;
    this.resendLayout = resendLayout;
    this.resendSmsText = resendSmsText;
    this.callMeText = callMeText;
    this.timerText = timerText;
    this.settingContainer = settingContainer;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
    this.infoText = infoText;
  }

  /**
   * The implementation also stops observing the previous model and starts observing the new one.
   */
  public abstract void setCodeModel(@Nullable CounterItem codeModel);

  public abstract void setViewModel(@Nullable RegistrationInfo viewModel);
}
