/*
 * Edits an existing group's name, description and avatar. onViewCreated wires the four click
 * targets and, once the user session is initialized (at once or through the
 * UserInitializedListener callback), onUserInitialized loads the Topic, fills the fields and shows
 * the avatar. Only then does it attach the text watchers, so filling the fields does not enable
 * the done button. An image picked through the CameraGalleryPicker base arrives in onImageReady,
 * which stores its path and enables done. saveChanges checks connectivity and login, starts the
 * avatar upload, sends rename and description edits through GroupManager, then goes back.
 */
package im.rivers.client.groupchat.editgroup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import im.rivers.backend.log.Log2;
import im.rivers.backend.profile.GroupAvatarUploader;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.binding.GroupEditBindingBase;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.CameraGalleryPicker;
import im.rivers.client.util.KeyboardUtils;

public class EditGroupFragment extends CameraGalleryPicker implements View.OnClickListener, UserInitializedListener {

    private GroupEditBindingBase binding;
    private Topic group;
    private String groupJid;
    /**
     * Path of a newly picked image. When it is non-empty, hasNewAvatar is true and saveChanges
     * uploads it.
     */
    private String avatarUrl;

    private static final String GROUP_JID = "group_Jid";

    /**
     * The jid is set directly and kept across recreation only through GROUP_JID in the saved
     * state.
     */
    public static EditGroupFragment newInstance(String groupJid) {

        EditGroupFragment fragment = new EditGroupFragment();
        fragment.groupJid = groupJid;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString(GROUP_JID);
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.edit_group_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.backButton.setOnClickListener(this);
        binding.noProfileImage.setOnClickListener(this);
        binding.avatarEditButton.setOnClickListener(this);
        binding.doneButton.setOnClickListener(this);

        UserSession session = SessionManager2.getInstance().getSession();

        // Populates the form now if the session is ready; otherwise defers that to
        // onUserInitialized.
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(GROUP_JID, groupJid);
        super.onSaveInstanceState(outState);
    }

