/*
 * Shows the settings screen for one group-chat topic: its member list, menu actions and a call
 * button whose state follows the call manager. The group JID and topic id come from newInstance
 * and are carried across recreation through onSaveInstanceState and onCreate. onCreateView wires
 * the click handlers, then binds the topic at once if the session is initialized, or later through
 * onUserInitialized; if the group is not yet known, binding waits for onTopicsReceived. Topic,
 * recipient and call callbacks keep the adapter and call button current. onDestroyView drops these
 * registrations and sets viewDestroyed so that a late initialization callback does nothing.
 */
package im.rivers.client.groupchat.topic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.twilio.video.RemoteParticipant;

import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallListener;
import im.rivers.backend.call.CallState;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.MessageObserver;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.topic.TopicObserver;
import im.rivers.backend.topic.TopicsCallback;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.client.R;
import im.rivers.client.binding.ChatSettingsBaseBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.roster.GroupRosterFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.videocall.CallLauncher;

import java.util.List;
import java.util.Optional;

public class TopicSettingsFragment extends BaseConnectionFragment implements TopicObserver, MessageObserver, TopicsCallback, UserInitializedListener {
    /**
     * Null until bindTopic runs, so every click handler checks it and ignores taps made before the
     * topic is bound.
     */
    private TopicInfoViewModel presenter;
    /**
     * Set by newInstance or restored in onCreate, and used both to look up the GroupManager and to
     * match entries in onTopicsReceived and onTopicReceived.
     */
    private String groupJid;
    private TopicMemberAdapter adapter;
    /**
     * Opened from the GroupManager; it stays null while the session or group is not yet available.
     */
    private TopicChatManager topic;
    private String topicId;
    private ChatSettingsBaseBinding binding;
    // The session keeps its init listener, so a late call must not bind a destroyed view.
    private boolean viewDestroyed;

    /**
     * The ids are stored in fields, not in fragment arguments, so after recreation they come back
     * only through the bundle written by onSaveInstanceState.
     */
    public static TopicSettingsFragment newInstance(String groupJid, String topicId) {
        final TopicSettingsFragment fragment = new TopicSettingsFragment();
        fragment.topicId = topicId;
        fragment.groupJid = groupJid;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bundle is null on first creation, and the values from newInstance are kept;
        // otherwise the keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString("group_Jid");
            topicId = savedInstanceState.getString("topic_id");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.topic_settings_fragment, container, false);
        // Reset because the same fragment instance can build a new view after onDestroyView has
        // set the flag.
        viewDestroyed = false;

        // Hidden here and again in bindTopic, so it stays hidden whether or not the topic is bound
        // yet.
        binding.menuBinding.chatIconLayout.setVisibility(View.GONE);

