/*
 * Collects the dial code and phone number for sign-up, then passes a RegistrationInfo to the
 * verification screen. The country starts from the network's country ISO, can be picked in
 * CountrySelectFragment, or is found from a dial code typed into nameEdit. updateCountry is where
 * the ISO and dial code are stored and the country label is set, and unless the user typed the
 * code it writes the code back into nameEdit. The countryEdited flag carries the fact that the
 * user typed it into updateCountry, which resets it on each call. Field changes re-run
 * updateSubmitButton, and the save button validates the number before opening VerifyPhoneFragment.
 */
package im.rivers.client.login;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import im.rivers.backend.log.Log2;
import im.rivers.client.R;
import im.rivers.client.binding.EditNameBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.CountryNames;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.PhoneNumberValidator;

public class SignupFragment extends BaseConnectionFragment {

  private EditNameBinding binding;
  private RegistrationInfo registrationInfo;
  /**
   * True only between a user-typed dial code and the updateCountry call it triggers; updateCountry
   * always sets it back to false.
   */
  private boolean countryEdited;
  /**
   * Kept so onResume can remove the previous watcher before adding a new one; without that, each
   * resume would stack another watcher on the same field.
   */
  private TextWatcher nameWatcher;
  private TextWatcher confirmWatcher;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    KeyboardUtils.hideKeyboard(getActivity());
    binding = DataBindingUtil.inflate(inflater, R.layout.signup_screen_fragment, container, false);

    return binding.getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    binding.nameEdit.requestFocus();

    // A new view model is made each time the view is built; it is bound to the layout in onResume.
    registrationInfo = new RegistrationInfo();
    // Set here, before the binding in onResume, because the view model forwards text changes to
    // this listener.
    registrationInfo.setChangeListener(new RegistrationInfo.OnChangeListener() {

      @Override
      public void onChanged() {
        updateSubmitButton();
      }
    });

    // Any failure in this lookup is caught and logged, and the screen then starts with no country
    // chosen.
    try {
      countryEdited = false;
      String countryIso = ((TelephonyManager) getContext()
          .getSystemService(Context.TELEPHONY_SERVICE))
          .getNetworkCountryIso()
          .toUpperCase();
      if (!TextUtils.isEmpty(countryIso)) {
        final String countryCode = CountryNames.getDialCode(countryIso);
        final String countryLabel = CountryNames.getCountryLabel(countryIso);
        Country country = new Country(countryLabel, countryCode, countryIso);
        // countryEdited was just set to false, so updateCountry also writes the dial code into
        // nameEdit.
        updateCountry(country);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    hasInternet();

    binding.confirmEdit.requestFocus();
  }

  private void updateSubmitButton() {

    // Enabled only when a country ISO and dial code are stored and the trimmed confirmEdit text
    // has 5 to 15 characters: "12345" passes, "1234" and a 16-character entry do not.
    if (TextUtils.isEmpty(registrationInfo.getCountryIso())
        || TextUtils.isEmpty(registrationInfo.getDialCode())
        || TextUtils.isEmpty(binding.confirmEdit.getText().toString())
        || binding.confirmEdit.getText().toString()
            .trim().length() < 5 || binding.confirmEdit.getText().toString()
        .trim().length() > 15) {
      binding.saveButton.setEnabled(false);
    } else {
      binding.saveButton.setEnabled(true);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    binding.descriptionText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        binding.confirmEdit.clearFocus();
        binding.nameEdit.clearFocus();
        // The picker's callback goes through updateCountry with countryEdited false, so nameEdit
        // receives the new dial code, and then focus and the keyboard return to confirmEdit.
        CountrySelectFragment countrySelect = CountrySelectFragment
            .newInstance(new CountrySelectFragment.OnCountrySelectedListener() {
              @Override
              public void onCountrySelected(Country country, Fragment source) {
                updateCountry(country);
                binding.confirmEdit.requestFocus();
                KeyboardUtils.showKeyboard(getActivity());
              }
            });
        NavigationManager.getInstance().addFragment(countrySelect, true);
      }
    });

