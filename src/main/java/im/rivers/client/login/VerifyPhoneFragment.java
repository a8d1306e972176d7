/*
 * Runs phone verification through RiversApi: a code request, by SMS through
 * unregisterConnectionReceiver or by call through requestCallOtp, then verifyOtp, then either
 * completeLogin or the registration screen. Each successful request stores its PNVResponse in
 * verificationResponse, whose method later picks the verify endpoint. Each request also restarts
 * the shared countdownTimer, which countdownTicker advances once a second on handler. Requests
 * need the non-empty push token read in onCreate, and the RegistrationInfo, the last response and
 * callAllowed survive recreation through the saved state. Each request and verification reports
 * Initiated, Success or Failed to analytics.
 */
package im.rivers.client.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.MyProfile;
import im.rivers.backend.model.PNVResponse;
import im.rivers.backend.session.SessionManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.VerificationCodeBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.permissions.PermissionResultListener;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Verification screen. It requests an SMS code as soon as its view is first built, lets the user resend
 * or ask for a call, and verifies the code. On success it either logs in an existing profile or
 * continues to registration.
 */
public class VerifyPhoneFragment extends BaseConnectionFragment {

  private static final String TAG = "h";
  /**
   * Bundle key for the serialized RegistrationInfo; the other two saved values use literal keys.
   */
  private final String stateKey = "registrationInfo";
  /**
   * One Handler runs the countdown, and onDestroyView removes pending ticks from it.
   */
  private Handler handler = new Handler();
  private VerificationCodeBinding binding;
  /**
   * Created again in each onCreateView and bound as the layout's code model; its seconds are set
   * to 30 when a code is requested and to 0 when a request fails.
   */
  private CounterItem countdownTimer;
  private RegistrationInfo registrationInfo;
  /**
   * Read in onCreate; when it is empty, neither code request is sent and a generic toast appears
   * instead.
   */
  private String pushToken;
  /**
   * Null until a code request succeeds or saved state restores it; verifyOtp will not send
   * anything while it is null.
   */
  private PNVResponse verificationResponse;
  /**
   * Set from the SMS request's response or from saved state; showCallOption reveals the call
   * button only when it is true.
   */
  private boolean callAllowed = false;
  /**
   * The last requested channel, "sms" or "call", reported as the source in OTP request analytics.
   */
  private String method = "sms";

  private final int resendDelaySeconds = 30;

  private Runnable countdownTicker = new Runnable() {

    @Override
    public void run() {
      // Reschedules itself while seconds remain positive and stops otherwise, so setting the
      // seconds to 0 ends the chain at its next run.
      if (countdownTimer.getSeconds() > 0) {
        countdownTimer.tick();
        handler.postDelayed(this, 1000);
      }

    }
  };

  public VerifyPhoneFragment() {

  }

