/*
 * Runs the onboarding screen that names a new cube, optionally attaches a picked image, and then
 * hands off to member selection. The Next/Skip button does one of two things: with a blank name it
 * leaves the screen, and otherwise it registers a one-shot create callback and asks the session's
 * group chat manager to create the group. On success, that callback links and uploads the avatar,
 * then opens AddMembersFragment with this fragment as its MembersCallback. The picked image path
 * and the created group's JID are kept in the fragment's arguments bundle, which the picker
 * callback, the create callback and onMembersSelected all read. Chosen contacts are added by JID
 * and phone-only contacts are invited by SMS before CreateFirstTopicFragment is shown.
 */
package im.rivers.client.groupchat.onboarding;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.InviteRequest;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicCallback;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories.EventType;
import im.rivers.backend.util.EventCategories.UploadState;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.OnboardingBindingBase;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.CameraGalleryPicker;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the image picked through the inherited camera/gallery flow and receives the member choice
 * back through MembersCallback.
 */
public class CreateFirstCubeFragment extends CameraGalleryPicker implements AddMembersFragment.MembersCallback {
    private static final String TAG = CreateFirstCubeFragment.class.getSimpleName();

    /**
     * Holds every view this screen touches; it is set in onCreateView, and all setup and progress
     * helpers rely on it being non-null.
     */
    private OnboardingBindingBase binding;

    /**
     * The from_plus_key flag only changes the source label used in analytics and the one passed to
     * AddMembersFragment. The arguments bundle created here is also where the image path and group
     * JID are stored later, so the fragment should be built through this factory.
     */
    public static CreateFirstCubeFragment newInstance(boolean fromPlusKey) {
        CreateFirstCubeFragment fragment = new CreateFirstCubeFragment();
        Bundle args = new Bundle();
        args.putBoolean("from_plus_key", fromPlusKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.create_first_cube_fragment, container, false);
        // Runs before the listeners are wired so that an image path already in the arguments is
        // shown again whenever the view is recreated.
        loadGroupImage();
        unregisterConnectionReceiver();
        setupTextWatcher();
        setupEditorAction();
        setupCreateButton();
        setupSkipButton();

        return binding.getRoot();
    }