    binding.setViewModel(registrationInfo);
    binding.saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Despite the name, this validates the number and opens the verification screen.
        registerConnectionReceiver();
      }
    });

    binding.nameEdit.removeTextChangedListener(nameWatcher);
    binding.nameEdit.addTextChangedListener(nameWatcher = new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence inputText, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence inputText, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable inputText) {
        // The field holds a dial code such as "+44". Text without a leading plus is rewritten, and
        // that setText fires this watcher again with the plus in place, so the second pass takes
        // the else branch.
        final String protoPhoneNumber = inputText.toString();

        if (!protoPhoneNumber.startsWith("+")) {
          int indexOfPlus = protoPhoneNumber.indexOf('+');

          int cursorPos;

          // Cursor examples: "4" gives cursorPos 1 and becomes "+4" with the cursor at 2; "4+4"
          // has its plus at 1 and becomes "+44" with the cursor at 2; "44" gives 0 and becomes
          // "+44" with the cursor at 1.
          if (indexOfPlus == -1 && protoPhoneNumber.length() == 1) {
            cursorPos = 1;
          } else if (indexOfPlus != -1) {
            cursorPos = indexOfPlus;
          } else {
            cursorPos = 0;
          }

          // Either prepend it with a +
          // or remove the ones in the wrong place
          String phoneNumber = protoPhoneNumber.replaceAll("\\+", "");
          binding.nameEdit.setText("+" + phoneNumber);
          binding.nameEdit.setSelection(cursorPos + 1);
        } else {
          // A lone "+" clears the stored country, which shows the invalid-country label, and the
          // check below then disables saving.
          if (protoPhoneNumber.length() == 1) {
            binding.nameEdit.setSelection(1);
            countryEdited = true;
            updateCountry(null);
          } else {
            // Otherwise the whole text is looked up as a dial code; no match clears the country.
            final String countryIso = CountryNames.findIsoByDialCode(protoPhoneNumber);
            if (TextUtils.isEmpty(countryIso)) {
              updateCountry(null);
            } else if (!countryIso.equals(registrationInfo.getCountryIso()) && !protoPhoneNumber
                .equals(registrationInfo.getDialCode())) {
              // A match is applied only when both the ISO and the typed text differ from what is
              // stored. countryEdited stops updateCountry from overwriting what the user typed.
              // The same check ends the loop when updateCountry itself writes the code, because by
              // then the ISO already matches.
              countryEdited = true;
              final String countryLabel = CountryNames.getCountryLabel(countryIso);
              Country country = new Country(countryLabel, protoPhoneNumber, countryIso);
              updateCountry(country);
            }
          }
        }

        // Runs on every edit, including the nested pass caused by setText above.
        updateSubmitButton();
      }
    });

    binding.confirmEdit.removeTextChangedListener(confirmWatcher);
    binding.confirmEdit.addTextChangedListener(confirmWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-checks the 5 to 15 character rule on every keystroke in confirmEdit.
        updateSubmitButton();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // Show the keyboard
    KeyboardUtils.showKeyboard(getActivity());
  }

  /**
   * Order matters: the ISO and dial code are stored before nameEdit is rewritten, because that
   * rewrite re-enters the nameEdit watcher, which then sees a matching ISO and leaves the country
   * alone. A null country clears both values and shows the invalid-country label.
   */
  private void updateCountry(Country country) {
    if (country != null) {
      registrationInfo.setCountryIso(country.getIsoCode());
      registrationInfo.setDialCode(country.getDialCode());

      // Label is the flag emoji, two spaces, then the country name.
      final String description =
          country.getFlagEmoji() + "  " + country.getName();
      binding.descriptionText.setText(description);

      // Do not replace phone number - user edited it.
      if (!countryEdited) {
        binding.nameEdit.setText(country.getDialCode());
        // The cursor goes to the end so typing continues after the code.
        binding.nameEdit.setSelection(binding.nameEdit.getText().length());
      }

      onCountryCleared();
    } else {
      registrationInfo.setCountryIso(null);
      registrationInfo.setDialCode(null);

      showInvalidCountry();
    }

    // Reset on every path, so a user-typed flag never carries over into a later update from the
    // picker or the network ISO.
    countryEdited = false;
  }

  private void onCountryCleared() {
  }

  private void showInvalidCountry() {
    binding.descriptionText.setText(getString(R.string.invalid_country_code));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Log2.debug("Tag", "onDestroyView: ");
    // After this the field is null until onCreateView inflates the layout again.
    binding.unbind();
    binding = null;
  }

  private void registerConnectionReceiver() {
    // Validates the phone number held by the view model, not text read from the edit field here.
    if (!PhoneNumberValidator.isValidPhoneNumber(registrationInfo.phoneNumber)) {
      NavigationManager.showToast(getString(R.string.phone_number_not_valid_message));
      return;
    }
    // Without a connection nothing more happens in this method.
    if (hasInternet()) {
      KeyboardUtils.hideKeyboard(getActivity());

      // Only one leading zero is dropped: "0712345" becomes "712345" and "00712" becomes "0712";
      // the dial code is stored separately.
      if (registrationInfo.phoneNumber.startsWith("0")) {
        registrationInfo.phoneNumber = registrationInfo.phoneNumber.substring(1);
      }

      // The same RegistrationInfo instance goes to the verification screen, so both screens share
      // its values.
      VerifyPhoneFragment verificationFragment =
          VerifyPhoneFragment.newInstance(registrationInfo);
      NavigationManager.getInstance().addFragment(verificationFragment, true);
    }
  }
}
