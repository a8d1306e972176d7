/*
 * Builds the ringing screen from three arguments: the caller's username, a group jid and a topic
 * id. onCreateView fills the views, sends RINGING for a direct call and starts the default
 * ringtone. Accept and decline both stop the ringing first. Accept then asks for call permissions
 * before leaving this screen and joining either the peer-to-peer or the topic call. onDestroyView
 * stops the ringtone again so it does not outlive the view.
 */
package im.rivers.client.videocall;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import im.rivers.backend.call.CallManager;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.model.CallMessageBody;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.client.R;
import im.rivers.client.binding.KubesCallBaseBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.NotificationHelper;
import im.rivers.client.videocall.callscreen.VideoCallFragment;

/**
 * The incoming call screen: who calls (and from which cube and topic), with accept and decline.
 * It rings until answered; a volume key silences it. A direct caller is told that it rings, and
 * that the call was declined.
 */
public class RingerFragment extends BaseConnectionFragment {
    private KubesCallBaseBinding binding;
    private Ringtone ringtone;
    private String username, groupJid, topicId;

    /**
     * These argument keys must match the ones read back in onCreateView; the group jid and topic
     * id may be empty for a direct call.
     */
    public static RingerFragment newInstance(String username, String groupJid, String topicId) {
        RingerFragment fragment = new RingerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sender_user_name", username);
        arguments.putString("group_jid", groupJid);
        arguments.putString("topic_id", topicId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Either missing id makes the call direct. For example, a group jid with a null topic id is
     * still handled as a peer-to-peer call.
     */
    private boolean isDirectCall() {
        return TextUtils.isEmpty(groupJid) || TextUtils.isEmpty(topicId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        username = getArguments().getString("sender_user_name");
        groupJid = getArguments().getString("group_jid");
        topicId = getArguments().getString("topic_id");
        // KubesCallBaseBinding's fields hold ringer_call_fragment's views: timeText is name,
        // nameText cube, countText topic, subtitleText kubes_call, roundedAvatar avatar_img,
        // avatar accept_call and statusIcon decline_call.
        binding = DataBindingUtil.inflate(inflater, R.layout.ringer_call_fragment, container, false);
        UserSession session = SessionManager2.getInstance().getSession();

        // An unknown caller gets a placeholder contact whose jid is the username, so the name and
        // avatar still render.
        Contact contact = session.getContacts().findContact(username);
        if (contact == null) {
            contact = new Contact(username, "");
            contact.setJid(username);
        }
        ContactItemViewModel viewModel = new ContactItemViewModel(contact);
        binding.timeText.setText(viewModel.getName());
        ContactItemViewModel.loadAvatar(binding.roundedAvatar, viewModel.getSmallImageUrl(), viewModel.getAvatar());

        if (isDirectCall()) {
            binding.subtitleText.setVisibility(View.GONE);
            binding.nameText.setVisibility(View.GONE);
            binding.countText.setVisibility(View.GONE);
            // Only direct calls tell the caller that the phone rings; group calls send no signal
            // here.
            session.getCallManager().sendSignal(CallMessageBody.SignalType.RINGING, username);
        } else {
            Topic cube = session.getGroupChatManager().findGroup(groupJid);
            GroupManager group = session.getGroupChatManager().getGroupManager(groupJid);
            // The cube, group or topic may be absent; each missing one leaves its text empty
            // instead of throwing.
            Message2 topic = group != null ? group.findTopic(topicId) : null;
            binding.nameText.setText(cube != null ? cube.getName() : "");
            binding.countText.setText(topic != null ? topic.getName() : "");
        }

        binding.avatar.setOnClickListener(v -> accept());
        binding.statusIcon.setOnClickListener(v -> decline());

        ringtone = RingtoneManager.getRingtone(requireContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // The ringtone may be null, in which case the screen stays silent.
        if (ringtone != null) {
            ringtone.play();
        }
        return binding.getRoot();
    }

    public void onVolumeKeyPressed() {
        stopRinging();
    }

    private void stopRinging() {
        if (ringtone != null) {
            ringtone.stop();
        }
        // The ringer notification is cancelled along with the sound, so a volume key press also
        // removes it.
        NotificationHelper.cancelRingerNotification(requireContext());
    }

    private void accept() {
        stopRinging();
        // Ringing stops before the permission request; the join and the change of screen run only
        // in the granted callback.
        requestCallPermissions(() -> {
            CallManager callManager = SessionManager2.getInstance().getSession().getCallManager();
            // The ringer screen is popped first, and the call screen is then added in its place.
            NavigationManager.getInstance().popFragment();
            if (isDirectCall()) {
                callManager.joinP2pCall(username);
                NavigationManager.getInstance().addFragment(VideoCallFragment.newInstance(username,
                        SessionManager2.getInstance().getSession().getUsername()), true);
            } else {
                callManager.joinTopicCall(groupJid, topicId);
                NavigationManager.getInstance().addFragment(VideoCallFragment.newGroupInstance(groupJid, topicId), true);
            }
        }, null);
    }

    private void decline() {
        stopRinging();
        // Only a direct caller is told of the decline; a group call is left without any signal.
        if (isDirectCall()) {
            SessionManager2.getInstance().getSession().getCallManager().sendSignal(CallMessageBody.SignalType.REJECTED, username);
        }
        NavigationManager.getInstance().popFragment();
    }

    @Override
    public void onDestroyView() {
        // Stops the sound if the view goes away without accept or decline having run.
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onDestroyView();
    }
}
