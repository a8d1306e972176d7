/*
 * Runs the group-creation screen: a required name, an optional description, an
 * admin-can-add-members switch and an optional avatar picked through the CameraGalleryPicker base
 * class. The create button registers a one-shot create callback and then asks the group chat
 * manager to create the group. On success the callback creates a member link, uploads the avatar,
 * stores the new jid and opens AddMembersFragment over the user's friends. When members come back,
 * guests are invited by SMS through RiversApi and the rest are made members. The app then leaves
 * this screen and opens the group's system topic. groupJid and imagePath are mirrored into the
 * fragment arguments so onCreate can read them back after recreation, and each stage is sent to
 * analytics.
 */
package im.rivers.client.groupchat.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.InviteRequest;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Callback;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicCallback;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.client.ImageLoader;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.CreateGroupBaseBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.CameraGalleryPicker;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGroupFragment extends CameraGalleryPicker implements AddMembersFragment.MembersCallback {

    private static final String TAG = "c";
    private String groupJid;
    private CreateGroupBaseBinding binding;
    private String imagePath;


    /**
     * The arguments bundle is always created here; setGroupJid and setImagePath write into it
     * later and depend on it existing.
     */
    public static CreateGroupFragment newInstance(String source) {
        CreateGroupFragment fragment = new CreateGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the jid and avatar path that setGroupJid and setImagePath stored in the
        // arguments.
        Bundle args = getArguments();
        if (args != null) {
            groupJid = args.getString("group_jid");
            imagePath = args.getString("group_image_path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.create_new_group_fragment, container, false);
        // Shows an avatar picked before recreation; with no stored path nothing is loaded.
        loadImage();
        binding.editGroupName.requestFocus();
        setupBackButton();
        setupNameWatcher();
        setupEditorAction();
        setupCreateAction();
        unregisterConnectionReceiver();
        return binding.getRoot();
    }

    private void unregisterConnectionReceiver() {
        // Both the avatar photo and its edit button hide the keyboard and then start the camera
        // permission request from the picker base class, which later delivers the image to
        // onImageReady.
        binding.avatarPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                requestCameraPermissions();
            }
        });
        binding.avatarEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                requestCameraPermissions();
            }
        });
    }

    private void setupEditorAction() {
        binding.editGroupName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action is consumed, after hiding the keyboard; any other action
                // returns false and gets default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The context is cast to MainActivity, so this screen must be hosted by that activity.
     */
    private void setupBackButton() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).onBackPressed();
            }
        });
    }

    private void setupCreateAction() {

        binding.createCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without internet or an app connection the click does nothing here.
                if (hasInternet() && BaseConnectionFragment.checkAppConnected(getContext())) {
                    UserSession session = SessionManager2.getInstance().getSession();
                    if (session != null && session.getGroupChatManager() != null) {
                        // Showing progress also disables the create button until hideProgress
                        // runs, which blocks a second create request while one is pending.
                        showProgress();
                        // The create callback is registered before the create request is sent, so
                        // the result reaches it.
                        createGroup();
                        session.getGroupChatManager().createGroupWithDetails(binding.editGroupName.getText().toString().trim(),
                                binding.adminCanAddMembers.isChecked(), binding.description.getText().toString().trim());
                        trackCreateCube(EventCategories.UploadState.Initiated, null);
                    } else {
                        NavigationManager.showToast(getString(R.string.something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Also writes the jid into the arguments, so it survives recreation; this needs arguments set
     * as newInstance does.
     */
    public void setGroupJid(String groupJid) {
        this.groupJid = groupJid;
        getArguments().putString("group_jid", groupJid);

    }


    private void createGroup() {
        final UserSession session = SessionManager2.getInstance().getSession();
        session.getGroupChatManager().setCreateCallback(new TopicCallback() {
            @Override
            public void onTopic(Topic topic) {
                // Creates a join link for the new group with the MEMBER role.
                session.getGroupChatManager().createLink(topic.getTopicId(), Member.Role.MEMBER.name());
                // Removing the callback makes it fire for this creation only.
                session.getGroupChatManager().removeCreateCallback(this);
                setGroupJid(topic.getTopicId());
                // Must run after setGroupJid, because the upload uses the groupJid field just set
                // from the topic id.
                session.getGroupAvatarUploader().uploadAvatar(imagePath, groupJid);
                // View and fragment work is posted to the UI thread, because this callback is not
                // assumed to run there; a user who has left the screen gets none of it.
                final Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // The picker's limit comes from the client config's maximum group size.
                        int maxParticipants = CommonUtils.getClientConfig(getContext()).getMaxGroupMembers();
                        // The candidates are all of the user's friends, copied into a new list.
                        AddMembersFragment af = AddMembersFragment.newInstance(new ArrayList<Contact>(SessionManager2.getInstance()
                                        .getSession().getContacts().getFriends()),
                                maxParticipants,
                                CreateGroupFragment.this);
                        af.setAddParticipantOrange(true);
                        af.setGroupJid(groupJid);
                        af.setAddGuestOrange(false);
                        af.setSkipForNow(true);
                        af.setSource("In the creation");
                        NavigationManager.getInstance().addFragment(af, true);
                    }
                });
                // Success is tracked even when the fragment is no longer attached to an activity.
                trackCreateCube(EventCategories.UploadState.Success, topic);
            }

            @Override
            public void onError(final String error) {
                // The callback detaches itself on failure as well, and the error dialog is shown
                // only if an activity is still attached.
                session.getGroupChatManager().removeCreateCallback(this);
                final Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError(error);
                    }
                });
                trackCreateCube(EventCategories.UploadState.Failed, null);
            }
        });
    }

    /**
     * Re-enables the create button and hides the spinner before showing the error in a cancelable
     * dialog.
     */
    private void showError(String error) {
        hideProgress();
        final AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.create_circle));
        dialog.setMessage(error);
        dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setupNameWatcher() {
        binding.editGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when the trimmed name is non-empty; e.g. "   "
                // disables it and " Team " enables it.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    binding.createCircle.setEnabled(true);
                } else {
                    binding.createCircle.setEnabled(false);
                }
            }
        });

    }

    /**
     * Mirrors the path into the arguments so onCreate can restore it.
     */
    private void setImagePath(String path) {
        this.imagePath = path;
        getArguments().putString("group_image_path", path);
    }

    @Override
    protected void onImageReady(String path) {
        setImagePath(path);
        loadImage();
    }

    private void loadImage() {
        // A null or empty path loads nothing and leaves the image view as it is.
        if (!TextUtils.isEmpty(imagePath)) {
            ImageLoader.with(this).
                    asBitmap()
                    .load(new File(imagePath))
                    .into(binding.groupImage);
        }
    }

    private void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.createCircle.setEnabled(false);
    }

    private void hideProgress() {
        // INVISIBLE rather than GONE keeps the spinner's layout space, so the layout does not
        // shift.
        binding.progressBar.setVisibility(View.INVISIBLE);
        binding.createCircle.setEnabled(true);
    }

    private void trackCreateCube(EventCategories.UploadState state, Topic topic) {
        Map<String, String> map = new HashMap<>();
        map.put("status", state.name());
        if (topic != null) {
            map.put("cube_jid", topic.getTopicId());
            map.put("cube_name", topic.getName());
        }
        // The source is the value passed to newInstance; it is absent only when there are no
        // arguments.
        if (getArguments() != null) {
            map.put("source", getArguments().getString("source"));
        }
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Create_Cube, map);
    }

    private void trackAddCubeMembers(EventCategories.UploadState state, Topic topic) {
        Map<String, String> map = new HashMap<>();
        map.put("status", state.name());
        map.put("source", "In the creation");
        if (topic != null) {
            map.put("cube_jid", topic.getTopicId());
            map.put("cube_name", topic.getName());
            // Sent as "true" when the group already has a non-empty member link, otherwise
            // "false".
            map.put("Generated the link", (TextUtils.isEmpty(topic.getMemberLink())) ? "false" : "true");
        }
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Add_Cube_Members, map);
    }

    /**
     * membersSent is the number of invited phone contacts, sent as a decimal string.
     */
    private void trackInviteInCube(EventCategories.UploadState state, int membersSent, Topic topic) {
        Map<String, String> map = new HashMap<>();
        map.put("status", state.name());
        map.put("source", "In the creation");
        map.put("count", "" + membersSent);
        if (topic != null) {
            map.put("cube_jid", topic.getTopicId());
            map.put("cube_name", topic.getName());
        }
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Invite_In_Cube, map);
    }

    @Override
    public void onMembersSelected(List<Contact> contacts, final List<Contact> guestMembers) {
        final UserSession session = SessionManager2.getInstance().getSession();
        if (session != null) {
            // With no session or no GroupManager for groupJid nothing happens and this screen
            // stays open.
            final GroupManager group = session.getGroupChatManager().getGroupManager(groupJid);
            if (group != null) {
                //For the guest members we need to send sms
                inviteGhostMembers(group.getGroup(), guestMembers);
                //For all the other members we need to make them member
                inviteMembers(contacts, group);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationManager.getInstance().popBackStackInclusive(CreateGroupFragment.class.getSimpleName());
                        // The Handler is created inside runOnUiThread, so it posts to the main
                        // thread; 200 ms after the pop, the group's public topics are scanned in
                        // order and the first system topic found is opened, if any.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (Message2 message : group.getPublicTopics()) {
                                    if (message.isSystemTopicOne()) {
                                        NavigationManager.getInstance().openTopic(message.getContactKey(), message.getMessageId());
                                        break;
                                    }
                                }
                            }
                        }, 200L);
                    }
                });
            }
        }
    }


    /**
     * A null or empty list skips both the request and its tracking.
     */
    private void inviteMembers(List<Contact> contacts, final GroupManager group) {
        if (contacts != null && contacts.size() > 0) {
            List<String> memberJids = new ArrayList<>();
            for (Contact member : contacts) {
                memberJids.add(member.getJid());
            }
            group.makeMembers(memberJids, new Callback() {
                @Override
                public void onComplete() {
                    trackAddCubeMembers(EventCategories.UploadState.Success, group.getGroup());
                }

                @Override
                public void onError(String message) {
                    trackAddCubeMembers(EventCategories.UploadState.Failed, group.getGroup());
                }
            });
            trackAddCubeMembers(EventCategories.UploadState.Initiated, group.getGroup());
        }
    }


    /**
     * Guests get a server-side invite, and only when that succeeds is an SMS composed to all their
     * numbers; a null or empty list does nothing.
     */
    private void inviteGhostMembers(final Topic groupTopic, List<Contact> members) {
        if (members != null && members.size() > 0) {
            Log2.debug(TAG, "inviteGhostMembers() for Circle " + groupTopic.getName());
            UserSession session = SessionManager2.getInstance().getSession();
            List<String> numbers = new ArrayList<>();
            String numberStr = "";
            for (Contact contact : members) {
                numbers.add(contact.getPhoneNumber());
                // Builds a semicolon-separated recipient string for the SMS; e.g. numbers n1, n2
                // and n3 give "n1;n2;n3".
                if (TextUtils.isEmpty(numberStr)) {
                    numberStr = contact.getPhoneNumber();
                } else {
                    numberStr += ";" + contact.getPhoneNumber();
                }
            }
            final String finalNumbers = numberStr;
            final InviteRequest request = new InviteRequest();
            request.setPhoneNumbers(numbers);
            // The request carries the domain-stripped form of the group's topic id.
            request.setGroupJid(CommonUtils.stripDomain(groupTopic.getTopicId()));
            request.setGroupName(groupTopic.getName());
            request.setSender(session.getDisplayName());
            request.setMemberCount(members.size());
            // The invite text is formatted with the group name followed by the app name twice.
            final String message = String.format(getActivity().getString(R.string.invite_in_cube_message),
                    groupTopic.getName(), getActivity().getString(R.string.app_name), getActivity().getString(R.string.app_name));
            RiversApi.getInstance(getActivity()).invitePhoneNumbers(session.getUsername(), session.getCountry(),
                    request, new BaseApiListener() {
                        @Override
                        public void handleSuccess(Object response) {
                            trackInviteInCube(EventCategories.UploadState.Success, request.getMemberCount(), groupTopic);
                            NavigationManager.sendSms(finalNumbers, message);
                        }

                        @Override
                        public void handleError(String error) {
                            trackInviteInCube(EventCategories.UploadState.Failed, request.getMemberCount(), groupTopic);
                        }
                    });
            // Initiated is logged after the call is issued; the success and failure events also
            // carry the number of invited contacts.
            trackInviteInCube(EventCategories.UploadState.Initiated, request.getMemberCount(), groupTopic);

        }
    }
}
