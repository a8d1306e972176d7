/*
 * Collects the new user's phone number, display name, optional email and avatar in a
 * RegistrationInfo, validates them and registers the account through RiversApi. A successful
 * response leads to a contacts permission request, after which completeRegistration logs in
 * through SessionManager2 and waits for the session to initialise. Once it has, the group chat
 * manager's toggle callback clears the back stack and opens RosterFragment or
 * CreateFirstCubeFragment. The toggle listener is removed in onStop and reattached in onResume
 * once awaitingToggle is set, and each registration stage is reported to analytics.
 */
package im.rivers.client.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.firebase.iid.FirebaseInstanceId;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.RegisterUserResponse;
import im.rivers.backend.session.SessionManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ToggleListener;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.client.ImageLoader;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.AddPhotoDisplayNameFragmentBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.CameraGalleryPicker;
import im.rivers.client.groupchat.onboarding.CreateFirstCubeFragment;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.permissions.PermissionResultListener;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.util.EmailValidator;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.PhoneNumberValidator;
import im.rivers.client.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrationFragment extends CameraGalleryPicker implements UserInitializedListener {

    private static final String logTag = "a";
    /**
     * Read from arguments or saved state in onCreateView and written back in onSaveInstanceState,
     * always under the "registrationInfo" key.
     */
    private RegistrationInfo registrationInfo;
    private AddPhotoDisplayNameFragmentBinding binding;
    private AnalyticsManager analytics;
    /**
     * Set once onUserInitialized has run; onResume then reattaches the toggle listener that onStop
     * removed.
     */
    private boolean awaitingToggle;

    /**
     * Passes registrationInfo through the fragment arguments, which onCreateView reads in
     * preference to saved state.
     */
    public static RegistrationFragment newInstance(RegistrationInfo registrationInfo) {
        RegistrationFragment fragment = new RegistrationFragment();

        Bundle args = new Bundle();
        args.putSerializable("registrationInfo", registrationInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // analytics is read later by reportStatus and completeRegistration, so it has to be set
        // before either runs.
        analytics = AnalyticsManager.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("registrationInfo", registrationInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The getArguments() bundle takes priority; savedInstanceState is read only when getArguments() is null.
        if (getArguments() != null) {
            this.registrationInfo = (RegistrationInfo) getArguments().getSerializable("registrationInfo");
        }
        else if (savedInstanceState != null) {
            this.registrationInfo = (RegistrationInfo) savedInstanceState.getSerializable("registrationInfo");

        }

        binding = DataBindingUtil.inflate(
                inflater, R.layout.add_photo_display_name_fragment, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on each RegistrationInfo change: tidies the email field, then runs EmailValidator
        // on the nameEdit text and sets the submit control's state.
        registrationInfo.setChangeListener(new RegistrationInfo.OnChangeListener() {
            @Override
            public void onChanged() {
                String textEmail = binding.emailEdit.getText().toString();
                if (textEmail.startsWith(" ")) {
                    binding.emailEdit.setText(textEmail.trim());
                } else if (textEmail.endsWith("  ")) {
                    binding.emailEdit.setText(textEmail.substring(0, textEmail.length() - 1));
                    binding.emailEdit.setSelection(binding.emailEdit.getText().length());
                } else if (binding.emailEdit.getText().toString().trim().length() == 35) {
                    // errorContainer appears only when the trimmed email is exactly 35 characters
                    // and neither space rule fired.
                    binding.errorContainer.setVisibility(View.VISIBLE);
                } else {
                    binding.errorContainer.setVisibility(View.GONE);
                }
                String text = binding.nameEdit.getText().toString();
                binding.nameError.setVisibility(View.GONE);
                binding.emailValidationIcon.setVisibility(View.GONE);

                // isvalid stays true for empty text, so an empty field does not by itself disable
                // the control.
                boolean isvalid = true;
                if (!TextUtils.isEmpty(text) && !EmailValidator.isValidEmail(text)) {
                    binding.nameError.setVisibility(View.VISIBLE);
                    binding.nameError.setText(R.string.email_not_valid_message);
                    binding.emailValidationIcon.setVisibility(View.VISIBLE);
                    binding.emailValidationIcon.setImageResource(R.drawable.ic_validation_error_icon);
                    isvalid = false;
                } else if (!TextUtils.isEmpty(text) && EmailValidator.isValidEmail(text)) {
                    binding.nameError.setVisibility(View.GONE);
                    binding.emailValidationIcon.setVisibility(View.VISIBLE);
                    binding.emailValidationIcon.setImageResource(R.drawable.ic_validation_valid_icon);
                }

                // emailError acts as the submit control: it is enabled and coloured only when
                // emailEdit holds more than two characters and the check above passed.
                if (binding.emailEdit.getText().length() > 2 && isvalid) {
                    binding.emailError.setEnabled(true);
                    binding.emailError.setTextColor(getResources().getColor(R.color.rivers));
                } else {
                    binding.emailError.setEnabled(false);
                    binding.emailError.setTextColor(getResources().getColor(R.color.river_gray_d7));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        UserSession session = SessionManager2.getInstance().getSession();
        // Reattached here because onStop removes it; without this a toggle arriving after the
        // screen comes back would not navigate.
        if (awaitingToggle && session != null && session.getGroupChatManager() != null) {
            session.getGroupChatManager().setToggleListener(sessionCallback);
        }
        // The presenter is rebound on each resume so the layout shows the registrationInfo loaded
        // in onCreateView.
        binding.setPresenter(registrationInfo);
        binding.emailError.setOnClickListener(new View.OnClickListener() {
            // Checks run in order (phone, name, optional email, internet) and the first failure
            // shows a toast and stops, so nothing is sent unless all pass.
            public void onClick(View view) {
                // Show an error if we have no phone number
                if (!PhoneNumberValidator.isValidPhoneNumber(registrationInfo.phoneNumber)) {
                    NavigationManager.showToast(getString(R.string.phone_number_not_valid_message));
                    return;
                }

                // Show an error if we have no name
                if (registrationInfo.displayName == null || registrationInfo.displayName.isEmpty()) {
                    NavigationManager.showToast(getString(R.string.choose_name));
                    return;
                }

                // email is optional; only a non-empty value has to pass EmailValidator.
                if (registrationInfo.email != null && registrationInfo.email.length() > 0 && !EmailValidator.isValidEmail(registrationInfo.email)) {
                    NavigationManager.showToast(getString(R.string.email_not_valid_message));
                    return;
                }

                // Don't proceed if not connected to internet
                if (!hasInternet()) {
                    return;
                }
                // Only one leading zero is removed: "07700" becomes "7700", while "007" becomes
                // "07".
                if (registrationInfo.phoneNumber.startsWith("0")) {
                    registrationInfo.phoneNumber = registrationInfo.phoneNumber.substring(1);
                }

                // Without a Firebase token the control stays enabled so the user can tap again;
                // with one it is disabled before the request so a second tap cannot submit twice.
                if (!TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())) {
                    binding.emailError.setEnabled(false);
                    registerUser();
                }
                else {
                    NavigationManager.showToast(getString(R.string.waiting_for_token_message));
                }

            }
        });

        // The avatar, its placeholder and the edit button share one behaviour: hide the keyboard,
        // then ask for camera permission.
        binding.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(getActivity(), view);

                requestCameraPermissions();
            }
        });

        binding.placeholderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(getActivity(), view);

                requestCameraPermissions();
            }
        });

        binding.editAvatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(getActivity(), view);

                requestCameraPermissions();
            }
        });
    }

    @Override
    protected void onImageReady(String fileName) {
        // An empty or null path leaves the current avatar as it is.
        if (TextUtils.isEmpty(fileName))
            return;
        // The image path is kept through setVerificationCode and read back below for
        // saveAvatarUploadState.
        registrationInfo.setVerificationCode(fileName);
        binding.avatarImage.setVisibility(View.VISIBLE);
        binding.placeholderImage.setVisibility(View.INVISIBLE);
        ImageLoader.with(binding.avatarImage.getContext())
                .load(new File(fileName))
                .override(124)
                .into(binding.avatarImage);

        CommonUtils.saveAvatarUploadState(getContext(), true, registrationInfo.getVerificationCode());
    }

    private void registerUser() {
        BaseApiListener callback = new BaseApiListener() {
            @Override
            public void handleSuccess(Object result) {
                Log2.debug(logTag, "registerUser: Registration successful");
                RegisterUserResponse data = (RegisterUserResponse) result;

                // Both listeners lead to completeRegistration: onAllGranted when every permission
                // is granted, and the result callback when at least one is denied.
                OnAllGrantedListener onAllGrantedListener = new OnAllGrantedListener() {
                    @Override
                    public void onAllGranted() {
                        completeRegistration(data);
                    }
                };

                PermissionResultListener permissionCallback = new PermissionResultListener() {
                    @Override
                    public void onPermissionResults(int requestId, List<Permission> granted, List<Permission> denied, OnAllGrantedListener onAllGrantedListener) {
                        if (!denied.isEmpty()) {
                            completeRegistration(data);
                        }
                    }
                };

                requestContactsPermission(1, onAllGrantedListener, permissionCallback);
            }

            @Override
            public void handleError(String reason) {
                // Show a dialog with the error
               hideProgress();
                // The failure is reported before the activity check, so it is counted even when
                // the fragment is already detached.
                reportStatus(EventCategories.UploadState.Failed);

                // Building the dialog needs a live activity; a detached fragment stops here.
                if (getActivity() == null){
                    return;
                }

                AlertDialogBuilder alert = new AlertDialogBuilder(getActivity());

                // The dialog cannot be dismissed by back or by touching outside, so OK is the only
                // exit. OK removes this fragment and restarts with VerifyPhoneFragment using
                // the same registrationInfo.
                alert.setCancelOnTouchOutside(false);
                alert.setCancelable(false);
                alert.setTitleText(getActivity().getString(R.string.session_timeout));
                // A non-empty reason from the server is shown as is; an empty or null one falls
                // back to start_over_text.
                if (!TextUtils.isEmpty(reason)){
                    alert.setMessage(reason);
                } else {
                    alert.setMessage(getActivity().getString(R.string.start_over_text));
                }
                alert.setPositiveButton(getActivity().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationManager.getInstance().removeFragment(RegistrationFragment.this);

                        // Restart the registration process
                        NavigationManager.getInstance().addFragment(VerifyPhoneFragment.newInstance(registrationInfo), true);

                        alert.dismiss();
                    }
                });

                alert.show();
            }
        };

        // The progress bar shows and the submit control is disabled before the request, and
        // Initiated is reported once the call has been issued.
        showProgress();

        // phoneNumber is sent without the dial code; the two are joined only in
        // completeRegistration.
        RiversApi.getInstance(getContext()).registerUser(
                registrationInfo.phoneNumber,
                registrationInfo.email,
                registrationInfo.displayName,
                registrationInfo.getCountryIso(),
                StringUtils.getAppVersionName(getActivity()),
                callback,
                null,
                CommonUtils.getGroupReferrerLink(getContext())
        );

        reportStatus(EventCategories.UploadState.Initiated);
    }

    private void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.emailError.setEnabled(false);
    }

    private void hideProgress() {
        binding.progressBar.setVisibility(View.INVISIBLE);
        binding.emailError.setEnabled(true);
    }

    private void completeRegistration(RegisterUserResponse data) {
        SessionManager sessionManager = SessionManager2.getInstance();
        String appVersion = StringUtils.getAppVersionName(getActivity());

        // The login number is the dial code and phone number joined with no separator, for example
        // "+44" and "7700" give "+447700".
        sessionManager.login(
                data.username,
                data.password,
                registrationInfo.getDialCode() + registrationInfo.phoneNumber,
                registrationInfo.displayName,
                registrationInfo.getCountryIso());

        // Sync and the analytics event handler are set right after login, before Success is
        // reported.
        sessionManager.getSession().setSyncEnabled(true);
        sessionManager.getSession().setEventHandler(analytics);

        reportStatus(EventCategories.UploadState.Success);

        CommonUtils.saveClientVersion(getContext(), appVersion);

        // If the session is already initialised the handler runs now; otherwise it is registered
        // to run when initialisation completes.
        if (sessionManager.getSession().isInitialized()) {
            onUserInitialized(sessionManager.getSession());
        } else {
            sessionManager.getSession().addUserInitializedListener(this::onUserInitialized);
        }
    }

    @Override
    public void onUserInitialized(UserSession session) {
        ((MainActivity) getActivity()).onUserInitialized(session);
        // awaitingToggle lets onResume reattach the listener if the fragment stops and resumes
        // before the toggle arrives.
        awaitingToggle = true;
        session.getGroupChatManager().setToggleListener(sessionCallback);
    }

    private void reportStatus(EventCategories.UploadState status) {
        Map<String, String> map = new HashMap<>();
        // status holds the enum constant's name, for example "Failed".
        map.put("status", status.name());
        // Every status event carries email under "Email", even when it is null or empty.
        map.put("Email", registrationInfo.email);

        analytics.dispatch(EventCategories.EventType.CREATE_ACCOUNT, map);
    }

    private ToggleListener sessionCallback = new ToggleListener() {
        @Override
        public void onToggled(final boolean hasFirstTopic) {
            // Navigation is posted to the UI thread, whatever thread calls onToggled.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // clear the back stack and display the next screen
                    NavigationManager.getInstance().clearBackStack();
                    // With a first topic the user lands on RosterFragment; without one, on
                    // CreateFirstCubeFragment.
                    if (hasFirstTopic) {
                        NavigationManager.getInstance().replaceFragment(RosterFragment.newInstance(true), false);
                    } else {
                        NavigationManager.getInstance().replaceFragment(CreateFirstCubeFragment.newInstance(false), false);
                    }
                }
            });
        }
    };

    @Override
    public void onStop() {
        UserSession session = SessionManager2.getInstance().getSession();
        // Removing the listener while stopped keeps a toggle from navigating out of a stopped
        // fragment; onResume restores it when awaitingToggle is set.
        if (session != null && session.getGroupChatManager() != null) {
            session.getGroupChatManager().setToggleListener(null);
        }
        super.onStop();
    }
}
