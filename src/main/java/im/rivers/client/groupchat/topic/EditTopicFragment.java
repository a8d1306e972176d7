/*
 * Lets the user edit a topic's name, description, privacy and purpose. The ids come from create or
 * saved state, and loading waits for the session to be initialized. onUserInitialized then fills
 * the fields and selections on the UI thread and only afterwards installs the listeners. Each
 * listener calls updateSubmitState, which enables the edit button when the name, description,
 * privacy or purpose differs from the loaded topic. Submitting derives the privacy from the switch
 * and checkboxes, sends it with the chosen purpose and navigates back. A counter shows how many of
 * 35 name characters remain.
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
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.client.R;
import im.rivers.client.binding.CreateTopicBindingBase;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.NavigationManager;

/**
 * user can edit a topic then submit it to update it.
 */
public class EditTopicFragment extends BaseConnectionFragment implements UserInitializedListener {

    private CreateTopicBindingBase binding;
    /**
     * Loaded topic snapshot, null until onUserInitialized runs. All four change checks compare
     * against it.
     */
    private Message2 topic;
    /**
     * The purpose the user has currently chosen. It starts as the topic's own type and is updated
     * by the purpose group. It is compared in hasPurposeChanged and sent on submit.
     */
    private TopicType purpose;
    private String groupJid;
    private String topicId;

