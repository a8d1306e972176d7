/*
 * Shows who is in the current group call: every member of the group, split into those on the call
 * and those who are not, under a toolbar with on-call and member counts. Building the list waits
 * on two things in order, the user session being initialized and then the group being selectable,
 * after which refreshRoom collects the members, updates the count and builds the adapter. A call
 * listener and a media track listener, registered when the view is created and removed when it is
 * destroyed, keep the list in step. They move rows between sections on connect and disconnect and
 * rebind rows on track changes, and before the adapter exists those events only update the
 * participant map.
 */
package im.rivers.client.videocall.participants;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;

import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallListener;
import im.rivers.backend.call.CallManager;
import im.rivers.backend.call.CallState;
import im.rivers.backend.call.MediaTrackListener;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicsCallback;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.VideoCallBindingBase;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticipantsFragment extends Fragment implements UserInitializedListener {

    VideoCallBindingBase binding;

    String groupJid;
    String topicId;
    private ChatManager2 groupManager;
    private CallManager callManager;
    /**
     * Group members keyed by jid, filled in refreshRoom. Its size is the member total shown in the
     * toolbar, and it is the first place getContact looks.
     */
    private HashMap<String, Contact> contactsByJid = new HashMap<>();
    /**
     * Remote participants keyed by identity. setupParticipantList matches these identities against
     * member jids to pick each member's section.
     */
    private HashMap<String, RemoteParticipant> participantsByIdentity = new HashMap<>();
    String userJid;
    private List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private UserSession session;
    ParticipantsAdapter adapter;
    private TopicsCallback topicsCallback;
    /**
     * Lets a session callback that arrives after onDestroyView return without touching the view.
     */
    private boolean viewDestroyed;

    // callback methods
    private CallListener callListener = new CallListener() {
        @Override
        public void onCallStateChanged(Call call, CallState state, Exception e) {
            // Only the connected state matters here. It replays every participant through
            // onParticipantConnected so each one moves into the on-call section, then refreshes
            // the count.
            if (state != CallState.CONNECTED) {
                return;
            }
            for (RemoteParticipant remoteParticipant : call.getAllParticipantsSorted()) {
                ParticipantsFragment.this.onParticipantConnected(remoteParticipant);
            }
            updateParticipantCount();
        }

        @Override
        public void onParticipantConnected(RemoteParticipant remoteParticipant) {
            ParticipantsFragment.this.onParticipantConnected(remoteParticipant);
        }

        @Override
        public void onParticipantDisconnected(RemoteParticipant remoteParticipant) {
            ParticipantsFragment.this.onParticipantDisconnected(remoteParticipant);
        }

        @Override
        public void onParticipantReconnected(RemoteParticipant remoteParticipant) {
        }
    };

    /**
     * Every track event just rebinds that participant's row, so its icons are recomputed from the
     * participant's current tracks. The null check covers events that arrive before the list is
     * built.
     */
    MediaTrackListener trackListener = new MediaTrackListener() {
        @Override
        public void onVideoTrackSubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack track) {
            if (adapter != null) adapter.participantUpdated(participant);
        }

        @Override
        public void onVideoTrackUnsubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack track) {
            if (adapter != null) adapter.participantUpdated(participant);
        }

        @Override
        public void onVideoTrackPublished(RemoteParticipant participant, RemoteVideoTrackPublication remoteVideoTrackPublication) {
            if (adapter != null) adapter.participantUpdated(participant);
        }

        @Override
        public void onVideoTrackUnpublished(RemoteParticipant participant, RemoteVideoTrackPublication remoteVideoTrackPublication) {
            if (adapter != null) adapter.participantUpdated(participant);
        }

        @Override
        public void onAudioTrackSubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack audioTrack) {
            if (adapter != null) adapter.participantUpdated(participant);
        }

        @Override
        public void onAudioTrackUnsubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack audioTrack) {
            if (adapter != null) adapter.participantUpdated(participant);
        }

        @Override
        public void onAudioTrackPublished(RemoteParticipant participant, RemoteAudioTrackPublication remoteAudioTrackPublication) {
            if (adapter != null) adapter.participantUpdated(participant);
        }

        @Override
        public void onAudioTrackUnpublished(RemoteParticipant participant, RemoteAudioTrackPublication remoteAudioTrackPublication) {
            if (adapter != null) adapter.participantUpdated(participant);
        }
    };

    public static ParticipantsFragment newInstance(String titleText, String topicId) {
        ParticipantsFragment ParticipantsFragment = new ParticipantsFragment();
        Bundle bundle = new Bundle();
        // The group JID arrives as titleText. These keys must match the ones read back in onCreate().
        bundle.putString("group_Jid", titleText);
        bundle.putString("topic_id", topicId);
        ParticipantsFragment.setArguments(bundle);
        return ParticipantsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.groupJid = getArguments().getString("group_Jid");
            this.topicId = getArguments().getString("topic_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset because a fragment can have its view created again after an earlier onDestroyView
        // set the flag.
        viewDestroyed = false;
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_participants_info, container, false);

        // The call manager must be fetched before registerListeners, which adds both listeners to
        // it.
        callManager = SessionManager2.getInstance().getSession().getCallManager();

        setupAddButton();
        registerListeners();

        //initialize groupManager etc. after session initialization
        session = SessionManager2.getInstance().getSession();
        // Runs the setup right away when the session is ready. Otherwise it registers this
        // fragment so onUserInitialized runs later.
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }
        return binding.getRoot();
    }

    private void setupParticipantList() {

        // Snapshot of the local mic and camera state. With no current call both are false, and the
        // adapter keeps them fixed for its lifetime.
        final boolean micEnabled = callManager.getCurrentCall() != null && callManager.getCurrentCall().isAudioEnabled();
        final boolean cameraEnabled = callManager.getCurrentCall() != null && callManager.getCurrentCall().isCameraPublishing();

        adapter = new ParticipantsAdapter(micEnabled, cameraEnabled, new ParticipantsAdapter.ContactClickListener() {
            @Override
            public void onContactClicked(Contact contact) {
                // clicks on a participant are ignored
            }
        });

        binding.participantsList.setAdapter(adapter);
        binding.participantsList.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Seeds the identity map from the live call, so members already on the call land in the
        // on-call section below.
        if(callManager.getCurrentCall() != null){
            remoteParticipants = callManager.getCurrentCall().getAllParticipantsSorted();
            for (RemoteParticipant participant : remoteParticipants) {
                participantsByIdentity.put(participant.getIdentity(), participant);
            }
        }

        //first add self / local participant
        String currentUser = SessionManager2.getInstance().getSession().getUsername();
        // The local row uses the session username as identity and a null participant. Marking it
        // local makes bind use the snapshot flags instead of remote tracks.
        ParticipantItem localParticipant = new ParticipantItem(userJid, null, getContact(currentUser));
        localParticipant.setLocal(true);

        adapter.addOnCallItem(localParticipant);

        //add on and off call participants seperately
        for (Map.Entry<String, Contact> entry : contactsByJid.entrySet()) {
            // The current user was already added as the local row, so the member entry is skipped
            // to avoid a second row.
            if (entry.getKey().equals(currentUser)) {
                //if the item is current user, skip
                continue;
            }
            // Iteration order of a HashMap is unspecified, so rows within each section follow no
            // particular order.
            if (participantsByIdentity.containsKey(entry.getKey())) {
                //on call item
                adapter.addOnCallItem(new ParticipantItem(entry.getKey(),
                        participantsByIdentity.get(entry.getKey()), entry.getValue()));
            } else {
                //off call item
                adapter.addOffCallItem(new ParticipantItem(entry.getKey(), null,
                        entry.getValue()));
            }
        }
    }

    /**
     * Resolves a jid to a contact by checking, in order, the group members, the session's contacts
     * and the profile cache. If none of them has it, it builds a contact with the unknown-name
     * string.
     */
    private Contact getContact(String jid){
        if(contactsByJid.containsKey(jid)){
            return contactsByJid.get(jid);
        }

        Contact contact = session.getContacts().getContact(jid);
        if(contact!=null){
            return contact;
        }
        //get from pending store
        ProfileItem item = session.getProfileCache().getProfile(jid);
        if(item!=null){
            // A contact built from the cached display name gets the jid set explicitly, so isSelf
            // and identity matching still work on it.
            contact = new Contact(item.getDisplayName(), "");
            contact.setJid(jid);
            return contact;
        }else{
            contact = new Contact( getResources().getString( R.string.unknown_name ), "" );
            contact.setJid(jid);
            return contact;
        }
    }

    @Override
    public void onUserInitialized(UserSession userSession) {
        if (viewDestroyed) {
            return;
        }
        // The group chat manager is only available once the session is initialized, which is why
        // this setup waits for it.
        this.userJid = userSession.getUsername();
        this.groupManager = userSession.getGroupChatManager();

        // If the group can be selected now, the room is built at once. Otherwise a topics callback
        // waits for a topic whose id equals the group jid, removes itself, selects the group and
        // builds the room.
        if (groupManager.selectGroup(groupJid) != null) {
            refreshRoom();
        } else {
            // Kept in a field so onDestroyView can remove it if the matching topic never arrived.
            groupManager.addTopicsCallback(topicsCallback = new TopicsCallback() {
                @Override
                public void onTopicsReceived(List<Topic> topicList) {
                    for (Topic topic : topicList) {
                        if (topic.getTopicId().equals(groupJid)) {
                            groupManager.removeTopicsCallback(this);
                            groupManager.selectGroup(groupJid);
                            refreshRoom();
                            break;
                        }
                    }
                }

                @Override
                public void onTopicReceived(Topic topic) {

                }
            });
        }
    }

    private void refreshRoom() {
        // Puts the topic name on the toolbar, but updateParticipantCount below writes the count
        // text into the same view.
        final Message2 message = session.getGroupChatManager().getGroupManager(groupJid).findTopic(topicId);
        if (message != null) {
            binding.toolbarCallName.setText(message.getName());
        }
        // Members must be collected before setupParticipantList, which splits exactly these
        // contacts into the two sections.
        if (groupManager.getGroupManager(groupJid) != null) {
            for (Member contactRecipient : groupManager.getGroupManager(groupJid).getMembers()) {
                contactsByJid.put(contactRecipient.getContact().getJid(), contactRecipient.getContact());
            }
        }
        updateParticipantCount();
        setupParticipantList();
    }

    /**
     * Counts remote participants plus one for the local user. For example, 2 remote participants
     * in a group of 5 members formats the string with 3 and 5.
     */
    public void updateParticipantCount() {
        int participantCount = 0;
        if(callManager.getCurrentCall() != null){
            // Re-reads the participant list from the call so the count matches the call rather
            // than the adapter.
            remoteParticipants = callManager.getCurrentCall().getAllParticipantsSorted();
           participantCount = remoteParticipants.size();
        }
        participantCount = participantCount + 1;

        String contactList = String.format(RiverApplication.getInstance().getResources()
                .getString(R.string.participants_count_on_call),participantCount,contactsByJid.size());
        binding.toolbarCallName.setText(contactList);
    }

    /**
     * Paired with unregisterListeners in onDestroyView, so events stop once the view is gone.
     */
    private void registerListeners() {
        callManager.addCallListener(callListener);
        callManager.addMediaTrackListener(trackListener);
    }

    private void unregisterListeners() {
        callManager.removeCallListener(callListener);
        callManager.removeMediaTrackListener(trackListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Set first, so a session initialization that arrives later does not rebuild a destroyed
        // view.
        viewDestroyed = true;
        super.onDestroyView();
        unregisterListeners();
        // The callback only exists when the group was not selectable at setup time.
        if (topicsCallback != null) {
            groupManager.removeTopicsCallback(topicsCallback);
        }
    }

    private void setupAddButton() {
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves the screen by popping this fragment from the navigation stack.
                NavigationManager.getInstance().popFragment();
            }
        });
    }

    public void onParticipantConnected(RemoteParticipant item) {
        // The map is updated even when the adapter is not built yet, so a later
        // setupParticipantList still puts this participant on the call.
        participantsByIdentity.put(item.getIdentity(), item);
        if (adapter == null) return;
        // Moves the participant's row from the off-call to the on-call section, then refreshes the
        // toolbar count.
        adapter.participantJoined(item,getContact(item.getIdentity()));
        updateParticipantCount();
    }

    public void onParticipantDisconnected(RemoteParticipant item) {
        // Removed first so a later list rebuild treats this member as off the call.
        participantsByIdentity.remove(item.getIdentity());
        if (adapter == null) return;
        // Moves the row to the off-call section, then refreshes the toolbar count.
        adapter.participantLeft(item,getContact(item.getIdentity()));
        updateParticipantCount();
    }
}
