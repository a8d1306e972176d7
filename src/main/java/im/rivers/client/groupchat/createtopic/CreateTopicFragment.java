/*
 * Collects a new topic's name, description, purpose category and privacy inside one group, then
 * hands off to a member picker before the topic is created. onCreateView inflates the form,
 * restores saved values and wires the form listeners. onViewCreated enables the create button only
 * for a non-blank name and, on click, builds a candidate list from the group's members and opens
 * AddMembersFragment with this fragment as its callback. onMembersSelected registers a callback on
 * the group's GroupManager and calls createTopic; when the new topic's message arrives it requests
 * the picked members, leaves this screen and opens the topic. Analytics events are dispatched when
 * topic creation and the member request start, succeed and fail.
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
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import im.rivers.backend.calendar.CalendarManager;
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
import im.rivers.backend.util.EventCategories.UploadState;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.TopicSettingsBaseBinding;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateTopicFragment extends Fragment implements AddMembersFragment.MembersCallback {

    /**
     * Identifies the group whose GroupManager is looked up both when opening the picker and when
     * creating the topic. It is saved under "group_Jid" because newInstance sets it directly and
     * not through fragment arguments.
     */
    private String groupJid;
    /**
     * Reported as the "source" value of create-topic analytics events.
     */
    private String source;
    private TopicSettingsBaseBinding binding;

    /**
     * Both fields are set directly, so they survive recreation only through onSaveInstanceState
     * and the restore at the top of onCreateView.
     */
    public static CreateTopicFragment newInstance(String groupJid, String source) {

        CreateTopicFragment fragment = new CreateTopicFragment();
        fragment.groupJid = groupJid;
        fragment.source = source;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fields are restored before anything else, so the listeners and callbacks use the
        // original group and source.
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString("group_Jid");
            source = savedInstanceState.getString("source");
        }

        binding = DataBindingUtil.inflate(inflater, R.layout.create_topic_fragment, container, false);

        // Restores the trimmed name, the category icon and the privacy selection. The category is
        // stored as the enum's string and privacy as its numeric code, matching
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            binding.topicName.setText(savedInstanceState.getString("topic_name"));
            binding.topicName.requestFocus();
            applyTopicCategory(TopicType.fromString(savedInstanceState.getString("topic_category")));
            applyTopicType(TopicPrivacy.fromCode(savedInstanceState.getInt("topic_type")));
        }

        // Starts with the counter hidden, because length 0 gives GONE; the name watcher calls it
        // again on every change.
        updateCounter(0);

        setupPurposeListener();
        setupSecretListener();
        setupDescriptionWatcher();

        return binding.getRoot();
    }

    private void setupDescriptionWatcher() {
        binding.topicDescEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty description is shown at 16sp and any text at 14sp.
                if (s.length() == 0) {
                    binding.topicDescEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    binding.topicDescEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
        });
    }

    /**
     * Shows how many of 35 characters remain, with digits localized by the calendar manager's text
     * helper. For example, length 12 gives "23". The counter is hidden only while the name is
     * empty.
     */
    private void updateCounter(int length) {

        String counterLeft = String.valueOf(35 - length);

        String counterStr = CalendarManager.getInstance().getTextHelper().localizeDigits(counterLeft);
        binding.textLength.setText(counterStr);

        if(length == 0) {
            binding.textLength.setVisibility(View.GONE);
        } else {
            binding.textLength.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the control that selectedType reads back for each privacy. SECRET_TOPIC also shows
     * the info text and hides the open/private choices, the same state the secret switch listener
     * produces.
     */
    private void applyTopicType(TopicPrivacy topicPrivacy) {

        switch (topicPrivacy) {
            case OPEN:
                binding.createTopicPublicCheck.setChecked(true);
                break;
            case REQUEST_BASED_PRIVATE_TOPIC:
                binding.purposeForum.setChecked(true);
                break;
            case SECRET_TOPIC:
                binding.secretTopicSwitch.setChecked(true);
                binding.infoIconText.setVisibility(View.VISIBLE);
                binding.openOrPrivateLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only swaps the purpose icon; selectedCategory reads the category from the checked radio
     * button, not from here.
     */
    private void applyTopicCategory(TopicType category) {

        switch (category) {
            case PROJECT:
                binding.purposeIconIv.setImageResource(R.drawable.project_icon);
                break;
            case TEAM:
                binding.purposeIconIv.setImageResource(R.drawable.team_icon);
                break;
            case FORUM:
                binding.purposeIconIv.setImageResource(R.drawable.forum_icon);
                break;
            case OTHER_TOPIC:
                binding.purposeIconIv.setImageResource(R.drawable.other_topic_icon);
                break;
        }
    }

    private void setupPurposeListener() {

        binding.purposeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change of the checked purpose re-derives the category and refreshes its
                // icon.
                applyTopicCategory(selectedCategory());
            }
        });
    }

    private void setupSecretListener() {

        binding.secretTopicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The open/private choices are hidden while the switch is on because selectedType
                // returns SECRET_TOPIC whenever the switch is checked, whatever those choices
                // hold.
                if (isChecked) {
                    binding.infoIconText.setVisibility(View.VISIBLE);
                    binding.openOrPrivateLayout.setVisibility(View.GONE);
                } else {
                    binding.infoIconText.setVisibility(View.GONE);
                    binding.openOrPrivateLayout.setVisibility(View.VISIBLE);
                }
            }
        });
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

        binding.topicName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter counts raw characters, spaces included, but the button needs
                // non-whitespace. For example, "   " shows 32 left and keeps the button disabled.
                updateCounter(s.toString().length());
                binding.createTopicButton.setEnabled(!TextUtils.isEmpty(String.valueOf(s).trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.createTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the session, the chat manager or the group manager is missing, control falls
                // through to the generic error toast below.
                UserSession session = SessionManager2.getInstance().getSession();

                if (session != null && session.getGroupChatManager() != null) {
                    final GroupManager groupManager = session.getGroupChatManager().getGroupManager(groupJid);

                    if (groupManager != null) {

                        List<Member> members = groupManager.getMembers();
                        ArrayList<Contact> list = new ArrayList<>();
                        for (Member member : members) {

                            // Leaves out the current user, matched by comparing the username with
                            // the contact jid. Guests are also left out unless the current user is
                            // an admin of the group.
                            if (!session.getUsername().equals(member.getContact().getJid()) &&
                                    (groupManager.isAdmin() || member.getRole() != Member.Role.GUEST))
                            {
                                list.add(member.getContact());
                            }
                        }

                        // Passes the candidates and their count. Minimum 0 and skip-for-now let
                        // the topic be created with nobody picked; the choice returns through
                        // onMembersSelected.
                        AddMembersFragment fragment = AddMembersFragment.newInstance(list, list.size(), CreateTopicFragment.this);
                        fragment.setMinMembers(0);
                        fragment.setAddGuestOrange(false);
                        fragment.setSkipForNow(true);

                        NavigationManager.getInstance().addFragment(fragment, true);

                        // Returning here skips the error toast that follows.
                        return;
                    }
                }

                NavigationManager.showToast(getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in onCreateView. The name is saved trimmed.
        outState.putString("group_Jid", groupJid);
        outState.putString("source", source);
        outState.putString("topic_name", binding.topicName.getText().toString().trim());
        outState.putString("topic_category", selectedCategory().toString());
        outState.putInt("topic_type", selectedType().getCode());
        super.onSaveInstanceState(outState);
    }

    /**
     * Topic and message fields are added only when both are present, which happens only on
     * success. The group's Topic supplies the cube fields and the created Message2 supplies the
     * topic fields.
     */
    private void trackCreateTopic(UploadState state, TopicPrivacy topicType, Topic topic, Message2 message2) {

        Map<String, String> map = new HashMap<>();
        map.put("status", state.name());
        map.put("source", source);
        map.put("topic_type", EventCategories.toPrivacyLabel(topicType));

        if (topic != null && message2 != null) {
            map.put("cube_jid", topic.getTopicId());
            map.put("cube_name", topic.getName());
            map.put("topic_id", message2.getMessageId());
            map.put("topic_name", message2.getName());
        }

        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Create_Topic, map);
    }

    private void trackAddMembers(UploadState state, Topic topic, Message2 message2) {

        Map<String, String> map = new HashMap<>();
        map.put("status", state.name());
        // A fixed source label marks members added while the topic was being created.
        map.put("source", "In the creation");

        if (topic != null && message2 != null) {
            map.put("cube_jid", topic.getTopicId());
            map.put("cube_name", topic.getName());
            map.put("topic_id", message2.getMessageId());
            map.put("topic_name", message2.getName());
        }

        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Add_Topic_Members, map);
    }

    @Override
    public void onMembersSelected(List<Contact> selectedMembers, List<Contact> otherMembers) {

        // Jids are collected up front; an empty list means no member request is made after
        // creation.
        final List<String> jids = new ArrayList<>();

        for (Contact member : selectedMembers) {
            jids.add(member.getJid());
        }

        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getGroupChatManager() != null) {

            final GroupManager group = session.getGroupChatManager().getGroupManager(groupJid);
            if (group != null) {

                String topicDesc = binding.topicDescEditText.getText().toString();
                final TopicPrivacy privacy = selectedType();

                // Registered before createTopic is called so its reply reaches this callback. Both
                // branches clear the listener so later group messages do not run it again.
                group.setListener(new MessageCallback() {

                    @Override
                    public void onMessage(final Message2 message) {

                        trackCreateTopic(UploadState.Success, privacy, group.getGroup(), message);

                        group.clearListener();

                        // Members are requested on the topic opened from the new message's id. The
                        // Initiated event is dispatched once requestMembers has been called.
                        if (!jids.isEmpty()) {
                            group.openTopic(message.getMessageId()).requestMembers(jids, new Callback() {
                                @Override
                                public void onComplete() {
                                    trackAddMembers(UploadState.Success, group.getGroup(), message);
                                }

                                @Override
                                public void onError(String error) {
                                    trackAddMembers(UploadState.Failed, null, null);
                                }
                            });

                            trackAddMembers(UploadState.Initiated, null, null);
                        }

                        // The callback may arrive after the fragment has detached; without an
                        // activity, navigation is skipped and only the tracking above happens.
                        final FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Leaves this screen through its back-stack name first, then opens
                                // the created topic, using the message id as the topic id.
                                NavigationManager.getInstance().popBackStackInclusive(CreateTopicFragment.class.getSimpleName());

                                // entering the topic
                                NavigationManager.getInstance().openTopic(groupJid, message.getMessageId());
                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {

                        // A failure is tracked without ids, and the backend's error text is shown
                        // as a toast on the UI thread.
                        trackCreateTopic(UploadState.Failed, privacy, null, null);

                        group.clearListener();

                        final FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NavigationManager.showToast(error);
                            }
                        });
                    }
                });

                // The name is sent trimmed and the description as typed, with the privacy computed
                // before the listener was set.
                group.createTopic(binding.topicName.getText().toString().trim(), privacy, topicDesc, selectedCategory());

                // Initiated is dispatched only after the create request has been issued.
                trackCreateTopic(UploadState.Initiated, privacy, null, null);

                return;
            }
        }

        // Reached when the session, chat manager or group manager is missing.
        NavigationManager.showToast(getString(R.string.something_went_wrong));
    }

    /**
     * An unchecked group (-1), any_other_purpose or any other id all map to OTHER_TOPIC.
     */
    private TopicType selectedCategory() {

        switch (binding.purposeGroup.getCheckedRadioButtonId()) {

            case R.id.team_purpose:
                return TopicType.TEAM;

            case R.id.project_purpose:
                return TopicType.PROJECT;

            case R.id.forum_purpose:
                return TopicType.FORUM;

            case R.id.any_other_purpose:
            default:
                return TopicType.OTHER_TOPIC;
        }
    }

    /**
     * The secret switch takes precedence over purposeForum; otherwise the result is OPEN. For
     * example, with the switch on and purposeForum checked, the result is SECRET_TOPIC.
     */
    private TopicPrivacy selectedType() {

        TopicPrivacy privacy = TopicPrivacy.OPEN;

        if (binding.secretTopicSwitch.isChecked()) {
            privacy = TopicPrivacy.SECRET_TOPIC;
        } else if (binding.purposeForum.isChecked()) {
            privacy = TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC;
        }

        return privacy;
    }
}
