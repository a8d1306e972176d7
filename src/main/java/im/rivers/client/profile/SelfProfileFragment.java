/*
 * Shows the signed-in user's own profile and lets them edit it in place. Once the session is
 * initialized, onUserInitialized creates a ProfileEditViewModel and binds it to the layout. Text
 * watchers on the name field, the about field and three data rows record every field that differs
 * from the model into pendingChanges, and that map drives the save button. Entering edit mode
 * locks the view model against incoming updates. Saving validates the name and email, hands any
 * newly picked avatar to the profile cache's upload path, and submits the remaining changes.
 * Leaving edit mode, by saving or by pressing back, unlocks the model and clears pending changes,
 * while a call listener keeps the back-to-call banner in step with the active call.
 */
package im.rivers.client.profile;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import com.twilio.video.RemoteParticipant;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallListener;
import im.rivers.backend.call.CallState;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.EditProfileBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.CameraGalleryPicker;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.util.KeyboardUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelfProfileFragment extends CameraGalleryPicker implements UserInitializedListener {


    /**
     * Set by newInstance and carried across fragment recreation through onSaveInstanceState and
     * onCreate under usernameKey. It is the contact id the view model is built for.
     */
    private String username;
    private final String usernameKey = "username";
    private ProfileEditViewModel viewModel;
    private final String avatarKey = "avatar";
    /**
     * True only between enterEditMode and exitEditMode or a cancelling back press. Every text
     * watcher returns early while it is false, so text set in code by refreshFields or data
     * binding never lands in pendingChanges.
     */
    private boolean editing;
    private EditProfileBinding binding;
    private UserSession currentUser = null;
    /**
     * Maps the keys "name", "about", "email", "position", "company" and avatarKey to trimmed new
     * values and is submitted to updateProfile as is. For avatarKey the value is a picked file
     * path, or "" after a removal. Insertion order is kept.
     */
    private Map<String, String> pendingChanges = new LinkedHashMap<>();
    /**
     * Set when a save starts and cleared on success, on error or in exitEditMode. It makes
     * repeated taps on the done button return early instead of submitting twice.
     */
    private boolean saving;
    /**
     * These two hold the avatar as it was before the first avatar change of an edit session.
     * handleBackPressed uses them to put it back when the edit is cancelled.
     */
    private String savedAvatarPath = "";
    private String savedAvatarSalt = "";
    private boolean avatarUploaded; // set once a new avatar has been handed off for upload

    /**
     * Only call-state changes matter here. Each one re-checks whether a call is active and shows
     * or hides the back-to-call banner.
     */
    private CallListener listener = new CallListener() {
        @Override
        public void onCallStateChanged(Call call, CallState callState, Exception exc) {
            updateVerifiedBadge();
        }

        @Override
        public void onParticipantConnected(RemoteParticipant participant) {
        }

        @Override
        public void onParticipantDisconnected(RemoteParticipant participant) {
        }

        @Override
        public void onParticipantReconnected(RemoteParticipant participant) {
        }
    };

    public static SelfProfileFragment newInstance(String username) {
        SelfProfileFragment fragment = new SelfProfileFragment();
        fragment.username = username;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a username that would otherwise be lost because newInstance sets a plain field.
        if (savedInstanceState != null) {
            username = savedInstanceState.getString(usernameKey);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(usernameKey, username);
    }

    @Override
    public void onDestroyView() {
        // The listener is only registered once onUserInitialized has run, so removal is guarded by
        // currentUser being set.
        if (currentUser != null && currentUser.getCallManager() != null) {
            currentUser.getCallManager().removeCallListener(listener);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.self_profile_fragment,
                container,
                false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the session is already initialized, the view model is created synchronously here.
        // Otherwise viewModel stays null until the session calls back, and the watchers and clicks
        // below rely on edit mode, which can only be entered from the menu after that.
        UserSession userSession = SessionManager2.getInstance().getSession();
        if (userSession.isInitialized()) {
            onUserInitialized(userSession);
        } else {
            userSession.addUserInitializedListener(this);
        }
        // Starts read-only. Edit controls appear only through enterEditMode.
        setEditable(false);
        bindBackClick();
        bindSaveClick();
        bindEditClick();
        bindAvatarClick();
        // Attaches the change watchers for the name field, the about field and the three profile
        // rows.
        unregisterConnectionReceiver();
    }

    private void unregisterConnectionReceiver() {
        // Compares the trimmed text with the model's display name and drops the "name" entry on a
        // match, so typing back the original value disables save again. For example, with the name
        // "Ann", typing "Ann " trims to "Ann" and removes the entry. The read-only label mirrors
        // the edit live.
        binding.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editing) return;

                if (viewModel.getDisplayName().trim().equals(s.toString().trim())) {
                    pendingChanges.remove("name");
                } else {
                    pendingChanges.put("name", s.toString().trim());
                }
                binding.nameLabel.setText(s.toString().trim());
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same comparison against the about text under the "about" key. The header preview is
        // refreshed through updateBio.
        binding.displayNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editing) return;

                if (viewModel.getAboutText().trim().equals(s.toString().trim())) {
                    pendingChanges.remove("about");
                } else {
                    pendingChanges.put("about", s.toString().trim());
                }
                updateBio(s.toString());
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.phoneRow.addWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editing) return;
                // phoneRow feeds the "email" entry, compared against getEmail.
                if (viewModel.getEmail().trim().equals(s.toString().trim())) {
                    pendingChanges.remove("email");
                } else {
                    pendingChanges.put("email", s.toString().trim());
                }
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The birthday row is compared against the model's position and recorded under "position".
        binding.birthdayRow.addWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editing) return;
                if (viewModel.getPosition().trim().equals(s.toString().trim())) {
                    pendingChanges.remove("position");
                } else {
                    pendingChanges.put("position", s.toString().trim());
                }
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The email row is compared against the company name and recorded under "company",
        // matching how refreshFields fills it.
        binding.emailRow.addWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editing) return;
                if (viewModel.getCompanyName().trim().equals(s.toString().trim())) {
                    pendingChanges.remove("company");
                } else {
                    pendingChanges.put("company", s.toString().trim());
                }
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the trimmed text in the active grey, or the bio placeholder in the hint color when the
     * text is blank. For example, "   " trims to length 0 and shows the placeholder.
     */
    private void updateBio(String string) {
        int active = RiverApplication.getInstance().getResources().getColor(R.color.grey_5a);
        int hint = RiverApplication.getInstance().getResources().getColor(R.color.color_b2b3bd);
        String bio = RiverApplication.getInstance().getString(R.string.bio_or_position);
        binding.headerText.setText(string.trim());
        if (string.trim().length() > 0) {
            binding.headerText.setText(string.trim());
            binding.headerText.setTextColor(active);
        } else {
            binding.headerText.setText(bio);
            binding.headerText.setTextColor(hint);
        }
    }

    private void updateSaveButton() {
        // Outside edit mode the map is emptied rather than left holding stale edits. Inside it,
        // save is enabled exactly when at least one field differs.
        if (!editing) {
            pendingChanges.clear();
            return;
        }
        if (pendingChanges.size() == 0) {
            binding.doneButton.setEnabled(false);
        } else {
            binding.doneButton.setEnabled(true);
        }
    }

    private void bindAvatarClick() {
        binding.imageSelector.setOnClickListener(v -> requestAvatarPermissions(v));
    }

    private void requestAvatarPermissions(View view) {

        KeyboardUtils.hideKeyboard(getActivity(), view);
        // One rationale, formatted with the app name, is shared by the camera and both storage
        // permissions.
        String rationale = String.format(getString(R.string.msg_permission_camera_and_storage), getString(R.string.app_name));
        List<Permission> permissions = Arrays.asList(new Permission("", rationale, Manifest.permission.CAMERA),
                new Permission("", rationale, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new Permission("", rationale, Manifest.permission.READ_EXTERNAL_STORAGE));

        requestPermissions(permissions);
    }

    private void requestPermissions(List<Permission> permissions) {
        // The avatar action sheet opens only from the all-granted callback. The per-result
        // callback passed alongside it has an empty body.
        requestPermissions(100, permissions, new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                showAvatarActions();
            }
        }, (requestCode, granted, blocked, listener)->onPermissionResult(requestCode, granted, blocked, listener), false);

    }

    private static void onPermissionResult(int requestCode, List granted, List blocked, OnAllGrantedListener listener) {

    }

    /**
     * Inflates the camera, gallery and remove sheet into imageActions. The sheet is discarded by
     * hideAvatarActions or onEmptyAreaClicked, which remove all its views.
     */
    private void showAvatarActions() {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View actionsView = mInflater.inflate(R.layout.profile_action_layout, binding.imageActions, false);
        RelativeLayout cameraAction = (RelativeLayout) actionsView.findViewById(R.id.camera_action);
        cameraAction.setOnClickListener(v -> onCameraClicked(v));
        RelativeLayout galleryAction = (RelativeLayout) actionsView.findViewById(R.id.gallery_action);
        galleryAction.setOnClickListener(v -> onGalleryClicked(v));
        RelativeLayout remove = (RelativeLayout) actionsView.findViewById(R.id.remove_action);
        // Remove is offered only when there is a local path or a salt. With both empty there is no
        // avatar to remove.
        if (TextUtils.isEmpty(viewModel.getLocalAvatarPath()) && TextUtils.isEmpty(viewModel.getAvatarSalt())) {
            remove.setVisibility(View.GONE);
        } else {
            remove.setVisibility(View.VISIBLE);
        }
        remove.setOnClickListener(v -> onRemoveClicked(v));
        View empty = actionsView.findViewById(R.id.empty_view);
        empty.setOnClickListener(v -> onEmptyAreaClicked(v));
        binding.imageActions.setVisibility(View.VISIBLE);
        ViewCompat.setElevation(binding.imageActions, 10);
        binding.imageActions.addView(actionsView);
    }

    private void onCameraClicked(View view) {
        KeyboardUtils.hideKeyboard(getActivity());
        hideAvatarActions();
        captureFromCamera();
    }

    private void onGalleryClicked(View view) {
        KeyboardUtils.hideKeyboard(getActivity());
        hideAvatarActions();
        pickFromGallery();
    }

    /**
     * The pre-edit avatar is snapshotted only when no avatar change is pending, so picking a photo
     * and then removing it still restores the original on back. The "" value is not uploaded by
     * onSaveClicked and is submitted with the other changes.
     */
    private void onRemoveClicked(View view) {
        KeyboardUtils.hideKeyboard(getActivity());
        hideAvatarActions();
        if (!pendingChanges.containsKey(avatarKey)) {
            savedAvatarPath = viewModel.getLocalAvatarPath();
            savedAvatarSalt = viewModel.getAvatarSalt();
        }
        viewModel.clearAvatar();
        pendingChanges.put(avatarKey, "");
        // Enables save directly because this path does not go through updateSaveButton.
        binding.doneButton.setEnabled(true);
    }

    private void onEmptyAreaClicked(View view) {
        binding.imageActions.setVisibility(View.GONE);
        binding.imageActions.removeAllViewsInLayout();
    }

    private void hideAvatarActions() {
        binding.imageActions.setVisibility(View.GONE);
        binding.imageActions.removeAllViewsInLayout();
    }

    private void bindBackClick() {
        binding.backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    private void bindSaveClick() {
        binding.doneButton.setOnClickListener(v -> onSaveClicked(v));
    }

    /**
     * Returns silently without a connection or while a save is running. A changed name must be
     * non-empty and at least 3 characters, so "Al" shows an error and "Ann" passes. A changed
     * email may be blank but must otherwise pass CommonUtils.isValidEmail.
     */
    private void onSaveClicked(View view) {
        if (!hasInternet() || saving) return;
        if (pendingChanges.containsKey("name")) {
            if (TextUtils.isEmpty(pendingChanges.get("name"))) {
                showErrorDialog(getString(R.string.display_name_empty_message));
                return;
            } else if (pendingChanges.get("name").length() < 3) {
                showErrorDialog(getString(R.string.enter_at_least_three_characters));
                return;
            }
        }
        if (pendingChanges.containsKey("email") &&
                !TextUtils.isEmpty(pendingChanges.get("email")) &&
                !CommonUtils.isValidEmail(pendingChanges.get("email"))) {
            showErrorDialog(getString(R.string.invalid_email));
            return;
        }
        // Locks the screen into a progress state before any work starts, so fields and the avatar
        // picker cannot change mid-save.
        setEditable(false);
        binding.doneButton.setEnabled(false);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.imageSelector.setVisibility(View.GONE);
        binding.moreIcon.setVisibility(View.GONE);
        saving = true;
        // Non-empty only for a newly picked image path. A removal stores "", which skips the
        // upload branch and stays in the submitted map.
        String avatar = pendingChanges.get(avatarKey);

        // hand the new avatar off separately and drop it from the submitted changes
        if (!TextUtils.isEmpty(avatar)) {
            boolean uploadInProgress = true;
            // Persists the upload state with the path, then triggers the cache's pending-avatar
            // upload. Clearing savedAvatarPath and setting avatarUploaded stops handleBackPressed
            // from rolling the new avatar back.
            CommonUtils.saveAvatarUploadState(getContext(), uploadInProgress, avatar);
            SessionManager2.getInstance().getSession().getProfileCache().uploadPendingAvatar();
            savedAvatarPath = "";
            pendingChanges.remove(avatarKey);
            avatarUploaded = true;
        }

        // If the avatar was the only change, nothing is left to submit. For example, {avatar:
        // "/x.jpg"} becomes empty after removal, so edit mode ends without a network call.
        if (pendingChanges.size() == 0) {
            exitEditMode();
            return;
        }

        submitProfile();
    }

    /**
     * currentUser must already be set by onUserInitialized. The Initiated event is dispatched
     * after updateProfile is called. Success or Failed comes from the callback.
     */
    private void submitProfile() {
        // On success, edit mode ends and the map is cleared. On error, pendingChanges is kept and
        // the fields become editable again, so tapping save retries the same changes, and an empty
        // error text falls back to the not-connected message.
        currentUser.getProfileCache().updateProfile(currentUser.getUsername(),
                pendingChanges, new BaseApiListener() {
                    @Override
                    public void handleSuccess(Object result) {
                        exitEditMode();
                        saving = false;
                        trackStatus(EventCategories.UploadState.Success);
                    }

                    @Override
                    public void handleError(String error) {
                        saving = false;
                        binding.progressBar.setVisibility(View.GONE);
                        binding.imageSelector.setVisibility(View.VISIBLE);
                        setEditable(true);
                        binding.doneButton.setEnabled(true);
                        showErrorDialog(TextUtils.isEmpty(error) ? getString(R.string.app_not_connected) : error);
                        trackStatus(EventCategories.UploadState.Failed);
                    }
                });
        trackStatus(EventCategories.UploadState.Initiated);
    }

    /**
     * Sends a one-entry map whose status is the enum constant's name, under the Edit_Profile event
     * type.
     */
    private void trackStatus(EventCategories.UploadState status) {
        Map<String, String> eventData = new HashMap<>();
        eventData.put("status", status.name());
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Edit_Profile, eventData);
    }

    /**
     * Shows an Oops dialog whose final message is the given text, with an OK button whose click
     * handler has an empty body.
     */
    private void showErrorDialog(String message) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
        dialog.setTitle(getString(R.string.oops));
        dialog.setMessage(getString(R.string.app_not_connected));
        dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Locking the view model keeps incoming profile pushes from overwriting fields while the user
     * types. The menu icon is hidden so edit mode cannot be entered twice.
     */
    private void enterEditMode() {
        editing = true;
        setEditable(true);
        binding.moreIcon.setVisibility(View.GONE);
        binding.titleLabel.setText(getString(R.string.edit_information));
        binding.imageSelector.setVisibility(View.VISIBLE);
        viewModel.setLocked(true);
        binding.doneButton.setVisibility(View.VISIBLE);
    }

    private void bindEditClick() {
        binding.moreIcon.setOnClickListener(v -> showEditMenu(v));
    }

    /**
     * Only the edit item is acted on, but every item click is reported as handled.
     */
    private void showEditMenu(View view) {
        PopupMenu popup = new PopupMenu(binding.appBar.getContext(), view);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.self_user_profile, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_edit) {
                    enterEditMode();
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Swaps each read-only label for its editor and switches the three rows between editable and
     * read-only states. It changes views only, not the editing or saving flags.
     */
    private void setEditable(boolean editable) {
        if (editable) {
            binding.nameEdit.setVisibility(View.VISIBLE);
            binding.divider.setVisibility(View.VISIBLE);
            binding.nameLabel.setVisibility(View.GONE);
            binding.displayNameEdit.setVisibility(View.VISIBLE);
            binding.headerText.setVisibility(View.GONE);
            binding.phoneRow.setState(ProfileDataRowView.RowState.EDITABLE);
            binding.birthdayRow.setState(ProfileDataRowView.RowState.EDITABLE);
            binding.emailRow.setState(ProfileDataRowView.RowState.EDITABLE);
        } else {
            binding.nameEdit.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
            binding.nameLabel.setVisibility(View.VISIBLE);
            binding.displayNameEdit.setVisibility(View.GONE);
            binding.headerText.setVisibility(View.VISIBLE);
            binding.phoneRow.setState(ProfileDataRowView.RowState.READ_ONLY);
            binding.birthdayRow.setState(ProfileDataRowView.RowState.READ_ONLY);
            binding.emailRow.setState(ProfileDataRowView.RowState.READ_ONLY);
        }
    }

    /**
     * Shows the back-to-call banner only while a session call manager reports an active call. A
     * missing user or call manager counts as no call.
     */
    private void updateVerifiedBadge() {
        if (currentUser != null && currentUser.getCallManager() != null && currentUser.getCallManager().hasActiveCall()) {
            binding.backToCall.setVisibility(View.VISIBLE);
        } else {
            binding.backToCall.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the edit model for the stored username and binds it, so the layout reads its values
     * from the model. The call listener added here is removed in onDestroyView or when back leaves
     * the screen.
     */
    @Override
    public void onUserInitialized(UserSession user) {
        currentUser = user;
        viewModel = new ProfileEditViewModel(username);
        binding.setProfile(viewModel);
        updateVerifiedBadge();
        user.getCallManager().addCallListener(listener);
    }

    @Override
    public boolean handleBackPressed() {
        // Back cancels the edit only when editing, at least one change is pending and the name
        // field is not blank. In any other case the screen is left: the contact is detached, the
        // call listener is removed and false is returned.
        if (editing && isModified() && !isEmpty()) {
            binding.doneButton.setVisibility(View.GONE);
            editing = false;
            setEditable(false);
            // Unlocking comes before the reset below because a locked model ignores
            // onProfileChanged.
            viewModel.setLocked(false);
            binding.moreIcon.setVisibility(View.VISIBLE);
            binding.titleLabel.setText(getString(R.string.information));
            binding.imageSelector.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.GONE);
            //restore avatar
            if (!saving) {
                if (TextUtils.isEmpty(savedAvatarPath) && TextUtils.isEmpty(savedAvatarSalt) && !avatarUploaded) {
                    viewModel.setLocalAvatarPath("");
                } else if (!TextUtils.isEmpty(savedAvatarPath) && !avatarUploaded) {
                    viewModel.setLocalAvatarPath(savedAvatarPath);
                } else if (!TextUtils.isEmpty(savedAvatarSalt) && !avatarUploaded) {
                    viewModel.setAvatarSalt(savedAvatarSalt);
                }
            }
            avatarUploaded = false;
            binding.doneButton.setEnabled(false);
            // The map is cleared before reset and refreshFields. Because editing is already false,
            // the text set there does not trigger new entries.
            pendingChanges.clear();
            viewModel.reset();
            refreshFields();
            if (binding.imageActions.getVisibility() == View.VISIBLE) {
                binding.imageActions.setVisibility(View.GONE);
                binding.imageActions.removeAllViewsInLayout();
            }
            return true;
        }
        if (viewModel != null) {
            viewModel.detachContact();
        }
        if (currentUser != null && currentUser.getCallManager() != null) {
            currentUser.getCallManager().removeCallListener(listener);
        }
        return false;
    }

    /**
     * Writes model values back into the views. The row mapping, company to emailRow, email to
     * phoneRow and position to birthdayRow, matches the keys the watchers record.
     */
    private void refreshFields() {
        binding.nameLabel.setText(viewModel.getDisplayName());
        updateBio(viewModel.getAboutText());
        binding.emailRow.setValue(viewModel.getCompanyName());
        binding.phoneRow.setValue(viewModel.getEmail());
        binding.birthdayRow.setValue(viewModel.getPosition());
    }

    /**
     * True while an edited field differs from the profile.
     */
    private boolean isModified() {
        return !pendingChanges.isEmpty();
    }

    /**
     * True while the display name field holds nothing but blanks.
     */
    private boolean isEmpty() {
        return TextUtils.isEmpty(binding.nameEdit.getText().toString().trim());
    }

    /**
     * Does nothing only when no change is pending and the name field is blank. Every other case
     * restores read-only mode, unlocks the model and clears pending changes.
     */
    private void exitEditMode() {
        if (isModified() || !isEmpty()) {
            setEditable(false);
            editing = false;
            saving = false;
            binding.titleLabel.setText(getString(R.string.information));
            binding.doneButton.setVisibility(View.GONE);
            viewModel.setLocked(false);
            binding.moreIcon.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.GONE);
            binding.imageSelector.setVisibility(View.GONE);
            pendingChanges.clear();
        }
    }

    @Override
    protected void onImageReady(String path) {
        // A null path leaves the avatar and pending changes untouched.
        if (path != null) {
            // The pre-edit avatar is snapshotted only on the first avatar change, so picking twice
            // still restores the original on back. The salt is read straight from the profile item
            // here, unlike getAvatarSalt.
            if (!pendingChanges.containsKey(avatarKey)) {
                savedAvatarPath = viewModel.getLocalAvatarPath();
                savedAvatarSalt = viewModel.getProfileItem().getSmallImageSalt();
            }
            viewModel.setLocalAvatarPath(path);
            pendingChanges.put(avatarKey, path);
            binding.doneButton.setEnabled(true);
        }
    }
}
