/*
 * Lets the user name a new channel topic inside an existing group, add an optional description and
 * pick members from that group, then creates the topic and adds the picked members. The done
 * button is enabled only while the trimmed name is non-empty. Clicking it builds a candidate list
 * from the current group and opens AddMembersFragment with this fragment as the callback.
 * onMembersSelected registers a one-shot listener on the group's GroupManager, asks it to create
 * the topic, and on success requests the members and navigates to the new topic. groupJid and
 * channelName survive recreation only through the saved instance state, and each step is reported
 * to analytics as Initiated, Success or Failed.
 */
package im.rivers.client.groupchat.createtopic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Callback;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MessageCallback;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.ChannelInfoBaseBinding;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelInfoFragment extends Fragment implements AddMembersFragment.MembersCallback {

    private String channelName;
    private ChannelInfoBaseBinding binding;
    private String groupJid;

    public static ChannelInfoFragment newInstance(String group_jid) {
        ChannelInfoFragment fragment = new ChannelInfoFragment();
        // The jid goes into a field rather than fragment arguments, so after recreation it comes
        // back only from the "group_Jid" key written in onSaveInstanceState and read in
        // onCreateView.
        fragment.groupJid = group_jid;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString("group_Jid");
            channelName = savedInstanceState.getString("channel_name");
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.channel_info_fragment, container, false);
        // Puts a name typed before recreation back into the field; a null or empty saved name
        // leaves the field as inflated.
        if (!TextUtils.isEmpty(channelName)) {
            binding.channelName.setText(channelName);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        binding.channelName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name is kept trimmed, so "  " becomes "" and keeps the done button disabled,
                // while " News " is stored as "News".
                channelName = String.valueOf(s).trim();
                binding.doneButton.setEnabled(!TextUtils.isEmpty(channelName));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setupTopicWatcher();

        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSession session = SessionManager2.getInstance().getSession();
                // Admin status decides whether guests of the group are offered as candidates.
                boolean isAdmin = session.getGroupChatManager().getCurrentGroup().isAdmin();
                List<Member> members = session.getGroupChatManager().getCurrentGroup().getMembers();
                ArrayList<Contact> contacts = new ArrayList<>();
                for (Member member : members) {
                    // Leaves out the signed-in user, whose username is compared with each member's
                    // jid, and leaves out guests unless the user is an admin; e.g. a non-admin in
                    // a group of self, A (member) and B (guest) gets only [A].
                    if (!session.getUsername().equals(member.getContact().getJid()) && (isAdmin || member.getRole() != Member.Role.GUEST)) {
                        contacts.add(member.getContact());
                    }
                }
                // The candidate count is passed as the second argument, which CreateGroupFragment
                // fills with a maximum group size.
                AddMembersFragment af = AddMembersFragment.newInstance(contacts, contacts.size(), ChannelInfoFragment.this);
                af.setMinMembers(0);
                af.setAddGuestOrange(false);
                NavigationManager.getInstance().addFragment(af, true);
            }
        });
    }

    /**
     * Uses 16sp while the description is empty and 14sp once it holds any character, so the size
     * changes on the first typed character and on clearing the field.
     */
    private void setupTopicWatcher() {
        binding.topicDescEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                if (length == 0) {
                    binding.topicDescEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                } else {
                    binding.topicDescEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                }
            }
        });
    }

    @Override
    public void onMembersSelected(List<Contact> members, List<Contact> guestMembers) {

        // Only the jids of the chosen members are kept; with an empty selection the topic is still
        // created and an empty jid list is requested.
        final List<String> jids = new ArrayList<>();
        for (Contact contact : members) {
            jids.add(contact.getJid());
        }
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getGroupChatManager() != null) {
            // If the session, its group chat manager or the GroupManager for groupJid is missing,
            // control falls through to the toast at the end.
            final GroupManager group = session.getGroupChatManager().getGroupManager(groupJid);
            if (group != null) {
                {
                    // Handles the result of createTopic; both paths detach the listener, and UI
                    // work is posted with runOnUiThread.
                    final MessageCallback topicCallback = new MessageCallback() {
                        @Override
                        public void onMessage(final Message2 message) {
                            trackCreateTopic(EventCategories.UploadState.Success, group.getGroup(), message);
                            group.clearListener();
                            // The created topic is opened by its message id and asked to add the
                            // chosen jids, with the outcome reported as Success or Failed.
                            group.openTopic(message.getMessageId()).requestMembers(jids, new Callback() {
                                @Override
                                public void onComplete() {
                                    trackAddTopicMembers(EventCategories.UploadState.Success, group.getGroup(), message);
                                }

                                @Override
                                public void onError(String message) {
                                    trackAddTopicMembers(EventCategories.UploadState.Failed, null, null);
                                }
                            });
                            trackAddTopicMembers(EventCategories.UploadState.Initiated, null, null);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes this screen from the back stack by its class-name
                                    // tag, then opens the new topic in the same group.
                                    NavigationManager.getInstance().popBackStackInclusive(ChannelInfoFragment.class.getSimpleName());
                                    NavigationManager.getInstance().openTopic(groupJid, message.getMessageId());
                                }
                            });
                        }

                        @Override
                        public void onError(final String s) {
                            trackCreateTopic(EventCategories.UploadState.Failed, null, null);
                            group.clearListener();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NavigationManager.showToast(s);
                                }
                            });

                        }
                    };
                    // The listener is set before createTopic is called, so the result cannot
                    // arrive with no listener in place.
                    group.setListener(topicCallback);
                }

                // Creates the topic with the trimmed name, channel privacy and the raw description
                // text; the final argument is null.
                group.createTopic(channelName, TopicPrivacy.CHANNEL, binding.topicDescEditText.getText().toString(), null);
                trackCreateTopic(EventCategories.UploadState.Initiated, null, null);
                // Returning here skips the fallback toast, which is only for a missing session or
                // group.
                return;
            }
        }
        NavigationManager.showToast(getString(R.string.something_went_wrong));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreateView, including the capital J in
        // "group_Jid".
        outState.putString("group_Jid", groupJid);
        outState.putString("channel_name", channelName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Topic and cube ids are added only when both topic and message are given, so Initiated and
     * Failed events carry just status, source and topic type.
     */
    private void trackCreateTopic(EventCategories.UploadState state, Topic topic, Message2 message) {
        Map<String, String> map = new HashMap<>();
        map.put("status", state.name());
        map.put("source", "Topic roaster header");
        map.put("topic_type", EventCategories.toPrivacyLabel(TopicPrivacy.CHANNEL));
        if (topic != null && message != null) {
            map.put("cube_jid", topic.getTopicId());
            map.put("cube_name", topic.getName());
            map.put("topic_id", message.getMessageId());
            map.put("topic_name", message.getName());
        }
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Create_Topic, map);
    }

    /**
     * Same payload rules as trackCreateTopic, with a fixed source and no topic type.
     */
    private void trackAddTopicMembers(EventCategories.UploadState state, Topic topic, Message2 message) {
        Map<String, String> map = new HashMap<>();
        map.put("status", state.name());
        map.put("source", "In the creation");
        if (topic != null && message != null) {
            map.put("cube_jid", topic.getTopicId());
            map.put("cube_name", topic.getName());
            map.put("topic_id", message.getMessageId());
            map.put("topic_name", message.getName());
        }
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Add_Topic_Members, map);
    }
}
