/*
 * Lets the user rename a channel and change its description. create stores the group JID and topic
 * id on the instance, and onCreateView restores them from saved state. onCreateView then waits for
 * the user session to be initialized before loading the topic. onUserInitialized reads the topic,
 * fills both fields on the UI thread and only then attaches the change validation and the Done
 * handler, so every comparison runs against a loaded topic. Done sends the trimmed text with
 * channel privacy and navigates back without waiting for a result.
 */
package im.rivers.client.groupchat.topic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.client.R;
import im.rivers.client.binding.ChannelInfoBaseBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.NavigationManager;

public class ChannelInfoFragment extends Fragment implements UserInitializedListener {

    private ChannelInfoBaseBinding binding;
    /**
     * Snapshot of the topic being edited. It is null until onUserInitialized has loaded it, and
     * while it is null both change checks report no change.
     */
    private Message2 topic;
    private String groupJid;
    private String topicId;

    /**
     * The ids are set directly on the new instance rather than put in an arguments bundle. A
     * fragment rebuilt by the framework starts with them empty, so onSaveInstanceState and
     * onCreateView carry them across recreation.
     */
    public static ChannelInfoFragment create(String groupJid, String topicId) {
        ChannelInfoFragment view = new ChannelInfoFragment();
        view.groupJid = groupJid;
        view.topicId = topicId;
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString("group_Jid");
            topicId = savedInstanceState.getString("topic_id");
        }

        binding = DataBindingUtil.inflate(inflater, R.layout.channel_info_fragment, container, false);
        binding.membersText.setVisibility(View.GONE);
        binding.headerText.setText(R.string.edit_channel);
        binding.doneButton.setText(getString(R.string.done));
        watchTitle();
        // If there is no session, neither branch runs: the fields stay empty and Done is never
        // wired.
        UserSession session = SessionManager2.getInstance().getSession();
        // The session may already be initialized, in which case the work runs now. Otherwise this
        // fragment registers and onUserInitialized runs later. It switches to the UI thread
        // itself, so it works from either path.
        if (session != null && session.isInitialized()) {
            onUserInitialized(session);
        } else if (session != null) {
            session.addUserInitializedListener(this);
        }
        return binding.getRoot();
    }

    /**
     * Watches the description field. It only switches the text size: 16sp while the field is empty
     * and 14sp once it has text.
     */
    private void watchTitle(){
        binding.topicDescEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, clearing the last character gives length 0 and 16sp, and typing one
                // character gives 14sp.
                if (editable.length() == 0) {

                    binding.topicDescEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                } else {
                    binding.topicDescEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onUserInitialized(UserSession session) {
        // If the group or the topic cannot be found, nothing is filled in and Done keeps no click
        // handler.
        GroupManager activeConversation = session.getGroupChatManager().getGroupManager(groupJid);
        if (activeConversation != null) {
            TopicChatManager topicSession = activeConversation.openTopic(topicId);
            // getActivity is checked because the fragment may be detached by the time the session
            // callback arrives.
            if (topicSession != null && getActivity() != null) {
                topic = topicSession.getTopicData();
                // The fields are filled before setupValidation adds its watchers, so filling them
                // does not run the validation.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.channelName.setText(topic.getName());
                        binding.topicDescEditText.setText(topic.getContent());
                        setupValidation();
                        setupSubmit();
                    }
                });
            }
        }
    }

    private void setupSubmit() {
        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the internet check and the app connection check must pass, or the click
                // does nothing here.
                if (BaseConnectionFragment.checkInternet(v.getContext()) && BaseConnectionFragment.checkAppConnected(getContext())) {
                    UserSession session = SessionManager2.getInstance().getSession();
                    if (session != null && session.getGroupChatManager() != null) {
                        GroupManager activeConversation = session.getGroupChatManager().getGroupManager(groupJid);
                        if (activeConversation != null) {
                            TopicChatManager topicSession = activeConversation.openTopic(topicId);
                            // Name and description are trimmed before sending, and privacy is
                            // always CHANNEL. The last argument is null, where EditTopicFragment
                            // passes the chosen purpose.
                            topicSession.editTopic(binding.channelName.getText().toString().trim(), binding.topicDescEditText.getText().toString().trim(), TopicPrivacy.CHANNEL, null);
                            // Navigation happens right after the edit request, without waiting for
                            // it to complete.
                            NavigationManager.getInstance().goBack();
                        }
                    }
                }
            }
        });
    }

    private void setupValidation() {
        // One watcher is shared by both fields. It recomputes the Done state after every change to
        // either field.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Either change enables Done. For example, with the name unchanged, editing the
                // description from "a" to "ab" enables it, and typing back to "a" disables it
                // again.
                if (hasTitleChanged() || hasDescriptionChanged())
                    binding.doneButton.setEnabled(true);
                else {
                    binding.doneButton.setEnabled(false);
                }
            }
        };
        binding.channelName.addTextChangedListener(textWatcher);
        binding.topicDescEditText.addTextChangedListener(textWatcher);
    }

    private boolean hasTitleChanged() {
        String newTitle = binding.channelName.getText().toString().trim();
        // A blank name never counts as a change, so clearing the name alone cannot enable Done.
        // The input is trimmed first, so "News " equals a stored "News".
        return (topic != null && !TextUtils.isEmpty(newTitle) && !topic.getName().equals(newTitle));
    }

    private boolean hasDescriptionChanged() {
        String newDescription = binding.topicDescEditText.getText().toString().trim();
        // The trimmed input is compared with the stored content as it is. An empty field counts as
        // a change when the stored content is non-empty, and a null stored content makes any input
        // count as changed.
        return (topic != null && !newDescription.equals(topic.getContent()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are the keys that onCreateView reads back after recreation.
        outState.putString("group_Jid", groupJid);
        outState.putString("topic_id", topicId);
        super.onSaveInstanceState(outState);
    }
}