    /**
     * Sends the back arrow through the activity's normal back handling instead of popping anything
     * directly.
     */
    private void unregisterConnectionReceiver() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupTextWatcher() {
        binding.editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts raw characters, including spaces, while the Next/Skip label below is
                // based on the trimmed text.
                updateCharCount(charSequence.toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input counts as empty, so the label reads Skip in exactly the
                // case where the click handler skips.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    binding.nextOrSkipButton.setText(getString(R.string.next));
                } else {
                    binding.nextOrSkipButton.setText(R.string.skip);
                }
            }
        });
    }

    private void setupEditorAction() {
        binding.editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action is consumed; any other action returns false so the
                // keyboard's default behaviour still applies.
                if (EditorInfo.IME_ACTION_DONE == i) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void setupCreateButton() {
        binding.nextOrSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only name records a Skip event with no cube and leaves the
                // screen without creating anything.
                if (TextUtils.isEmpty(binding.editName.getText().toString().trim())) {
                    trackCreateCube(UploadState.Skip, null);
                    getActivity().onBackPressed();
                } else {
                    // When there is no internet or the app is not connected, the click does
                    // nothing further here and the button stays enabled.
                    if (hasInternet() && BaseConnectionFragment.checkAppConnected(getContext())) {
                        UserSession session = SessionManager2.getInstance().getSession();
                        if (session != null && session.getGroupChatManager() != null) {
                            showProgress();
                            // The create callback must be registered before the request is sent,
                            // otherwise a quick server reply would find no listener and the screen
                            // would stay in progress.
                            createGroup();
                            session.getGroupChatManager().createGroup(binding.editName.getText().toString().trim(),
                                    false, "");
                            // Initiated is recorded after the request is issued, so in the event
                            // stream it can follow a Success or Failed that arrived faster.
                            trackCreateCube(UploadState.Initiated, null);
                        } else {
                            NavigationManager.showToast(getString(R.string.something_went_wrong));
                        }
                    }
                }
            }
        });
    }

    private void setupSkipButton() {
        binding.avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(getActivity());
                // Tapping the avatar hides the keyboard and starts the inherited permission and
                // picker flow; the chosen file comes back through onImageReady.
                requestCameraPermissions();
            }
        });
    }


    /**
     * Only records the local path; the upload itself happens in createGroup's success callback,
     * once the group has an id.
     */
    private void uploadImage(String imagePath) {
        getArguments().putString("group_image_path", imagePath);
    }

    private String getGroupImagePath() {
        return getArguments().getString("group_image_path");
    }

    private void saveGroupJid(String groupJid) {
        getArguments().putString("group_jid", groupJid);
    }

    private String getGroupJid() {
        return getArguments().getString("group_jid");
    }

    private boolean isFromPlusKey() {
        return getArguments() != null && getArguments().getBoolean("from_plus_key");
    }

    /**
     * Assumes a session with a group chat manager, which the click handler checks before calling.
     */
    private void createGroup() {
        final UserSession session = SessionManager2.getInstance().getSession();
        session.getGroupChatManager().setCreateCallback(new TopicCallback() {
            @Override
            public void onTopic(final Topic topic) {
                session.getGroupChatManager().createLink(topic.getTopicId(), Member.Role.MEMBER.name());
                // Removing itself keeps the callback one-shot, so a later group creation elsewhere
                // does not run this onboarding navigation again.
                session.getGroupChatManager().removeCreateCallback(this);
                // Passes whatever path is stored, which is null when no image was picked.
                session.getGroupAvatarUploader().uploadAvatar(getGroupImagePath(), topic.getTopicId());
                Color.parseColor(topic.getKey());

                // Only the view updates and fragment navigation are posted to the main thread; the
                // link, upload and analytics calls run on the callback's own thread.
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the JID so that onMembersSelected can find the group once members
                        // are picked.
                        saveGroupJid(topic.getTopicId());
                        hideProgress();
                        int groupSizeLimit = CommonUtils.getClientConfig(getContext()).getMaxGroupMembers();
                        // Copies the friends list so the member picker gets its own list to work
                        // with.
                        ArrayList<Contact> contactsList = new ArrayList<>(SessionManager2.getInstance().getSession().getContacts().getFriends());
                        // Passing this fragment as the callback is what routes the picker's result
                        // to onMembersSelected.
                        AddMembersFragment addMembersFragment = AddMembersFragment.newInstanceFromPlusKey(isFromPlusKey(), contactsList, groupSizeLimit, CreateFirstCubeFragment.this);
                        addMembersFragment.setAllowPhoneBookContacts(true);
                        addMembersFragment.setAddGuestOrange(false);
                        addMembersFragment.setGroupJid(topic.getTopicId());
                        addMembersFragment.setSkipForNow(true);
                        addMembersFragment.setSource(isFromPlusKey() ? "Plus button Onboarding Flow" : "Onboarding Flow");
                        NavigationManager.getInstance().addFragment(addMembersFragment, true);
                    }
                });

                // Passing the topic adds cube_jid and cube_name, and the Success state also adds
                // the chosen purpose.
                trackCreateCube(UploadState.Success, topic);
            }

            @Override
            public void onError(final String message) {
                // Unregisters on failure as well, so a retry by pressing the button again
                // registers a fresh callback.
                session.getGroupChatManager().removeCreateCallback(this);
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showCreateError(message);
                    }
                });

                trackCreateCube(UploadState.Failed, null);
            }
        });
    }

    /**
     * Must run on the main thread; it clears the progress state, which re-enables the button so
     * the user can try again.
     */
    private void showCreateError(String message) {
        hideProgress();
        final AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.create_circle));
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void updateCharCount(int count) {
        // The counter shows the characters left out of 35, for example 10 typed characters gives
        // "25", which is then converted to the locale's digits. Past 35 characters the value shown
        // is negative.
        String nameLength = String.valueOf(35 - count);
        nameLength = CalendarManager.getInstance().getTextHelper().localizeDigits(nameLength);
        binding.nameLength.setText(nameLength);
    }

    @Override
    protected void onImageReady(String imagePath) {
        uploadImage(imagePath);
        loadGroupImage();
    }

    private void loadGroupImage() {
        String groupImagePath = getGroupImagePath();

        // With no stored path, whatever the layout shows in the avatar view stays in place.
        if (!TextUtils.isEmpty(groupImagePath)) {
            // show group image
            ImageLoader.with(this).load(new File(groupImagePath))
                    .centerCrop().into(binding.cubeAvatar);
        }
    }

    private void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
        // Disabling the button while a request is in flight stops a second create from starting.
        binding.nextOrSkipButton.setEnabled(false);
    }

    private void hideProgress() {
        binding.progressBar.setVisibility(View.INVISIBLE);
        binding.nextOrSkipButton.setEnabled(true);
    }

    private String getCubePurpose(){
        // Maps the checked radio button to an analytics label. No selection, or any id not listed
        // here, reports "Others".
        switch (binding.purposeGroup.getCheckedRadioButtonId()){
            case R.id.friends_purpose:
                return "Friends";
            case R.id.school_purpose:
                return "School";
            case R.id.team_purpose:
                return "Team";
            case R.id.company_purpose:
                return "Company";
            case R.id.agency_purpose:
                return "Agency";
            case R.id.clinic_purpose:
                return "Clinic";
            case R.id.community_purpose:
                return "Community";
        }
        return "Others";
    }

    /**
     * Builds the Create_Cube event: status and source are always included, cube fields only when a
     * topic is given, and purpose only on Success.
     */
    private void trackCreateCube(UploadState state, Topic topic) {
        Map<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("status", state.name());
        eventAttributes.put("source", isFromPlusKey() ? "Plus button Onboarding Flow" :
                "Onboarding Flow");
        if (topic != null) {
            eventAttributes.put("cube_jid", topic.getTopicId());
            eventAttributes.put("cube_name", topic.getName());
        }
        if (state == UploadState.Success) {
            eventAttributes.put("Cube Purpose", getCubePurpose());
        }
        AnalyticsManager.getInstance().dispatch(EventType.Create_Cube, eventAttributes);
    }

    @Override
    public void onMembersSelected(List<Contact> contacts, List<Contact> ghostContacts) {
        final UserSession session = SessionManager2.getInstance().getSession();
        String groupJid = getGroupJid();

        // Without a session or a stored group JID, the selection is ignored and navigation does
        // not change.
        if (session == null || TextUtils.isEmpty(groupJid)) {
            return;
        }

        // Choosing nobody skips the first-topic step: the back stack is cleared and the roster
        // becomes the only screen.
        if (contacts.isEmpty() && ghostContacts.isEmpty()) {
            NavigationManager.getInstance().clearBackStack();
            NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);

        } else {
            final GroupManager group = session.getGroupChatManager().getGroupManager(groupJid);

            // Phone-only contacts are invited by SMS through the API, while contacts with accounts
            // are added by JID just below; either list may be empty.
            inviteGhostMembers(group.getGroup(), ghostContacts);

            inviteMembers(contacts, group);

            // Pops the back stack up to and including the entry for this class's TAG before
            // pushing the first-topic screen.
            NavigationManager.getInstance().popBackStackInclusive(TAG);
            NavigationManager.getInstance().addFragment(CreateFirstTopicFragment.newInstance(groupJid, isFromPlusKey()), true);
        }
    }

    private void inviteMembers(final List<Contact> contacts, final GroupManager group) {
        // A null or empty list sends no request and records no Add_Cube_Members event.
        if (contacts != null && contacts.size() > 0) {
            List<String> memberJids = new ArrayList<>();
            for (Contact contact : contacts) {
                memberJids.add(contact.getJid());
            }

            // Membership is requested asynchronously, and the outcome is recorded only as a
            // Success or Failed analytics event.
            group.makeMembers(memberJids, new im.rivers.backend.topic.Callback() {
                @Override
                public void onComplete() {
                    trackAddCubeMembers(UploadState.Success, group.getGroup());
                }

                @Override
                public void onError(String message) {
                    trackAddCubeMembers(UploadState.Failed, group.getGroup());
                }
            });

            trackAddCubeMembers(UploadState.Initiated, group.getGroup());
        }
    }

    private void inviteGhostMembers(final Topic group, final List<Contact> ghostMembers) {
        // A null or empty list sends no invite and no SMS.
        if (ghostMembers != null && ghostMembers.size() > 0) {
            Log2.debug(TAG, "inviteGhostMembers() for Circle " + group.getName());
            final UserSession session = SessionManager2.getInstance().getSession();
            List<String> phoneNumbers = new ArrayList<>();
            String phoneNumbersAsString = "";
            // Collects the numbers twice: as a list for the API request and as one
            // semicolon-joined string for the SMS. For example, numbers A and B give the list [A,
            // B] and the string "A;B".
            for (Contact member : ghostMembers) {
                phoneNumbers.add(member.getPhoneNumber());
                if (TextUtils.isEmpty(phoneNumbersAsString)) {
                    phoneNumbersAsString = member.getPhoneNumber();
                } else {
                    phoneNumbersAsString = phoneNumbersAsString + ";" + member.getPhoneNumber();
                }
            }

            final InviteRequest request = new InviteRequest();
            request.setPhoneNumbers(phoneNumbers);
            // The request carries the group id with its domain removed, together with the cube
            // name, the sender's display name and the number of invitees.
            request.setGroupJid(CommonUtils.stripDomain(group.getTopicId()));
            request.setGroupName(group.getName());
            request.setSender(session.getDisplayName());
            request.setMemberCount(ghostMembers.size());

            // The message template receives the cube name first and then the app name twice.
            final String invitationMessage = String.format(getActivity().getString(R.string.invite_in_cube_message), group.getName(),
                    getActivity().getString(R.string.app_name), getActivity().getString(R.string.app_name));
            final String finalPhoneNumbersAsString = phoneNumbersAsString;
            RiversApi.getInstance(getActivity()).invitePhoneNumbers(session.getUsername(), session.getCountry(), request, new BaseApiListener() {
                @Override
                public void handleSuccess(Object response) {
                    trackInviteInCube(UploadState.Success, request.getMemberCount(), group);
                    // The SMS to every invitee is sent only after the server accepts the invite;
                    // on error, only the Failed event is recorded.
                    NavigationManager.sendSms(finalPhoneNumbersAsString, invitationMessage);
                }

                @Override
                public void handleError(String errorMessage) {
                    trackInviteInCube(UploadState.Failed, request.getMemberCount(), group);
                }
            });
            trackInviteInCube(UploadState.Initiated, request.getMemberCount(), group);
        }
    }

    private void trackAddCubeMembers(UploadState state, Topic group) {
        Map<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("status", state.name());
        eventAttributes.put("source", isFromPlusKey() ? "Plus button Onboarding Flow" :
                "Onboarding Flow");
        if (group != null) {
            eventAttributes.put("cube_jid", group.getTopicId());
            eventAttributes.put("cube_name", group.getName());
            // Records whether the cube already has a member link, as the string "true" or "false".
            eventAttributes.put("Generated the link", TextUtils.isEmpty(group.getMemberLink()) ? "false" : "true");
        }
        AnalyticsManager.getInstance().dispatch(EventType.Add_Cube_Members, eventAttributes);
    }

    private void trackInviteInCube(UploadState state, int inviteCount, Topic group) {
        Map<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("status", state.name());
        eventAttributes.put("count", inviteCount + "");
        eventAttributes.put("source", isFromPlusKey() ? "Plus button Onboarding Flow" :
                "Onboarding Flow");
        if (group != null) {
            eventAttributes.put("cube_jid", group.getTopicId());
            eventAttributes.put("cube_name", group.getName());
        }
        AnalyticsManager.getInstance().dispatch(EventType.Invite_In_Cube, eventAttributes);
    }

    /**
     * If no RosterFragment is found by its class-name tag in the activity, the back stack is reset
     * to a new roster and the event is consumed. If one exists, or this fragment has no
     * FragmentManager, false is returned so default back handling continues.
     */
    @Override
    public boolean handleBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = NavigationManager.getActivity().getSupportFragmentManager()
                    .findFragmentByTag(RosterFragment.class.getSimpleName());
            if (fragment == null) {
                NavigationManager.getInstance().clearBackStack();
                NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
                return true;
            }
        }
        return false;
    }
}