    private void watchNameChanges() {
        binding.editGroupName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                String GroupTitleName = s.toString().trim();

                // Each watcher sets the done button from its own field and any picked avatar, so the
                // last field edited decides the button's state.
                if (!TextUtils.isEmpty(GroupTitleName) && group != null && !group.getName().equals(GroupTitleName)) {
                    binding.doneButton.setEnabled(true);
                } else {
                    // If the name is blank or matches the current one, the done button stays
                    // enabled only when a new avatar is waiting.
                    binding.doneButton.setEnabled(hasNewAvatar());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private void watchDescriptionChanges() {
        binding.description.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // A changed description or a picked avatar enables done.
                if (isDescriptionChanged()) {
                    binding.doneButton.setEnabled(true);
                } else {
                    binding.doneButton.setEnabled(hasNewAvatar());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    public void onUserInitialized(UserSession session) {

        // The group is looked up by jid here; the change checks and watchers read it only after
        // this point.
        group = session.getGroupChatManager().getTopic(groupJid);
        String picUrl = resolveAvatarUrl(session);

        if (!TextUtils.isEmpty(picUrl)) {
            loadAvatar(picUrl);
        }

        // Setting the text happens before the watchers are attached, so it does not change the
        // done button.
        binding.editGroupName.setText(group.getName());

        // An empty stored description leaves the field blank.
        if (!TextUtils.isEmpty(group.getDescription())) {
            binding.description.setText(group.getDescription());
        }

        watchNameChanges();
        watchDescriptionChanges();
    }

    // Prefers an unfinished upload's path, otherwise builds the stored avatar's URL.
    private String resolveAvatarUrl(UserSession session) {

        String url = null;

        // While an upload for this group is still in progress, its local path is shown so the new
        // avatar appears at once. Finished uploads fall through to the stored link.
        if (session.getGroupAvatarUploader().getPendingUpload(group.getTopicId()) != null) {
            GroupAvatarUploader.PendingUpload pendingUpload = session.getGroupAvatarUploader().getPendingUpload(group.getTopicId());

            if (!pendingUpload.isDone()) {
                url = pendingUpload.getAvatarPath();
            }
        }

        // Built from the group's link only when no pending path was found; the result is null when
        // neither exists.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(group.getLink())) {
            url = "https://cdn.example/avatars/" + group.getLink();
        }

        return url;
    }

    @Override
    protected void onImageReady(String avatarUrl) {
        // Storing the path makes hasNewAvatar true, so saveChanges uploads it.
        this.avatarUrl = avatarUrl;
        Log2.debug(EditGroupFragment.class.getSimpleName(), "onImageAvailable: " + avatarUrl);
        loadAvatar(avatarUrl);
        binding.doneButton.setEnabled(true);
    }

    private void loadAvatar(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.with(this).load(avatarUrl).centerCrop().into(binding.groupImage);
        }
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        // The header shows the screen title while connected and the disconnection message
        // otherwise.
        binding.headerTitle.setText(R.string.edit_group);
    }

    @Override
    protected void onDisconnected(String message) {
        super.onDisconnected(message);
        binding.headerTitle.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.backButton) {
            getActivity().onBackPressed();
        } else if (v == binding.doneButton) {
            saveChanges();
        } else if (v == binding.noProfileImage) {
            // Both avatar targets hide the keyboard and then request camera permissions from the
            // base class.
            KeyboardUtils.hideKeyboard(getActivity());
            requestCameraPermissions();
        } else if (v == binding.avatarEditButton) {
            KeyboardUtils.hideKeyboard(getActivity());
            requestCameraPermissions();
        }
    }

    /**
     * Compares the names ignoring case. For example, "Team" against "team" counts as unchanged.
     */
    private boolean isNameChanged() {
        String NewGroupTitle = binding.editGroupName.getText().toString();
        String OldGroupTitle = group.getName();
        return !NewGroupTitle.toLowerCase().equals(OldGroupTitle.toLowerCase());
    }

    private boolean hasNewAvatar() {
        return !TextUtils.isEmpty(avatarUrl);
    }

    /**
     * When the old description is blank, any non-empty new text counts as a change; otherwise the
     * two are compared ignoring case. For example, old null and new "" count as unchanged.
     */
    private boolean isDescriptionChanged() {

        String newDesc = binding.description.getText().toString();
        String oldDesc = group.getDescription();

        if (TextUtils.isEmpty(oldDesc)) {
            if (!TextUtils.isEmpty(newDesc)) {
                return true;
            }
        } else if (!oldDesc.toLowerCase().equals(newDesc.toLowerCase())) {
            return true;
        }

        return false;
    }

    private void saveChanges() {

        // Returns when there is no connection; hasInternet shows the alert.
        if (!hasInternet()) {
            return;
        }

        if (!CommonUtils.isLoggedIn()) {

            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setTitleText(getString(R.string.oops));
            builder.setPositiveButton(getString(R.string.ok), (View.OnClickListener) view -> {
            });

            builder.setMessageText(getString(R.string.app_not_connected));
            builder.show();
            return;
        }

        UserSession session = SessionManager2.getInstance().getSession();

        // The avatar upload starts first and does not depend on the other edits.
        if (hasNewAvatar()) {
            session.getGroupAvatarUploader().uploadAvatar(avatarUrl, groupJid);
        }

        GroupManager groupManager = session.getGroupChatManager().getGroupManager(groupJid);

        // The rename is sent only if the name differs ignoring case and is not blank after
        // trimming; the untrimmed text is what gets sent.
        if (isNameChanged() && !TextUtils.isEmpty(binding.editGroupName.getText().toString().trim())) {
            groupManager.renameGroup(binding.editGroupName.getText().toString());
        }

        if (isDescriptionChanged()) {
            groupManager.editDescription(binding.description.getText().toString());
        }

        finishEditing();
    }

    /**
     * Disables done and shows progress, then leaves at once without waiting for the upload, rename
     * or description results.
     */
    private void finishEditing() {
        binding.doneButton.setEnabled(false);
        binding.progressBar.setVisibility(View.VISIBLE);

        getActivity().onBackPressed();
    }

}
