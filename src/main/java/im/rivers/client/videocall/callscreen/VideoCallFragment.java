/*
 * Runs the screen for one video call, either direct or group. It reads who is in the call from the
 * fragment arguments, waits for the user session, then registers call and media-track listeners on
 * the session's call manager. All layouts share one map of ParticipantState entries keyed by
 * identity. The active ParticipantLayout (peer-to-peer, speaker or gallery) draws that map, while
 * callingLayout shows the local user during connecting and local-only phases. Call-state changes
 * rebuild the map, and track events update single entries, with "-screen" identities folded into
 * their base participant. Buttons act on the current Call and mirror its state in icons;
 * onDestroyView removes every registration.
 */
package im.rivers.client.videocall.callscreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.twilio.video.LocalVideoTrack;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.ScreenCapturer;
import com.twilio.video.VideoTrack;

import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallListener;
import im.rivers.backend.call.CallManager;
import im.rivers.backend.call.CallState;
import im.rivers.backend.call.CallUtils;
import im.rivers.backend.call.MediaTrackListener;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.locale.LocaleHelper;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicsCallback;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.AbstractVideoCallBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;
import im.rivers.client.util.WindowUtils;
import im.rivers.client.taskulu.common.customviews.CustomTypefaceSpan;
import im.rivers.client.videocall.participants.ParticipantsFragment;
import im.rivers.client.videocall.callscreen.layouts.GalleryParticipantLayout;
import im.rivers.client.videocall.callscreen.layouts.ParticipantLayout;
import im.rivers.client.videocall.callscreen.layouts.SpeakerParticipantLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements UserInitializedListener so that all call-manager wiring can wait until the session is
 * ready. onUserInitialized is the single place where callManager and currentUser get set, so every
 * handler that runs before it must accept both being null.
 */
public class VideoCallFragment extends BaseConnectionFragment implements UserInitializedListener {
    private AbstractVideoCallBinding binding;
    private ParticipantLayout participantLayout;
    /**
     * Keys are the local username for the local entry and the remote identity for each remote
     * participant. Screen-share identities never get an entry of their own. Their tracks are
     * merged into the base participant's entry, so a size of 1 means only the local user is
     * present.
     */
    private Map<String, ParticipantState> participantViews = new HashMap<>();
    private UserSession currentUser;
    /**
     * Cache of contacts keyed by jid, filled by findContact callers, addLocalParticipant and
     * setUpGroupCall. Its size is also the upper figure in the participant count, so in a group
     * call it holds every member plus the local user.
     */
    private HashMap<String, Contact> contacts = new HashMap<>();
    private CallManager callManager;
    private TopicsCallback topicsCallback;
    /**
     * The empty string means no speaker has been recorded yet. A stale identity can remain here
     * after the speaker goes away; only its dominant flag is cleared.
     */
    private String activeSpeakerIdentity = "";
    private String displayName;
    /**
     * Starts true and is flipped by toggleControls after every change, so it must stay in step
     * with the visibility of controlButtonsHolder.
     */
    private boolean controlsVisible = true;
    /**
     * Set to false in onCreateView and true in onDestroyView. onUserInitialized checks it because
     * the session listener can fire after the view is gone, when binding must not be touched.
     */
    private boolean viewDestroyed;

    /**
     * A direct call uses the two usernames; a group call uses groupJid and topicId. Each factory
     * sets only one pair, so the other pair stays null.
     */
    private String initiatorUserName, receiverUserName, groupJid, topicId;

    /**
     * Builds a direct-call screen. The group keys stay absent, so isDirectCall returns true for
     * this instance.
     */
    public static VideoCallFragment newInstance(String initiaotrUserName, String recieverUserName) {
        VideoCallFragment callFragment = new VideoCallFragment();

        Bundle arguments = new Bundle();
        arguments.putString("initiator_userName", initiaotrUserName);
        arguments.putString("receiver_userName", recieverUserName);

        callFragment.setArguments(arguments);
        return callFragment;
    }


    /**
     * Builds a group-call screen. Both keys must be non-empty, or isDirectCall treats the call as
     * direct.
     */
    public static VideoCallFragment newGroupInstance(String groupJid, String topicId) {
        VideoCallFragment callFragment = new VideoCallFragment();

        Bundle arguments = new Bundle();
        arguments.putString("group_jid", groupJid);
        arguments.putString("topic_id", topicId);

        callFragment.setArguments(arguments);
        return callFragment;
    }

    /**
     * Treats the call as direct if either group key is null or empty. For example, groupJid "g1"
     * with a null topicId counts as direct.
     */
    private boolean isDirectCall() {
        return TextUtils.isEmpty(groupJid) || TextUtils.isEmpty(topicId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are copied into fields before super.onCreate, so they are set before any later
        // lifecycle step reads them.
        Bundle arguments = getArguments();
        if (arguments != null) {
            initiatorUserName = arguments.getString("initiator_userName");
            receiverUserName = arguments.getString("receiver_userName");
            groupJid = arguments.getString("group_jid");
            topicId = arguments.getString("topic_id");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset here because a fragment can get a new view after a previous one was destroyed.
        viewDestroyed = false;
        // Wakes the screen, shows it over the lock screen and keeps it on for the whole call.
        // onDestroyView clears the keep-on and show-when-locked flags again.
        WindowUtils.turnScreenOn(requireActivity());
        WindowUtils.showWhenLocked(requireActivity());
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_call, container, false);

        // The client configuration decides once per view whether screen sharing is offered at all.
        if (!CommonUtils.getClientConfig(requireContext()).isShareScreenEnabled()) {
            // Hide the screen share button when it is not enabled
            binding.shareScreenIcon.setVisibility(View.GONE);
        }

        // Direct calls always use the peer-to-peer layout, and the layout toggle is hidden because
        // there is only one remote party. Group calls start in the speaker layout.
        if (isDirectCall()) {
            participantLayout = binding.p2pLayout;
            binding.layoutIcon.setVisibility(View.GONE);
        } else {
            participantLayout = binding.expandedSpeakerLayout;
        }
        // Runs before the session may be ready. currentUser and displayName can still be null
        // here, so the title shows just the status text or nothing.
        showConnectingState();
        requireActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        setUpClickListeners();
        requestPhoneStatePermission();

        // If the session is already initialized, setup runs at once. Otherwise this fragment
        // registers itself and setup runs later through onUserInitialized.
        UserSession session = SessionManager2.getInstance().getSession();
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }
        return binding.getRoot();
    }