    public static EditTopicFragment create(String groupJid, String topicId) {
        EditTopicFragment view = new EditTopicFragment();
        view.groupJid = groupJid;
        view.topicId = topicId;
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These keys ("group_Jid" and "topicId") must match the ones written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString("group_Jid");
            topicId = savedInstanceState.getString("topicId");
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.edit_topic_fragment, container, false);
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        watchTopicName();
        // Length 0 hides the counter until a name is loaded or typed.
        updateCounter(0);
        UserSession session = SessionManager2.getInstance().getSession();
        // No null check is made on the session here, so one must exist when the view is created.
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }
        return binding.getRoot();
    }

    /**
     * Despite its name, this watches the description field and switches its text size: 16sp when
     * empty, 14sp otherwise.
     */
    private void watchTopicName() {
        binding.topicDescEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    binding.topicDescEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                } else {
                    binding.topicDescEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("group_Jid", groupJid);
        outState.putString("topicId", topicId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUserInitialized(UserSession session) {
        GroupManager activeConversation = session.getGroupChatManager().getGroupManager(groupJid);
        if (activeConversation != null) {
            TopicChatManager topicSession = activeConversation.openTopic(topicId);
            // getActivity is checked because the fragment may be detached when the session
            // callback arrives.
            if (topicSession != null && getActivity() != null) {
                topic = topicSession.getTopicData();
                // purpose starts equal to the topic's type, so hasPurposeChanged is false until
                // the user picks another purpose.
                purpose = topic.getTopicType();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fields, purpose and privacy are all set before any listener is attached,
                        // so filling them triggers no validation. The counter is therefore updated
                        // by hand.
                        binding.topicName.setText(topic.getName());
                        updateCounter(binding.topicName.getText().length());
                        binding.topicDescEditText.setText(topic.getContent());
                        applyPurpose(topic.getTopicType());
                        applyVisibility(topic.getCategory());
                        setupSubmitClick();
                        setupAccessListener();
                        setupVisibilityListener();
                        setupPurposeListener();
                        setupTextWatchers();
                    }
                });
            }
        }
    }

    private void setupTextWatchers() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is shared by both fields, but the counter always reads the name.
                // Typing in the description just recomputes the same count.
                updateCounter(binding.topicName.getText().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check runs after every edit to either field.
                updateSubmitState();
            }
        };
        binding.topicName.addTextChangedListener(textWatcher);
        binding.topicDescEditText.addTextChangedListener(textWatcher);
    }

    private void updateCounter(int textLength) {
        // For example, a 12-character name gives 23. The digits are localized by the text helper
        // before they are shown.
        int remaining = 35 - textLength;
        String numbers = String.valueOf(remaining);
        numbers = CalendarManager.getInstance().getTextHelper().localizeDigits(numbers);
        binding.textLength.setText(numbers);
        // An empty name hides the counter entirely instead of showing 35.
        if (textLength == 0) {
            binding.textLength.setVisibility(View.GONE);
        } else {
            binding.textLength.setVisibility(View.VISIBLE);
        }
    }

    private void updateSubmitState() {
        // Any one of the four differences is enough to enable the button. Reverting every change
        // disables it again.
        if (hasTitleChanged() || hasPurposeChanged() ||
                hasDescriptionChanged() || hasVisibilityChanged())
            binding.editTopicButton.setEnabled(true);
        else {
            binding.editTopicButton.setEnabled(false);
        }

    }

    private boolean hasTitleChanged() {
        String newTitle = binding.topicName.getText().toString().trim();
        // Same rule as the channel screen: a blank name is never a change, and the input is
        // trimmed before comparing.
        return (topic != null && !TextUtils.isEmpty(newTitle) && !topic.getName().equals(newTitle));
    }

    private boolean hasDescriptionChanged() {
        String newDescription = binding.topicDescEditText.getText().toString().trim();
        // The trimmed input is compared with the stored content as it is; a null stored content
        // counts as changed.
        return (topic != null && !newDescription.equals(topic.getContent()));
    }

    private boolean hasPurposeChanged() {
        // Enum names are compared. purpose is set in the same step as topic, so it is non-null
        // whenever topic is.
        return topic != null && !purpose.name().equals(topic.getTopicType().name());
    }

    private boolean hasVisibilityChanged() {
        // The controls are checked in order (secret switch, public check, request-based check).
        // The first checked control whose privacy differs from the stored category returns true.
        // For example, stored OPEN with request-based checked gives true; if nothing is checked,
        // the result is false.
        if (topic != null) {
            if (binding.secretTopicSwitch.isChecked()
                    && topic.getCategory() != TopicPrivacy.SECRET_TOPIC) {
                return true;
            } else if (binding.createTopicPublicCheck.isChecked()
                    && topic.getCategory() != TopicPrivacy.OPEN) {
                return true;
            } else if (binding.createRequestBasedTopicCheck.isChecked()
                    && topic.getCategory() != TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC) {
                return true;
            }
        }
        return false;
    }

    private void setupPurposeListener() {
        binding.purposeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chosen purpose is stored and applied, and then the button state is
                // recomputed.
                purpose = readSelectedPurpose();
                applyPurpose(purpose);
                updateSubmitState();
            }
        });
    }

    private TopicType readSelectedPurpose() {
        // Maps the checked radio id to a purpose. No selection or any other id falls back to
        // OTHER_TOPIC.
        switch (binding.purposeGroup.getCheckedRadioButtonId()) {
            case R.id.forum_purpose:
                return TopicType.FORUM;
            case R.id.any_other_purpose:
                return TopicType.OTHER_TOPIC;
            case R.id.team_purpose:
                return TopicType.TEAM;
            case R.id.project_purpose:
                return TopicType.PROJECT;
        }
        return TopicType.OTHER_TOPIC;
    }


    private void setupSubmitClick() {
        binding.editTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInternet(v.getContext()) && checkAppConnected(getContext())) {
                    UserSession session = SessionManager2.getInstance().getSession();
                    if (session != null && session.getGroupChatManager() != null) {
                        GroupManager activeConversation = session.getGroupChatManager().getGroupManager(groupJid);
                        if (activeConversation != null) {
                            TopicChatManager topicSession = activeConversation.openTopic(topicId);
                            // Privacy defaults to OPEN, and the secret switch takes precedence
                            // over the request-based check. For example, with both on, the result
                            // is SECRET_TOPIC. The public check is not read: OPEN results whenever
                            // neither of the others is on.
                            TopicPrivacy privacy = TopicPrivacy.OPEN;
                            if (binding.secretTopicSwitch.isChecked()) {
                                privacy = TopicPrivacy.SECRET_TOPIC;
                            } else if (binding.createRequestBasedTopicCheck.isChecked()) {
                                privacy = TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC;
                            }
                            // If the topic cannot be opened, no edit is sent and the screen stays
                            // open.
                            if (topicSession != null) {
                                topicSession.editTopic(binding.topicName.getText().toString().trim(), binding.topicDescEditText.getText().toString().trim(), privacy, purpose);
                                NavigationManager.getInstance().goBack();
                            }
                        }
                    }
                }
            }
        });
    }

    private void setupAccessListener() {
        binding.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A change in the access group only recomputes the button state; the chosen
                // privacy is read at submit time.
                updateSubmitState();
            }
        });
    }

    private void setupVisibilityListener() {
        binding.secretTopicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Turning secret on shows the info text and hides the open or private choice, and
                // turning it off reverses both.
                if (checked) {
                    binding.infoIconText.setVisibility(View.VISIBLE);
                    binding.openOrPrivateLayout.setVisibility(View.GONE);
                } else {
                    binding.infoIconText.setVisibility(View.GONE);
                    binding.openOrPrivateLayout.setVisibility(View.VISIBLE);
                }
                updateSubmitState();
            }
        });
    }

    private void applyVisibility(TopicPrivacy visibility) {
        // Checks the control that matches the stored privacy. Any other value, such as CHANNEL,
        // matches no case and leaves every control unchanged.
        switch (visibility) {
            case OPEN:
                binding.createTopicPublicCheck.setChecked(true);
                break;
            case SECRET_TOPIC:
                // A secret topic's switch is made unclickable so it cannot be turned off. The
                // layout change is applied directly because the switch listener is not attached
                // yet.
                binding.secretTopicSwitch.setChecked(true);
                binding.secretTopicSwitch.setClickable(false);
                binding.infoIconText.setVisibility(View.VISIBLE);
                binding.openOrPrivateLayout.setVisibility(View.GONE);
                break;
            case REQUEST_BASED_PRIVATE_TOPIC:
                binding.createRequestBasedTopicCheck.setChecked(true);
                break;
        }
    }

    private void applyPurpose(TopicType purpose) {
        // Sets the icon and checks the matching button. The isChecked guard avoids checking an
        // already-checked button, so when the purpose listener calls back into here, checking does
        // not fire the listener again.
        switch (purpose) {
            case TEAM:
                binding.purposeIconIv.setImageResource(R.drawable.team_icon);
                if (!binding.teamPurpose.isChecked()) {
                    binding.teamPurpose.setChecked(true);
                }
                break;
            case PROJECT:
                binding.purposeIconIv.setImageResource(R.drawable.project_icon);
                if (!binding.projectPurpose.isChecked()) {
                    binding.projectPurpose.setChecked(true);
                }
                break;
            case OTHER_TOPIC:
                binding.purposeIconIv.setImageResource(R.drawable.other_topic_icon);
                if (!binding.anyOtherPurpose.isChecked()) {
                    binding.anyOtherPurpose.setChecked(true);
                }
                break;
            case FORUM:
                binding.purposeIconIv.setImageResource(R.drawable.forum_icon);
                if (!binding.forumPurpose.isChecked()) {
                    binding.forumPurpose.setChecked(true);
                }
                break;
        }
    }
}
