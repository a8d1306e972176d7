/*
 * Holds the sign-up form's values for data binding and is passed whole from the sign-up screen to
 * the verification screen, which also saves and restores it through Serializable. Bound text
 * changes reach the owning fragment through the single OnChangeListener, so setChangeListener must
 * be called before the first edit. Only the sending flag and the error message notify bound views
 * when they change; the other setters just store values. The phone strings shown to the user are
 * built from the dial code followed by the phone number.
 */
package im.rivers.client.login;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;

import java.io.Serializable;
import java.util.Locale;

public class RegistrationInfo extends BaseObservable implements Serializable {

  public String displayName;
  public String phoneNumber;
  public String email;
  private String countryIso;
  private String dialCode;
  private String verificationCode;
  /**
   * Defaults to "sms"; VerifyPhoneFragment overwrites it with "sms" or "call" each time it
   * requests a code.
   */
  private String verificationMethod = "sms";

  private String errorMessage;

  private boolean sending = false;

  /**
   * Transient, so a deserialized copy, such as the one VerifyPhoneFragment restores, has no
   * listener until setChangeListener is called again.
   */
  private transient OnChangeListener changeListener;

  public void setChangeListener(OnChangeListener changeListener) {
    this.changeListener = changeListener;
  }

  /**
   * Has the same parameters as TextWatcher.onTextChanged so a layout can bind it to an edit field;
   * it ignores the arguments and only asks the listener to re-evaluate the form, which in
   * SignupFragment re-checks the save button.
   */
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    changeListener.onChanged();
  }

  /** The data-binding classes call setCountryCode and getCountryCode by name; both hold the display name. */
  public void setCountryCode(String displayName) {
    this.displayName = displayName;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getCountryCode() {
    return displayName;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setCountryIso(String countryIso) {
    this.countryIso = countryIso;
  }

  public String getCountryIso() {
    return countryIso;
  }

  public void setDialCode(String dialCode) {
    this.dialCode = dialCode;
  }

  public String getDialCode() {
    return dialCode;
  }

  public String getVerificationCode() {
    return verificationCode;
  }

  public void setVerificationCode(String verificationCode) {
    this.verificationCode = verificationCode;
  }

  /** The data-binding classes call getCountryName and setCountryName by name; both hold the email. */
  public String getCountryName() {
    return email;
  }

  public void setCountryName(String email) {
    this.email = email;
  }

  /**
   * A drawable fetched this way starts with empty bounds, so a square of the camera dimension is
   * set to give it a size when drawn.
   */
  public Drawable getCameraIcon() {
    Drawable cameraIcon = ContextCompat.getDrawable(RiverApplication.getInstance(),
        R.drawable.ic_camera_alt_black_24_px);
    int cameraSize = RiverApplication.getInstance().getResources()
        .getDimensionPixelSize(R.dimen.camera);
    cameraIcon.setBounds(new Rect(0, 0, cameraSize, cameraSize));
    return cameraIcon;
  }

  public CharSequence getFormattedNumber() {
    // formatNumber gets the whole number with the dial code in front and the string form of
    // Locale.US as its default country; when it returns null the method returns the literal
    // "Error".
    String formattedNumber = PhoneNumberUtils
        .formatNumber(dialCode + phoneNumber, String.valueOf(Locale.US));

    if (formattedNumber == null) {
      return "Error";
    }

    // Digits are then localized by the calendar text helper, so the result may not use ASCII
    // digits.
    return CalendarManager.getInstance().getTextHelper().localizeDigits(formattedNumber);
  }

  public CharSequence getSpacedNumber() {
    String formattedNumber = PhoneNumberUtils
        .formatNumber(dialCode + phoneNumber, String.valueOf(Locale.US));

    if (formattedNumber == null) {
      return "Error";
    }

    // Same as getFormattedNumber except hyphens become spaces, so "+1 650-555-0100" becomes "+1
    // 650 555 0100".
    String numberWithSpaces = formattedNumber.replace("-", " ");

    return CalendarManager.getInstance().getTextHelper().localizeDigits(numberWithSpaces);
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void onSendClicked(View ignored) {
    // Repeat clicks are ignored while sending is true; it goes back to false only through
    // setSending(false).
    if (sending) {
      return;
    }

    sending = true;
    // Uses the same property id as setSending, so the same bound views refresh either way.
    notifyPropertyChanged(224);
  }

  public boolean isSending() {
    return sending;
  }

  public void setSending(boolean sending) {
    this.sending = sending;
    notifyPropertyChanged(224);
  }

  public void setErrorMessage(String errorMsg) {
    errorMessage = errorMsg;
    // Notifies under its own property id so views showing the error refresh.
    notifyPropertyChanged(167);
  }

  public void setVerificationMethod(String verificationMethod) {
    this.verificationMethod = verificationMethod;
  }

  /**
   * Fixed limits exposed to the layout: 35 for general input and 15 for the phone number.
   */
  public int getMaxInputLength() {
    return 35;
  }

  public int getMaxPhoneLength() {
    return 15;
  }

  public interface OnChangeListener {
    void onChanged();
  }
}