  /**
   * registrationInfo goes into a field, not the arguments; after recreation onCreate restores it
   * from the saved state instead.
   */
  public static VerifyPhoneFragment newInstance(RegistrationInfo registrationInfo) {
    VerifyPhoneFragment fragment = new VerifyPhoneFragment();
    fragment.registrationInfo = registrationInfo;

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    binding = DataBindingUtil.inflate(inflater, R.layout.verify_phone_number_fragment, container, false);
    // The shared RegistrationInfo is the view model here too, so setSending and setErrorMessage
    // refresh this layout.
    binding.setViewModel(registrationInfo);
    countdownTimer = new CounterItem();
    binding.setCodeModel(countdownTimer);
    // Sends the first SMS code request, unless a recreated screen has its answer already. If
    // pushToken is empty, only a toast is shown and nothing is sent.
    if (verificationResponse == null) {
      unregisterConnectionReceiver();
    } else {
      // On a recreated screen that already has a response, only the call option is restored, and
      // no countdown is started.
      showCallOption();
    }
    // Wires the resend-SMS link; the three calls after it wire the call, submit and back buttons.
    registerConnectionReceiver();
    setupCallButton();
    setupVerifyButton();
    setupBackButton();

    binding.codeEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Any non-empty code enables submit; its length is not checked here.
        if (s.toString().length() == 0) {
          binding.submitButton.setEnabled(false);
        } else {
          binding.submitButton.setEnabled(true);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    return binding.getRoot();
  }

  private void setupBackButton() {
    binding.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
  }

  private void setupVerifyButton() {
    binding.submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        verifyOtp();
      }
    });
  }

  private void setupCallButton() {
    binding.callMeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This listener stays until showCallOption runs after an SMS response arrives and replaces
        // it with one that only requests the call. On a recreated screen showCallOption runs
        // first, so this listener wins there.
        requestCallOtp();
        registrationInfo.setSending(false);
      }
    });
  }

  private void registerConnectionReceiver() {
    binding.resendSmsText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sends a fresh SMS request, which restarts the countdown, and clears RegistrationInfo's
        // sending flag.
        unregisterConnectionReceiver();
        registrationInfo.setSending(false);
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The token and saved state are read before super.onCreate, so the fields are set before
    // onCreateView uses them.
    pushToken = FirebaseInstanceId.getInstance().getToken();

    if (savedInstanceState != null) {
      registrationInfo = (RegistrationInfo) savedInstanceState.getSerializable(stateKey);
      // Gson writes a null response as "null" and reads it back as null, so a screen saved before
      // any answer arrived requests an SMS code again when its view is rebuilt.
      verificationResponse = new Gson().fromJson(savedInstanceState.getString("verificationResponse"), PNVResponse.class);
      callAllowed = savedInstanceState.getBoolean("callAllowed");
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    binding.codeEditText.requestFocus();
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    // Stops the countdown so no tick runs against a view that is gone.
    handler.removeCallbacks(countdownTicker);
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable(stateKey, registrationInfo);
    outState.putString("verificationResponse", new Gson().toJson(verificationResponse));
    outState.putBoolean("callAllowed", callAllowed);
    super.onSaveInstanceState(outState);
  }

  private void unregisterConnectionReceiver() {
    if (!TextUtils.isEmpty(pushToken)) {
      BaseApiListener otpRequestListener = new BaseApiListener() {
        @Override
        public void handleSuccess(Object responseObj) {
          verificationResponse = (PNVResponse) responseObj;
          // Only the SMS response decides whether the call option appears. The UI step is skipped
          // when getContext() returns null.
          callAllowed = verificationResponse.getOtp_call_out_allowed();
          if (getContext() != null) {
            showCallOption();
          }

          Log2.debug(TAG, "initiateSms onAPISuccess ");
          binding.errorLayout.setVisibility(View.INVISIBLE);
          trackOtpRequest(EventCategories.UploadState.Success);
        }

        @Override
        public void handleError(String error) {
          Log2.debug(TAG, "initiateSms onAPIFailure: " + error);
          binding.errorLayout.setVisibility(View.VISIBLE);
          registrationInfo.setErrorMessage(error);
          trackOtpRequest(EventCategories.UploadState.Failed);
          // A failed request zeroes the countdown, so the ticker stops at its next run.
          countdownTimer.setSeconds(0);
        }

        @Override
        public void onBeforeError(ApiException e) {
          // A 403 error code also hides the resend, call and timer views and shows the limit
          // dialog.
          if (e.getApiError() != null && e.getApiError().getErrorCode() == 403) {
            showOtpLimitReached();
          }
        }
      };

      // The SMS request sends the full number, the dial code followed by the phone number,
      // together with the country ISO.
      RiversApi.getInstance(getContext())
          .requestSmsOtp(pushToken, registrationInfo.getDialCode() + registrationInfo
              .getPhoneNumber(), registrationInfo.getCountryIso(), otpRequestListener);

      // Set right after the request is dispatched, so the Initiated event below and the later
      // callbacks report "sms" unless a call request changes it in between.
      method = "sms";
      registrationInfo.setVerificationMethod(method);

      binding.errorLayout.setVisibility(View.INVISIBLE);
      countdownTimer.setSeconds(resendDelaySeconds);
      // Pending ticks are removed before posting, which keeps a single tick chain; without it,
      // repeated resends would tick faster than once a second.
      handler.removeCallbacks(countdownTicker);
      handler.postDelayed(countdownTicker, 1000);
      trackOtpRequest(EventCategories.UploadState.Initiated);
    } else {
      NavigationManager.showToast(getString(R.string.something_went_wrong));
    }
  }

  private void showOtpLimitReached() {
    binding.resendLayout.setVisibility(View.GONE);
    binding.callMeText.setVisibility(View.GONE);
    binding.timerText.setVisibility(View.GONE);
    // The dialog is shown only while the fragment is attached, but the views are hidden either
    // way.
    if (isAdded()) {
      final AlertDialogBuilder dialog = new AlertDialogBuilder(getContext());
      dialog.setDismissible(false);
      dialog.setMessageText(getString(R.string.maximum_otp_request_reached));
      dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
        }
      });
      dialog.show();
    }
  }

  private void requestCallOtp() {
    if (!TextUtils.isEmpty(pushToken)) {
      BaseApiListener signUpListener = new BaseApiListener() {
        @Override
        public void handleSuccess(Object responseObj) {
          // A call response replaces the SMS one, so verifyOtp then follows this response's
          // method; callAllowed is left as it was.
          verificationResponse = (PNVResponse) responseObj;
          Log2.debug(TAG, "initiateCall onAPISuccess ");
          binding.errorLayout.setVisibility(View.INVISIBLE);
          trackOtpRequest(EventCategories.UploadState.Success);
        }

        @Override
        public void handleError(String error) {
          countdownTimer.setSeconds(0);
          Log2.debug(TAG, "initiateCall onAPIFailure: " + error);
          registrationInfo.setErrorMessage(error);
          binding.errorLayout.setVisibility(View.VISIBLE);
          trackOtpRequest(EventCategories.UploadState.Failed);
        }

        @Override
        public void onBeforeError(ApiException e) {
          if (e.getApiError() != null && e.getApiError().getErrorCode() == 403) {
            showOtpLimitReached();
          }
        }
      };
      // Starts the same 30-second countdown as an SMS request, and it starts before the call is
      // requested.
      countdownTimer.setSeconds(30);
      handler.removeCallbacks(countdownTicker);
      handler.postDelayed(countdownTicker, 1000);

      RiversApi.getInstance(getContext())
          .requestCallOtp(pushToken, registrationInfo.getDialCode() + registrationInfo
              .getPhoneNumber(), registrationInfo.getCountryIso(), signUpListener);

      binding.errorLayout.setVisibility(View.INVISIBLE);
      NavigationManager.showToast(getString(R.string.wait_for_call));

      method = "call";
      registrationInfo.setVerificationMethod(method);

      trackOtpRequest(EventCategories.UploadState.Initiated);
    } else {
      NavigationManager.showToast(getString(R.string.something_went_wrong));
    }
  }

  private void showCallOption() {
    // When calls are not allowed this does nothing, and the button's visibility stays as the
    // layout set it.
    if (callAllowed) {
      binding.callMeButton.setVisibility(View.VISIBLE);
      binding.callMeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          requestCallOtp();
        }
      });
    }
  }

  private void verifyOtp() {
    String verificationCode = binding.codeEditText.getText().toString();

    // The connection check comes before the response and code checks.
    if (!hasInternet()) {
      return;
    }

    // Needs both a response from a code request and a typed code; otherwise only a generic toast
    // is shown.
    if (verificationResponse != null && !TextUtils.isEmpty(verificationCode)) {


      // Disabled so the code is not submitted twice; only handleError enables it again.
      binding.submitButton.setEnabled(false);

      BaseApiListener otpListener = new BaseApiListener() {
        @Override
        public void handleSuccess(Object resultObj) {
          trackOtpVerification(EventCategories.UploadState.Success);
          binding.errorLayout.setVisibility(View.INVISIBLE);

          if (resultObj instanceof PNVResponse) {
            final PNVResponse response = (PNVResponse) resultObj;

            final MyProfile profile = response.getProfile();
            // A profile in the response means an existing account, which logs in after the
            // contacts permission step with the flag saved false. Without a profile the flag is
            // saved true and the flow falls through to registration.
            if (profile != null) {
              loginWithPermissions(profile);
              CommonUtils.saveCaptionApiNeedsCall(getContext(), false);
              return;
            } else {
              CommonUtils.saveCaptionApiNeedsCall(getContext(), true);
            }
          }

          // Also reached when the result is not a PNVResponse, in which case the flag is left
          // unchanged. The sign-up screen is removed before the registration screen is added.
          NavigationManager.getInstance().removeFragmentByTag(SignupFragment.class.getSimpleName());
          NavigationManager.getInstance()
              .addFragment(RegistrationFragment.newInstance(registrationInfo), true);
        }

        @Override
        public void handleError(String error) {
          binding.submitButton.setEnabled(true);
          binding.errorLayout.setVisibility(View.VISIBLE);
          registrationInfo.setErrorMessage(error);
          trackOtpVerification(EventCategories.UploadState.Failed);
          Log2.debug(TAG, "verifyOTP onAPIFailure: " + error);
        }

      };

      String referrer = CommonUtils.getGroupReferrerLink(getContext());

      // Lowercased before comparing, so "SMS" also selects verifySmsOtp, and any other method goes
      // to the callout endpoint. Both verify calls pass the phone number without the dial code,
      // plus the country ISO.
      if (verificationResponse.getMethod().toLowerCase().equals("sms")) {
        RiversApi.getInstance(getContext())
            .verifySmsOtp(null, referrer,
                registrationInfo.phoneNumber,
                registrationInfo.getCountryIso(), verificationCode,
                StringUtils.getAppVersionName(getActivity()), otpListener);
      } else {
        RiversApi.getInstance(getContext()).verifyCalloutOtp(null, referrer,
            registrationInfo.phoneNumber,
            registrationInfo.getCountryIso(),
            verificationCode, StringUtils.getAppVersionName(getActivity()), otpListener);
      }

      trackOtpVerification(EventCategories.UploadState.Initiated);
    } else {
      NavigationManager.showToast(getString(R.string.something_went_wrong));
    }
  }

  private void trackOtpRequest(EventCategories.UploadState state) {
    Map<String, String> params = new HashMap<>();
    params.put("source", method);
    params.put("status", state.name());

    // Error text is added only for failures. It is whatever setErrorMessage last stored, and each
    // handleError stores its error just before tracking.
    if(state== EventCategories.UploadState.Failed){
      params.put("Error", registrationInfo.getErrorMessage());
    }

    AnalyticsManager.getInstance()
        .dispatch(EventCategories.EventType.OTP_Request, params);
  }

  private void trackOtpVerification(EventCategories.UploadState state) {
    Map<String, String> params = new HashMap<>();
    params.put("status", state.name());

    if(state== EventCategories.UploadState.Failed){
      params.put("Error", registrationInfo.getErrorMessage());
    }

    AnalyticsManager.getInstance()
        .dispatch(EventCategories.EventType.OTP_Verification, params);
  }

  private void loginWithPermissions(MyProfile profile) {


    // Request code 1 identifies this contacts permission request.
    final int contactsRequestCode = 1;
    final OnAllGrantedListener onAllGrantedListener = new OnAllGrantedListener() {
      @Override
      public void onAllGranted() {
        completeLogin(profile);
      }
    };
    final PermissionResultListener permissionResultListener = new PermissionResultListener() {
      @Override
      public void onPermissionResults(int requestCode, List<Permission> permissionsGranted,
                                      List<Permission> permissionsRejected,
                                      OnAllGrantedListener onAllGrantedListener) {

        // Login goes ahead either way: onAllGranted covers the case where everything is granted,
        // and this listener acts only when at least one permission was rejected.
        final boolean allGranted = permissionsRejected.isEmpty();
        if (!allGranted) {
          completeLogin(profile);
        }

      }
    };

    requestContactsPermission(contactsRequestCode, onAllGrantedListener, permissionResultListener);
  }

  /**
   * The session login comes first, then the init listeners, then the navigation. The host must be
   * MainActivity, because the result of getActivity() is cast to it.
   */
  private void completeLogin(MyProfile profile) {

    String app_version = StringUtils.getAppVersionName(getActivity());


    // Logs in with the profile's username, password and display name, the full number (dial code
    // followed by phone number) and the country ISO.
    SessionManager usm = SessionManager2.getInstance();
    usm.login(profile.getUsername(),
        profile.getPassword(),
        registrationInfo.getDialCode() + registrationInfo.phoneNumber,
        profile.getDisplayName(),
        registrationInfo.getCountryIso());

    AnalyticsManager.initTracker(true);

    // If the session is already initialized, the activity is told at once; otherwise it is told
    // later through the listener.
    if (usm.getSession().isInitialized()) {
      ((MainActivity) getActivity()).onUserInitialized(usm.getSession());
    } else {
      usm.getSession().addUserInitializedListener(((MainActivity) getActivity())::onUserInitialized);
    }
    usm.getSession().setEventHandler(AnalyticsManager.getInstance());

    CommonUtils.saveClientVersion(getContext(), app_version);

    // Removes the sign-up screen and this one, then shows RosterFragment through replaceFragment
    // with false.
    NavigationManager.getInstance().removeFragmentByTag(SignupFragment.class.getSimpleName());
    NavigationManager.getInstance().removeFragment(this);
    final RosterFragment fragment = new RosterFragment();
    NavigationManager.getInstance().replaceFragment(fragment, false);
  }
}