    private void setUpClickListeners() {
        binding.layoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching layouts only makes sense once at least one remote entry exists next to
                // the local one.
                if (participantViews == null || participantViews.size() <= 1) {
                    return;
                }
                // Flips between gallery and speaker. The icon then shows the layout that the next
                // tap would switch to.
                if (participantLayout instanceof GalleryParticipantLayout) {
                    setParticipantLayout(binding.expandedSpeakerLayout);
                    binding.layoutIcon.setImageResource(R.drawable.ic_participants_gallery_layout);
                } else {
                    setParticipantLayout(binding.galleryLayout);
                    binding.layoutIcon.setImageResource(R.drawable.ic_participants_speaker_layout);
                }
            }
        });

        binding.galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });

        binding.expandedSpeakerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });

        binding.p2pLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });

        binding.callingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });

        binding.shareScreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Screen sharing needs a call that is fully CONNECTED, not just present. In any
                // other state the user only gets a toast.
                if (callManager == null || callManager.getCurrentCall() == null
                        || callManager.getCurrentCall().getState() != CallState.CONNECTED) {
                    Toast.makeText(requireContext(), R.string.wait_for_call_to_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An existing screen track leads to a confirmation before stopping. Otherwise the
                // media projection permission is requested, and sharing continues in
                // onActivityResult.
                if (callManager.getCurrentCall().hasScreenTrack()) {
                    showStopScreenShareDialog();
                } else {
                    requestScreenCapture();
                }
            }
        });

        binding.disconnectIcon.setOnClickListener(this::onEndCallClick);

        binding.participantsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callManager != null && callManager.getCurrentCall() != null) {
                    // The group keys are passed on as they are. The button is hidden for direct
                    // calls in setUpDirectCall.
                    ParticipantsFragment participantsFragment = ParticipantsFragment.newInstance(groupJid, topicId);
                    NavigationManager.getInstance().addFragment(participantsFragment, true);
                } else {
                    Toast.makeText(requireContext(), R.string.wait_for_call_to_connect, Toast.LENGTH_SHORT).show();
                }
            }
        });

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        binding.micIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callManager == null || !callManager.hasActiveCall()) {
                    return;
                }

                // Inverts the current audio state. The state is read back after the change, so the
                // analytics event fires only when the call has just been muted.
                setMicEnabled(!callManager.getCurrentCall().isAudioEnabled());
                if (!callManager.getCurrentCall().isAudioEnabled())
                    AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Mute_Call, null);
            }
        });

        binding.cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callManager == null || !callManager.hasActiveCall()) {
                    return;
                }

                // Inverts camera publishing. The analytics event fires only when the camera is
                // being turned on.
                if (!callManager.getCurrentCall().isCameraPublishing()) {
                    AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Enable_Video_Call, null);
                    setVideoEnabled(true);
                } else setVideoEnabled(false);

            }
        });

        binding.switchCameraIcon.setOnClickListener(this::onSwitchCameraClick);

        binding.speakerIcon.setOnClickListener(this::onSpeakerClick);
    }

    /**
     * Does nothing before the session is ready, because callManager is still null.
     */
    private void onEndCallClick(View view) {
        if (callManager != null) {
            callManager.endCall();
        }
    }

    /**
     * Switching only applies while the local camera is being published, which matches the dimmed
     * switch icon set in setVideoEnabled.
     */
    private void onSwitchCameraClick(View view) {
        if (callManager != null && callManager.hasActiveCall() && callManager.getCurrentCall().isCameraPublishing()) {
            callManager.getCurrentCall().switchCamera();
        }
    }

    /**
     * Inverts the speakerphone of the active call. setSpeakerEnabled then sets the icon from the
     * value read back.
     */
    private void onSpeakerClick(View view) {
        if (callManager != null && callManager.hasActiveCall()) {
            setSpeakerEnabled(!callManager.getCurrentCall().isSpeakerphoneOn());
        }
    }

    /**
     * Orientation is set before the early return, so it applies even when the layout does not
     * change. The speaker layout follows the user's rotation; every other layout locks to
     * portrait.
     */
    private void setParticipantLayout(ParticipantLayout layout) {
        if (layout == binding.expandedSpeakerLayout) {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Asking for the layout that is already active and visible is a no-op.
        // refreshParticipantLayout relies on this passing when the current layout is hidden, so it
        // gets shown again.
        if (layout == participantLayout && participantLayout.isShowing()) {
            return;
        }

        // The outgoing layout is hidden and emptied so its views stop rendering tracks that the
        // new layout will take over.
        if (participantLayout != null && layout != participantLayout) {
            participantLayout.hide();
            participantLayout.clear();
        }

        // The new layout receives the whole shared map, so the gallery and speaker layouts always
        // show the same set of people.
        layout.setParticipants(participantViews);
        layout.show();

        participantLayout = layout;
    }

    /**
     * Shows or hides the control buttons on each tap of any call surface. The flag is flipped
     * after the change so it names the state that was just applied.
     */
    private void toggleControls() {
        if (controlsVisible) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
        controlsVisible = !controlsVisible;
    }

    private void setControlsVisible(boolean visible) {
        if (visible) {
            binding.controlButtonsHolder.setVisibility(View.VISIBLE);
        } else {
            binding.controlButtonsHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserInitialized(UserSession session) {
        if (viewDestroyed) {
            return;
        }
        currentUser = session;
        callManager = session.getCallManager();
        callManager.addCallListener(roomListener);
        callManager.addMediaTrackListener(trackListener);
        // A call that started before this view existed has its mic, camera and speaker state
        // copied onto the buttons.
        if (callManager.hasActiveCall()) {
            setMicEnabled(callManager.getCurrentCall().isAudioEnabled());
            setVideoEnabled(callManager.getCurrentCall().isCameraPublishing());
            setSpeakerEnabled(callManager.getCurrentCall().isSpeakerphoneOn());
        }
        addLocalParticipant();

        // The count is drawn early, before group members are known. At that point the second
        // figure is only as large as the first.
        updateParticipantsCount();
        if (isDirectCall()) {
            setUpDirectCall();
        } else if (session.getGroupChatManager().findGroup(groupJid) != null) {
            setUpGroupCall();
        } else {
            topicsCallback = new TopicsCallback() {
                @Override
                public void onTopicsReceived(List<Topic> changedGroups) {
                    for (Topic group : changedGroups) {
                        if (group.getTopicId().equals(groupJid)) {
                            // The callback removes itself on the first topic whose id equals
                            // groupJid, so setUpGroupCall runs at most once from this path.
                            // onDestroyView removes it if it never fired.
                            session.getGroupChatManager().removeTopicsCallback(this);
                            setUpGroupCall();
                            break;
                        }
                    }
                }

                @Override
                public void onTopicReceived(Topic changedGroup) {

                }
            };
            session.getGroupChatManager().addTopicsCallback(topicsCallback);
        }
    }

    /**
     * The title names the other party: the initiator when the local user is not the initiator,
     * otherwise the receiver. That contact is cached so later lookups for the same identity return
     * it.
     */
    private void setUpDirectCall() {
        binding.toolbarParticipantCount.setVisibility(View.GONE);
        binding.participantsIcon.setVisibility(View.GONE);
        if (!(currentUser.getUsername()).equals(initiatorUserName)) {
            Contact contact = findContact(initiatorUserName);
            contacts.put(initiatorUserName, contact);
            binding.toolbarCallName.setText(contact.getName());
            displayName = contact.getName();
        } else {
            Contact contact = findContact(receiverUserName);
            contacts.put(receiverUserName, contact);
            binding.toolbarCallName.setText(contact.getName());
            displayName = contact.getName();
        }

        // With a live call, the screen is rebuilt from scratch. The local-only view comes first,
        // then every remote participant is added without a join notification.
        if (callManager.hasActiveCall()) {
            showConnectedState();
            showLocalParticipantOnly();
            boolean isShareScreen = false;
            for (RemoteParticipant participant : callManager.getCurrentCall().getAllParticipantsSorted()) {
                addParticipant(participant, false);
                if (CallUtils.hasScreenShare(participant)) {
                    isShareScreen = true;
                }
            }

            // If a remote participant is already sharing a screen when this view opens, the
            // speaker layout is used in place of the peer-to-peer one.
            if (isShareScreen) {
                setParticipantLayout(binding.expandedSpeakerLayout);
            }
        } else {
            showConnectingState();
        }
    }

    /**
     * Looks in the local cache first, then in the user's contacts. An unknown jid gets a
     * placeholder with the localized unknown name and that jid. The placeholder is not cached
     * here, so each miss builds a new one.
     */
    private Contact findContact(String jid) {
        if (contacts.containsKey(jid)) {
            return contacts.get(jid);
        } else {
            Contact contact = currentUser.getContacts().findContact(jid);
            if (contact == null) {
                contact = new Contact(getResources().getString(R.string.unknown_name), "");
                contact.setJid(jid);
            }
            return contact;
        }
    }

    /**
     * Does nothing if the topic is not found in the group, which leaves the title and count as
     * they were.
     */
    private void setUpGroupCall() {
        GroupManager group = currentUser.getGroupChatManager().getGroupManager(groupJid);
        Message2 topic = group.findTopic(topicId);
        if (topic != null) {
            List<Member> members = group.getMembers();
            binding.toolbarCallName.setText(StringUtils.capitalize(topic.getName()));
            displayName = StringUtils.capitalize(topic.getName());
            for (Member member : members) {
                // Every member goes into the contacts cache, so the second figure of the count
                // reflects the group size and not only the people who joined.
                contacts.put(member.getContact().getJid(), member.getContact());
            }

            // Recomputed now that the contacts hold the whole group.
            updateParticipantsCount();
            if (callManager.hasActiveCall()) {
                showConnectedState();
                showLocalParticipantOnly();
                for (RemoteParticipant participant : callManager.getCurrentCall().getAllParticipantsSorted()) {
                    addParticipant(participant, false);
                }

            } else {
                showConnectingState();
            }
        }
    }

    /**
     * Needs both the session and the call manager, so it is a no-op if either is still null.
     */
    private void addLocalParticipant() {
        if (currentUser == null || callManager == null) return;
        Contact contact = new Contact(currentUser.getDisplayName(), currentUser.getUserId());
        contact.setJid(currentUser.getUsername());
        contact.setLocalId(currentUser.getServerToken());
        contacts.put(currentUser.getUsername(), contact);
        ParticipantState participantView = new ParticipantState();
        participantView.setContact(contact);
        participantView.setMine(true);
        // Orientation is read once here. Later rotations update the entry through
        // applyLandscapeLayout and applyPortraitLayout.
        participantView.setLandscape(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The camera track starts empty and is only filled from an active call. With no call yet,
        // the local tile shows no video.
        participantView.setCameraTrack((VideoTrack) null);
        // The screen-share label and icon are synced as well, in case the local user was already
        // sharing before this view was created.
        if (callManager.hasActiveCall()) {
            participantView.setMicEnabled(callManager.getCurrentCall().isAudioEnabled());
            participantView.setCameraTrack(callManager.getCurrentCall().getCameraTrack());
            participantView.setScreenTrack(callManager.getCurrentCall().getScreenTrack());
            updateScreenShareState(callManager.getCurrentCall().hasScreenTrack());
        }
        // Keyed by username, the same key that setMicEnabled, setVideoEnabled and the screen-share
        // methods use to find the local entry.
        participantViews.put(currentUser.getUsername(), participantView);
        binding.callingLayout.setParticipant(participantView);
    }

    @Override
    public boolean handleBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && NavigationManager.getActivity().getSupportFragmentManager().findFragmentByTag(RosterFragment.class.getSimpleName()) == null) {
            NavigationManager.getInstance().clearBackStack();
            NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        if (callManager != null) {
            callManager.removeCallListener(roomListener);
            callManager.removeMediaTrackListener(trackListener);
        }
        // A topics callback that never matched is removed here so it cannot run setUpGroupCall
        // later.
        if (topicsCallback != null && currentUser != null && currentUser.getGroupChatManager() != null) {
            currentUser.getGroupChatManager().removeTopicsCallback(topicsCallback);
            topicsCallback = null;
        }
        // Undoes the window changes made in onCreateView and returns to portrait for whatever
        // screen comes next.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onDestroyView();
    }

    /**
     * Routes every video event to updateVideoTrack and every audio event to updateAudioTrack. Both
     * re-read the participant's current tracks and do not use the track argument, so subscribed,
     * unsubscribed, enabled and disabled all share one path.
     */
    MediaTrackListener trackListener = new MediaTrackListener() {
        @Override
        public void onVideoTrackSubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication,
                      RemoteVideoTrack track) {
            VideoCallFragment.this.updateVideoTrack(participant, publication);
        }

        @Override
        public void onVideoTrackUnsubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication,
                      RemoteVideoTrack track) {
            VideoCallFragment.this.updateVideoTrack(participant, publication);
        }

        @Override
        public void onVideoTrackEnabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
            VideoCallFragment.this.updateVideoTrack(participant, publication);
        }

        @Override
        public void onVideoTrackDisabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
            VideoCallFragment.this.updateVideoTrack(participant, publication);
        }

        @Override
        public void onAudioTrackSubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication,
                      RemoteAudioTrack track) {
            VideoCallFragment.this.updateAudioTrack(participant, publication);
        }

        @Override
        public void onAudioTrackUnsubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication,
                      RemoteAudioTrack track) {
            VideoCallFragment.this.updateAudioTrack(participant, publication);
        }

        @Override
        public void onAudioTrackEnabled(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
            VideoCallFragment.this.updateAudioTrack(participant, publication);
        }

        @Override
        public void onAudioTrackDisabled(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
            VideoCallFragment.this.updateAudioTrack(participant, publication);
        }
    };

    /**
     * Reacts to call-level events: state changes, participants joining or leaving, and dominant
     * speaker changes.
     */
    private CallListener roomListener = new CallListener() {
        @Override
        public void onCallStateChanged(Call call, CallState state, Exception exception) {
            // The reconnecting bar is hidden on every state change, whatever the new state is.
            binding.reconnectingProgressBar.setVisibility(View.GONE);
            // CONNECTING and RECONNECTING both show the connecting UI, with the local user in
            // callingLayout and the participant layout hidden.
            if (Objects.equals(state, CallState.CONNECTING) || Objects.equals(state, CallState.RECONNECTING)) {
                showConnectingState();
            } else if (Objects.equals(state, CallState.CONNECTED)) {
                showConnectedState();
                showLocalParticipantOnly();

                for (RemoteParticipant participant : call.getAllParticipantsSorted()) {
                    VideoCallFragment.this.addParticipant(participant, false);
                }
                setMicEnabled(callManager.getCurrentCall().isAudioEnabled());
                setVideoEnabled(callManager.getCurrentCall().isCameraPublishing());
            } else if (Objects.equals(state, CallState.FULL)) {
                showCallFullDialog();
                return;
            }
            // Any state change that carries an exception shows its message in a toast and logs it,
            // whatever the state.
            if (exception != null) {
                String exceptionMessage = exception.getMessage();
                NavigationManager.showToast(String.format(getResources().getString(R.string.call_disconnected_error), exceptionMessage));
                Log.e(VideoCallFragment.class.getSimpleName(), "Error in onStateChange: " + exception.getMessage());
            }
        }

        @Override
        public void onParticipantConnected(RemoteParticipant participant) {
            // Only participants who join after connecting arrive here, so only they trigger the
            // join notification.
            VideoCallFragment.this.addParticipant(participant, true);
        }

        @Override
        public void onParticipantDisconnected(RemoteParticipant participant) {
            // Direct calls keep their tile when the other party disconnects.
            if (isDirectCall()) {
                return;
            }
            // Screen identities have no entry of their own. The end of a share reaches the base
            // entry through the unsubscribed video event instead.
            if (participant.getIdentity().contains("-screen")) {
                return;
            }

            VideoCallFragment.this.removeParticipant(participant);
        }

        // The flag of the previous speaker is cleared first, so at most one entry is marked
        // dominant at a time.
        @Override
        public void onDominantSpeakerChanged(RemoteParticipant remoteParticipant) {
            // Deactivate current dominant speaker
            if (!TextUtils.isEmpty(activeSpeakerIdentity) && participantViews.containsKey(activeSpeakerIdentity)) {
                participantViews.get(activeSpeakerIdentity).setDominant(false);
            }

            // A null speaker means nobody is dominant. activeSpeakerIdentity keeps its old value,
            // but that entry's flag is already cleared.
            if (remoteParticipant == null) {
                return;
            }

            // Remember the new dominant speaker
            activeSpeakerIdentity = remoteParticipant.getIdentity();

            // The identity is remembered even when it has no entry, for example a screen identity,
            // so the next change still tries to clear it.
            if (!participantViews.containsKey(activeSpeakerIdentity)) {
                return;
            }

            ParticipantState participantView = participantViews.get(activeSpeakerIdentity);
            participantView.setDominant(true);

            // Assign the primary video to the active speaker if using Speaker View
            if (participantLayout instanceof SpeakerParticipantLayout) {
                // Only the speaker layout promotes the dominant speaker to the primary tile; the
                // gallery shows just the flag.
                SpeakerParticipantLayout speakerLayout = (SpeakerParticipantLayout) participantLayout;
                speakerLayout.setPrimaryParticipant(participantView);
            }
        }
    };

    /**
     * Skipped while the local user shares a screen, so the red sharing label stays in place.
     * stopScreenShare unpublishes before calling updateScreenShareState(false), so the count then
     * comes back.
     */
    public void updateParticipantsCount() {
        if (callManager != null &&
                (callManager.getCurrentCall() != null &&
                        callManager.getCurrentCall().hasScreenTrack())) {
            return;
        }
        // The first figure is the number of camera participants plus one for the local user. For
        // example, 2 camera participants with 6 cached contacts gives the values 3 and 6. The
        // second figure is max(contacts, count), so it never drops below the first.
        int remoteParticipantsCount = callManager.getCurrentCall() != null ? callManager.getCurrentCall().getCameraParticipants().size() : 0;
        remoteParticipantsCount++;
        String participantsInCalls = String.format(RiverApplication.getInstance().getResources().getString(R.string.participants_count_on_call),
                remoteParticipantsCount, Math.max(contacts.size(), remoteParticipantsCount));

        binding.toolbarParticipantCount.setText(participantsInCalls);
    }

    /**
     * Without an active call nothing changes, and the icon is not touched either. Otherwise the
     * call, the local tile's mic flag, and the icon and tint are updated together.
     */
    public void setMicEnabled(boolean enable) {
        if (callManager == null || !callManager.hasActiveCall())
            return;
        callManager.getCurrentCall().setAudioEnabled(enable);

        // Update UI
        if (participantViews.containsKey(currentUser.getUsername())) {
            participantViews.get(currentUser.getUsername()).setMicEnabled(enable);
        }
        binding.micIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                enable ? R.drawable.ic_mic_videocall_enable : R.drawable.ic_mic_videocall_disable));

        ViewCompat.setBackgroundTintList(binding.micIcon,
                ColorStateList.valueOf(enable ? requireContext().getResources().getColor(R.color.video_call_fab_enable) : requireContext().getResources().getColor(R.color.video_call_fab_disable)));
    }

    /**
     * The icon comes from isSpeakerphoneOn read back after the change, so it shows the call's
     * actual state and not the requested one.
     */
    public void setSpeakerEnabled(boolean enable) {
        if (callManager == null || !callManager.hasActiveCall())
            return;
        callManager.getCurrentCall().setSpeakerphoneOn(enable);

        // Update UI
        int speakerIcon = callManager.getCurrentCall().isSpeakerphoneOn() ?
                R.drawable.ic_speaker_enable : R.drawable.ic_speaker_disable;
        binding.speakerIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), speakerIcon));
    }

    /**
     * Does nothing without an active call. Enabling clears the local tile's track before
     * publishing, so the view lets go of any old track, and then attaches the new camera track
     * from the call.
     */
    public void setVideoEnabled(boolean enable) {
        if (callManager == null || !callManager.hasActiveCall())
            return;
        if (enable) {
            if (participantViews.containsKey(currentUser.getUsername())) {
                participantViews.get(currentUser.getUsername()).setCameraTrack((VideoTrack) null);
            }
            callManager.getCurrentCall().publishCamera();
            if (participantViews.containsKey(currentUser.getUsername())) {
                participantViews.get(currentUser.getUsername()).setCameraTrack(callManager.getCurrentCall().getCameraTrack());
            }
        } else {
            // When disabling, the tile is detached before unpublishing, so it no longer holds the
            // track that is being withdrawn.
            if (participantViews.containsKey(currentUser.getUsername())) {
                participantViews.get(currentUser.getUsername()).setCameraTrack((VideoTrack) null);
            }
            callManager.getCurrentCall().unpublishCamera();

        }

        // Update video icon
        binding.cameraIcon.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), enable ?
                        R.drawable.ic_camera_enable : R.drawable.ic_camera_disable));

        ViewCompat.setBackgroundTintList(binding.cameraIcon,
                ColorStateList.valueOf(enable ? requireContext().getResources().getColor(R.color.video_call_fab_enable) : requireContext().getResources().getColor(R.color.video_call_fab_disable)));

        // The switch-camera icon is dimmed to 0.3 alpha while the camera is off, which matches
        // onSwitchCameraClick ignoring taps in that state.
        if (!enable) {
            binding.switchCameraIcon.setImageResource(R.drawable.ic_switch_camera_disable);
            binding.switchCameraIcon.setAlpha(0.3f);
        } else {
            binding.switchCameraIcon.setImageResource(R.drawable.ic_switch_camera_enable);
            binding.switchCameraIcon.setAlpha(1f);
        }
    }


    /**
     * For a screen identity, only its "screen" publication is pushed onto the base entry through
     * updateVideoTrack, and no entry is created. For example, "bob-screen" with a "screen" track
     * updates "bob".
     */
    public void addParticipant(RemoteParticipant participant, boolean isNewParticipant) {
        if (participant.getIdentity().contains("-screen") && participant.getRemoteVideoTracks().size() > 0) {
            for (RemoteVideoTrackPublication publication : participant.getRemoteVideoTracks()) {
                if (publication.getTrackName().equals("screen")) {
                    updateVideoTrack(participant, publication);
                    break;
                }
            }
            return;
        }
        // Once any entry exists, which is normally the local one, the call UI moves from
        // callingLayout to the participant layout. The new entry is not in the map yet during this
        // refresh, so the layout's own addParticipant adds it next.
        if (participantViews.size() > 0) {
            refreshParticipantLayout();
        }

        // put replaces any entry with the same identity, so a participant re-added on reconnect
        // keeps one map entry.
        ParticipantState participantView = createParticipantState(participant);
        participantViews.put(participant.getIdentity(), participantView);
        participantLayout.addParticipant(participantView);
        updateParticipantsCount();


        // findContact falls back to the unknown-name placeholder, so a participant outside the
        // cached contacts is still announced.
        if (isNewParticipant) {
            String notification = String.format(getResources().getString(R.string.call_notification_participant_enter), findContact(participant.getIdentity()).getName());
            binding.notificationBar.showNotification(notification);
        }
    }

    /**
     * Request code 100 ties the system permission prompt to the check in onActivityResult.
     */
    private void requestScreenCapture() {
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) requireActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or denied prompt leaves sharing off without any message. Otherwise the
        // granted result and data are handed to a ScreenCapturer with no listener.
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            startScreenShare(new ScreenCapturer(requireContext(), resultCode, data, null));
        }
    }

    /**
     * On true, the count label turns into a red "sharing screen" label and the share icon turns
     * on. On false, a direct call hides the label, while a group call restores the grey colour and
     * the count. The false path leaves the share icon as it is; stopScreenShare resets it.
     */
    public void updateScreenShareState(boolean enableScreenShare) {
        if (enableScreenShare) {
            binding.toolbarParticipantCount.setVisibility(View.VISIBLE);
            binding.toolbarParticipantCount.setTextColor(requireContext().getResources().getColor(R.color.color_f85d52));
            binding.toolbarParticipantCount.setText(R.string.sharing_screen);
            binding.shareScreenIcon.setImageResource(R.drawable.ic_share_screen_enable);

        } else {
            if (isDirectCall()) {
                binding.toolbarParticipantCount.setVisibility(View.GONE);
            } else {
                binding.toolbarParticipantCount.setTextColor(getResources().getColor(R.color.color_89888e));
                updateParticipantsCount();
            }
        }
    }

    /**
     * The whole message is set in the medium font loaded from the app's assets. Confirming stops
     * the share, and cancel does nothing.
     */
    public void showStopScreenShareDialog() {
        Typeface font = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_medium));
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", font);

        SpannableString confirmText = new SpannableString(requireContext().getResources().getString(R.string.dialog_confirm_stoping_share_screen));
        confirmText.setSpan(typefaceSpan, 0, confirmText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        new ConfirmDialog().setCancelText(requireContext().getResources().getString(R.string.cancel)).
                setConfirmText(requireContext().getResources().getString(R.string.yes)).
                setMessage(confirmText).
                setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        stopScreenShare();
                    }
                }).show(getParentFragmentManager(), "");
    }

    /**
     * The sharing label is shown before the track exists. The track is named "screen", which is
     * the name updateVideoTrack matches on the receiving side. This needs an active call and the
     * local entry, both of which the share button checks or implies.
     */
    public void startScreenShare(ScreenCapturer screenCapturerSource) {
        updateScreenShareState(true);
        LocalVideoTrack localVideoTrack = LocalVideoTrack.create(requireContext(), true, screenCapturerSource, "screen");

        callManager.getCurrentCall().publishScreenTrack(localVideoTrack);

        // The local tile gets the same track object that was published, so it previews what others
        // receive.
        participantViews.get(currentUser.getUsername()).setScreenTrack(localVideoTrack);
    }

    /**
     * Resets the icon and detaches the local preview before the track is unpublished.
     */
    public void stopScreenShare() {
        binding.shareScreenIcon.setImageResource(R.drawable.ic_share_screen_disable);
        participantViews.get(currentUser.getUsername()).setScreenTrack(null);

        // Unpublished before updateScreenShareState(false), so hasScreenTrack is already false
        // when updateParticipantsCount runs and the count is drawn again.
        callManager.getCurrentCall().unpublishScreenTrack();
        updateScreenShareState(false);
    }

    /**
     * Builds a remote entry from the participant's current mic, camera and screen tracks. It uses
     * the current orientation, so entries made in landscape start landscape.
     */
    private ParticipantState createParticipantState(RemoteParticipant participant) {
        ParticipantState participantView = new ParticipantState();
        participantView.setContact(findContact(participant.getIdentity()));
        participantView.setMicEnabled(CallUtils.hasMicEnabled(participant));
        participantView.setLandscape(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        participantView.setCameraTrack(CallUtils.getCameraTrack(participant));
        participantView.setScreenTrack(CallUtils.getScreenTrack(participant));
        return participantView;
    }

    /**
     * Only landscape and portrait are handled; any other orientation value leaves the layout as it
     * is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        }
    }

    /**
     * In landscape the controls become a vertical column on the right edge below the toolbar, with
     * 45dp square buttons.
     */
    private void applyLandscapeLayout() {
        ConstraintLayout container = binding.rootLayout;

        //buttons layout
        binding.controlButtons.setPadding(0, StringUtils.dpToPx(16), 0, StringUtils.dpToPx(16));
        binding.controlButtons.setOrientation(LinearLayout.VERTICAL);
        binding.landscapeDivider.setVisibility(View.VISIBLE);
        binding.portraitDivider.setVisibility(View.GONE);
        // The constraint set is cloned from the live container, so only the edges named here
        // change and all other constraints stay as laid out.
        ConstraintSet controlButtons = new ConstraintSet();
        controlButtons.clone(container);
        controlButtons.connect(R.id.control_buttons_holder, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        controlButtons.connect(R.id.control_buttons_holder, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, StringUtils.dpToPx(16));
        controlButtons.connect(R.id.control_buttons_holder, ConstraintSet.TOP, R.id.toolbar, ConstraintSet.BOTTOM, 0);
        controlButtons.clear(R.id.control_buttons_holder, ConstraintSet.START);
        controlButtons.applyTo(container);

        binding.switchCameraIcon.setLayoutParams(new LinearLayout.LayoutParams(StringUtils.dpToPx(45), StringUtils.dpToPx(45)));
        binding.cameraIcon.setLayoutParams(new LinearLayout.LayoutParams(StringUtils.dpToPx(45), StringUtils.dpToPx(45)));
        binding.micIcon.setLayoutParams(new LinearLayout.LayoutParams(StringUtils.dpToPx(45), StringUtils.dpToPx(45)));
        binding.disconnectIcon.setLayoutParams(new LinearLayout.LayoutParams(StringUtils.dpToPx(45), StringUtils.dpToPx(45)));


        // The speaker layout and every existing entry are told about the rotation. Entries created
        // later read the orientation themselves.
        binding.expandedSpeakerLayout.setLandscape(true);
        for (Map.Entry<String, ParticipantState> entry : participantViews.entrySet()) {
            entry.getValue().setLandscape(true);
        }

        // The notification bar sits to the left of the control column, 50dp below the toolbar,
        // with its start edge freed.
        ConstraintSet notificationsPanel = new ConstraintSet();
        notificationsPanel.clone(container);
        notificationsPanel.connect(R.id.notification_bar, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        notificationsPanel.connect(R.id.notification_bar, ConstraintSet.END, R.id.control_buttons, ConstraintSet.START, 0);
        notificationsPanel.connect(R.id.notification_bar, ConstraintSet.TOP, R.id.toolbar, ConstraintSet.BOTTOM, StringUtils.dpToPx(50));
        notificationsPanel.clear(R.id.notification_bar, ConstraintSet.START);
        notificationsPanel.applyTo(container);
    }

    /**
     * In portrait the controls become a horizontal row, 24dp above the bottom edge and spanning
     * the width, with 60x45dp buttons.
     */
    private void applyPortraitLayout() {
        ConstraintLayout container = binding.rootLayout;

        //buttons layout
        binding.controlButtons.setPadding(StringUtils.dpToPx(16), 0, StringUtils.dpToPx(16), 0);
        binding.controlButtons.setOrientation(LinearLayout.HORIZONTAL);
        binding.landscapeDivider.setVisibility(View.GONE);
        binding.portraitDivider.setVisibility(View.VISIBLE);
        ConstraintSet controlButtons = new ConstraintSet();
        controlButtons.clone(container);
        // The top constraint is cleared below so the row hangs from the bottom. Landscape pins top
        // and bottom instead.
        controlButtons.connect(R.id.control_buttons_holder, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, StringUtils.dpToPx(24));
        controlButtons.connect(R.id.control_buttons_holder, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        controlButtons.connect(R.id.control_buttons_holder, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        controlButtons.clear(R.id.control_buttons_holder, ConstraintSet.TOP);
        controlButtons.applyTo(container);

        binding.switchCameraIcon.setLayoutParams(new LinearLayout.LayoutParams(StringUtils.dpToPx(60), StringUtils.dpToPx(45)));
        binding.cameraIcon.setLayoutParams(new LinearLayout.LayoutParams(StringUtils.dpToPx(60), StringUtils.dpToPx(45)));
        binding.micIcon.setLayoutParams(new LinearLayout.LayoutParams(StringUtils.dpToPx(60), StringUtils.dpToPx(45)));
        binding.disconnectIcon.setLayoutParams(new LinearLayout.LayoutParams(StringUtils.dpToPx(60), StringUtils.dpToPx(45)));

        // Mirrors the landscape pass: every existing entry and the speaker layout switch back to
        // portrait rendering.
        binding.expandedSpeakerLayout.setLandscape(false);
        for (Map.Entry<String, ParticipantState> entry : participantViews.entrySet()) {
            entry.getValue().setLandscape(false);
        }

        ConstraintSet notificationsPanel = new ConstraintSet();
        notificationsPanel.clone(container);
        notificationsPanel.connect(R.id.notification_bar, ConstraintSet.BOTTOM, R.id.control_buttons, ConstraintSet.TOP, 0);
        notificationsPanel.connect(R.id.notification_bar, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, StringUtils.dpToPx(10));
        notificationsPanel.connect(R.id.notification_bar, ConstraintSet.TOP, R.id.toolbar, ConstraintSet.TOP, StringUtils.dpToPx(150));
        notificationsPanel.clear(R.id.notification_bar, ConstraintSet.END);
        notificationsPanel.applyTo(container);
    }

    /**
     * Removes the entry from both the active layout and the map when it exists. An unknown
     * identity still gets a leave notification through the placeholder contact.
     */
    public void removeParticipant(RemoteParticipant participant) {
        if (participantViews.containsKey(participant.getIdentity())) {
            ParticipantState participantView = participantViews.get(participant.getIdentity());
            participantLayout.removeParticipant(participantView);
            participantViews.remove(participant.getIdentity());
        }

        // With only the local entry left, the screen drops back to the local-only view in
        // callingLayout.
        if (participantViews.size() == 1) {
            showLocalParticipantOnly();
        }
        updateParticipantsCount();

        String notification = String.format(getResources().getString(R.string.call_notification_participant_leave), findContact(participant.getIdentity()).getName());
        binding.notificationBar.showNotification(notification);
    }

    /**
     * Screen identities are mapped to their base entry by removing "-screen", for example
     * "ann-screen" becomes "ann". Camera publications from a screen identity are ignored.
     */
    private void updateVideoTrack(RemoteParticipant participant, RemoteVideoTrackPublication publication) {

        String pId;
        boolean isMediaTrack = true;
        if (participant.getIdentity().contains("-screen")) {
            pId = participant.getIdentity().replace("-screen", "");
            isMediaTrack = false;
        } else {
            pId = participant.getIdentity();
        }

        // Events for identities without an entry, such as a participant not yet added, are
        // dropped.
        ParticipantState participantState = participantViews.get(pId);
        if (participantState == null)
            return;

        if (isMediaTrack) {
            if (publication.getTrackName().equals("camera")) {
                participantState.setCameraTrack(CallUtils.getCameraTrack(participant));
            }
        }

        // The screen track is re-read from the participant. A notification appears each time an
        // event leaves screen video present, and a direct call switches to the speaker layout
        // while sharing and back to peer-to-peer when it ends.
        if (publication.getTrackName().equals("screen")) {
            participantState.setScreenTrack(CallUtils.getScreenTrack(participant));
            if (participantState.hasScreenVideo()) {
                String notification = String.format(getResources().getString(R.string.call_notification_participant_start_share_screen), findContact(pId).getName());
                binding.notificationBar.showNotification(notification);
            }
            if (isDirectCall() && participantState.hasScreenVideo()) {
                setParticipantLayout(binding.expandedSpeakerLayout);
            } else if (isDirectCall() && !participantState.hasScreenVideo()) {
                setParticipantLayout(binding.p2pLayout);
            }
        }

    }

    /**
     * Only the "mic" publication matters. A screen identity has no entry under its own name, so
     * its audio events are dropped.
     */
    private void updateAudioTrack(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        ParticipantState participantState = participantViews.get(participant.getIdentity());
        if (participantState == null)
            return;

        if (publication.getTrackName().equals("mic")) {
            participantState.setMicEnabled(CallUtils.hasMicEnabled(participant));
        }
    }

    /**
     * The OK button does nothing by itself. Any dismissal, by OK or otherwise, triggers a back
     * press that leaves the call screen.
     */
    private void showCallFullDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setMessage(getString(R.string.call_full_message));
        dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                requireActivity().onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Locks to portrait and shows the local user expanded in callingLayout while the participant
     * layout stays hidden.
     */
    private void showConnectingState() {
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (currentUser != null) {
            binding.callingLayout.setParticipant(participantViews.get(currentUser.getUsername()));
        }
        binding.callingLayout.setExpanded(true);
        String status = "";
        // The suffix reads "calling" for outgoing calls and "connecting" for incoming ones.
        // Without a call there is no suffix, and with a null displayName the title is just the
        // suffix.
        if (callManager != null && callManager.getCurrentCall() != null) {
            status = (callManager != null && callManager.getCurrentCall() != null && callManager.getCurrentCall().isOutgoing()) ?
                    String.format(" (%s)", getResources().getString(R.string.calling)) :
                    String.format(" (%s)", getResources().getString(R.string.connecting));
        }
        // A direction mark is added so the name and the bracketed status keep their order in
        // right-to-left locales.
        LocaleHelper textHelper = CalendarManager.getInstance().getTextHelper();
        binding.toolbarCallName.setText(textHelper.withDirectionMark(requireContext(), (displayName != null ? displayName : "") + status));
        participantLayout.hide();
    }

    /**
     * Collapses and empties callingLayout and drops the status suffix from the title. The
     * participant layout stays hidden until a remote participant is added.
     */
    private void showConnectedState() {
        binding.callingLayout.clearParticipant();
        binding.callingLayout.setExpanded(false);
        binding.toolbarCallName.setText(displayName);
        participantLayout.hide();
    }

    /**
     * Needs currentUser to be set, because it reads the local entry by username.
     */
    private void showLocalParticipantOnly() {

        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        binding.callingLayout.setParticipant(participantViews.get(currentUser.getUsername()));
        binding.callingLayout.setExpanded(false);
        // Clearing before hiding removes the remote tiles of a previous connection, so they can be
        // added again without duplicates.
        participantLayout.clear();
        participantLayout.hide();
    }

    /**
     * Moves the call from callingLayout to the current participant layout. setParticipantLayout
     * gets past its early return because the layout is hidden, then repopulates and shows it.
     */
    private void refreshParticipantLayout() {
        binding.callingLayout.clearParticipant();
        binding.callingLayout.hide();
        setParticipantLayout(participantLayout);
    }
}