        binding.menuBinding.tasksIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onTasksClick(v);
                }
            }
        });

        binding.statusBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onViewMembersClick(v);
                }
            }
        });

        binding.menuBinding.addIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onAddMembersClick(v);
                }
            }
        });

        binding.menuBinding.notificationIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onMuteClick(v);
                }
            }
        });
        // The call button gets its listener before binding; updateCallButton later enables or
        // disables it.
        bindCallButton();

        // Only sets the back arrow to pop the screen.
        registerConnectionReceiver();
        // May call onUserInitialized synchronously, which uses the binding, so it must run after
        // the inflate above.
        unregisterConnectionReceiver();

        return binding.getRoot();
    }

    private void bindCallButton() {
        binding.menuBinding.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback adds the chosen members to the topic under the label "Initiate
                // Call" and then goes back; the ghosts list is not used, and topic may still be
                // null if the button is tapped before binding.
                CallLauncher.startTopicCall(SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup(), topic,
                        TopicSettingsFragment.this, new AddMembersFragment.MembersCallback() {
                            @Override
                            public void onMembersSelected(List<Contact> selectedMembers, List<Contact> ghosts) {
                                if (topic != null) {
                                    TopicInfoViewModel.addMembersToTopic(selectedMembers, "Initiate Call", getContext(), topic);
                                }
                                getActivity().onBackPressed();
                            }
                        });
            }
        });
    }

    private void registerConnectionReceiver() {

        binding.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


    }

    private void unregisterConnectionReceiver() {

        final UserSession session = SessionManager2.getInstance().getSession();
        // Binds on this thread when the session is ready; otherwise it registers for the
        // initialization callback, which is not removed in onDestroyView.
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }
    }


    @Override
    public void onUserInitialized(UserSession backendSession) {
        // Ignores a late initialization that arrives after onDestroyView.
        if (viewDestroyed) return;
        // Registered before the topic lookup so the call button follows call state even while
        // waiting for the group; it is removed in onDestroyView.
        backendSession.getCallManager().addCallListener(sessionListener);

        final GroupManager group = backendSession.getGroupChatManager().getGroupManager(groupJid);
        // When the group is not known yet, binding is deferred until onTopicsReceived delivers a
        // matching entry.
        if (group != null) {
            topic = group.openTopic(topicId);
            bindTopic();

        } else {
            backendSession.getGroupChatManager().addTopicsCallback(this);
        }
    }

    private boolean isChannelTopic(){
        // Returns true only when the topic and its data both exist and the category is CHANNEL; a
        // null topic or null data gives false.
        if(Optional.ofNullable(topic).map(s->s.getTopicData()).isPresent()){
            if(TopicPrivacy.CHANNEL == topic.getTopicData().getCategory()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }

    }

    /**
     * Requires topic and its topic data to be non-null; it runs from onUserInitialized and again
     * from onTopicsReceived, so it can rebind the same view.
     */
    private void bindTopic() {
        updateCallButton();
        updateLoginHint();

        topic.addChatListener(this);
        // On a rebind, the previous view model's listeners are detached before it is replaced.
        if (binding.getItem() != null) {
            binding.getItem().detachListeners();
        }

        presenter = new TopicInfoViewModel(getActivity());
        topic.getTopicData().addObserver(this);
        binding.setItem(presenter);


        binding.menuBinding.chatIconLayout.setVisibility(View.GONE);

        // The add action is hidden for non-owners and is never made visible again here.
        if (!presenter.isOwner()) {
            binding.menuBinding.addIconLayout.setVisibility(View.GONE);
        }

        if (presenter.canCall()) {
            binding.menuBinding.callIconLayout.setVisibility(View.VISIBLE);
        } else {
            binding.menuBinding.callIconLayout.setVisibility(View.GONE);

        }


        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.addItemDecoration(createDivider());

        // Each bind creates a fresh adapter seeded with the topic's current members; later
        // recipient callbacks add to it or remove from it.
        adapter = new TopicMemberAdapter();
        adapter.addMembers(topic.getMembers());
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Only state changes matter to this screen, and participant events are ignored.
     */
    private CallListener sessionListener = new CallListener() {
        @Override
        public void onCallStateChanged(Call call, CallState state, Exception error) {
            updateCallButton();
            updateLoginHint();
        }

        @Override
        public void onParticipantConnected(RemoteParticipant remoteParticipant) {

        }

        @Override
        public void onParticipantDisconnected(RemoteParticipant remoteParticipant) {

        }

        @Override
        public void onParticipantReconnected(RemoteParticipant remoteParticipant) {

        }
    };

    private boolean isSessionReady() {
        final UserSession session = SessionManager2.getInstance().getSession();
        // True only when a session and a call manager exist and a call is currently active; this
        // drives both the disabled call button and the back-to-call banner.
        return session != null && session.getCallManager() != null && session.getCallManager().hasActiveCall();
    }

    // The call button is disabled while a call runs, in channel topics, or when the group already has an active call.
    private void updateCallButton() {

        final boolean hasActiveMeeting = hasActiveMeeting();
        // For example, no active call, a non-channel topic and no meeting in the group leave the
        // button enabled; any one of the three disables it.
        if(isSessionReady() || isChannelTopic() || hasActiveMeeting){
            binding.menuBinding.callIcon.setImageResource(R.drawable.setting_start_meeting_disabled);
            binding.menuBinding.callIcon.setEnabled(false);
        }else{
            binding.menuBinding.callIcon.setImageResource(R.drawable.setting_start_meeting);
            binding.menuBinding.callIcon.setEnabled(true);
        }
    }


    private boolean hasActiveMeeting(){
        final UserSession session = SessionManager2.getInstance().getSession();
        // A missing session or group chat manager counts as no meeting, which leaves the call
        // button enabled.
        if (session != null && session.getGroupChatManager() != null) {
            return session.getGroupChatManager().hasActiveCall(groupJid);
        } else {
            return false;
        }

    }

    private void updateLoginHint() {
        // The back-to-call banner is visible only while the user's own call is active.
        if (isSessionReady()) {
            binding.backToCall.setVisibility(View.VISIBLE);
        } else {
            binding.backToCall.setVisibility(View.GONE);
        }
    }


    @NonNull
    private DividerItemDecoration createDivider() {
        final DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // If the drawable resource resolves to null, the decoration keeps its default divider.
        final Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider);
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        return divider;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // These keys must match the ones read in onCreate.
        bundle.putString("group_Jid", groupJid);
        bundle.putString("topic_id", topicId);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onTopicsReceived(List<Topic> topics) {
        // Stops at the first entry whose id equals groupJid; if none matches, the callback stays
        // registered for the next delivery.
        for (Topic topic : topics) {
            if (topic.getTopicId().equals(groupJid)) {
                // Unregistered before binding so that later topic lists do not trigger another
                // rebind.
                SessionManager2.getInstance().getSession().getGroupChatManager().removeTopicsCallback(this);
                final GroupManager group = SessionManager2.getInstance().getSession().getGroupChatManager().getGroupManager(groupJid);
                // The listener is removed from any previously opened topic so that two topics
                // never feed this screen.
                if (this.topic != null) {
                    this.topic.removeChatListener(this);
                }
                this.topic = group.openTopic(topicId);
                bindTopic();
                return;
            }
        }
    }

    @Override public void onTopicReceived(Topic topic) {
        // Shows a non-cancelable dialog with the circle_removed message; OK pops the back stack up
        // to and including GroupRosterFragment.
        if(topic.getTopicId().equals(groupJid)){
            final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.setMessage(getString(R.string.circle_removed));

            builder.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    NavigationManager.getInstance().popBackStackInclusive(GroupRosterFragment.class.getSimpleName());
                }
            });

            builder.show();
        }
    }

    @Override
    public void onRecipientsLoaded(final List<ContactRecipient> recipients) {
        // Adapter changes are handed to the main thread, where the RecyclerView reads them, rather
        // than applied on the thread that delivers the callback.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.addMembers(recipients);
            }
        });
    }

    @Override
    public void onRecipientsUpdated(final List<ContactRecipient> deletedMembers) {
        // Deleted members are removed on the main thread, for the same reason as in
        // onRecipientsLoaded.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run(){
                adapter.removeMembers(deletedMembers);
            }
        });
    }

    @Override
    public void onOwnerChanged() {
        // Refreshes the whole list on the main thread when ownership changes, because owner state
        // affects how members are shown.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override public void run() {
                adapter.refresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Every registration made in onUserInitialized and bindTopic is undone here, each guarded
        // because binding may never have happened.
        if (topic != null) topic.removeChatListener(this);
        if (topic != null && topic.getTopicData() != null) topic.getTopicData().removeObserver(this);
        final UserSession session = SessionManager2.getInstance().getSession();
        if (session != null) {
            if (session.getGroupChatManager() != null) session.getGroupChatManager().removeTopicsCallback(this);
            if (session.getCallManager() != null) session.getCallManager().removeCallListener(sessionListener);
        }
        if (binding.getItem() != null) binding.getItem().detachListeners();
        // Clearing the adapter releases the RecyclerView's hold on it before the view is
        // destroyed.
        binding.recyclerView.setAdapter(null);
        // Set last, so any later onUserInitialized returns at once instead of binding to this
        // destroyed view.
        viewDestroyed = true;
        super.onDestroyView();
    }
}
