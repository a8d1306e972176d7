/*
 * Runs the onboarding screen that creates the first topic inside the cube just made, which is
 * identified by the group JID in the arguments. A blank name records a Skip and leaves the screen.
 * Otherwise createTopic puts a listener on the cube's GroupManager, records Initiated and requests
 * a PROJECT topic whose privacy follows the private radio button. When the created topic arrives,
 * the listener opens it, adds every other cube member and moves on to GroupViewFragment; on error
 * it shows a dialog. Pressing back on this screen always resets navigation to a new
 * RosterFragment.
 */
package im.rivers.client.groupchat.onboarding;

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

import java.util.ArrayList;
import java.util.List;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MessageCallback;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.util.EventCategories.EventType;
import im.rivers.backend.util.EventCategories.UploadState;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.CreateTopicBaseBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.groupchat.groupview.GroupViewFragment;
import im.rivers.client.groupchat.topic.TopicInfoViewModel;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Depends on a group JID that was stored before this fragment was shown; every group lookup here
 * uses it.
 */
public class CreateFirstTopicFragment extends BaseConnectionFragment {
    private static final String TAG = CreateFirstTopicFragment.class.getSimpleName();

    private CreateTopicBaseBinding binding;

    /**
     * The from_plus_key flag only selects the source label used in analytics and in the topic
     * member addition.
     */
    public static CreateFirstTopicFragment newInstance(String groupJid, boolean fromPlusKey) {
        CreateFirstTopicFragment fragment = new CreateFirstTopicFragment();
        Bundle args = new Bundle();
        args.putString("group_jid", groupJid);
        args.putBoolean("from_plus_key", fromPlusKey);
        fragment.setArguments(args);
        return fragment;
    }

    private String getGroupJid() {
        // Returns an empty string when there are no arguments, so later lookups receive "" rather
        // than null.
        return getArguments() != null ? getArguments().getString("group_jid") : "";
    }

    private boolean isFromPlusKey() {
        return getArguments() != null && getArguments().getBoolean("from_plus_key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.create_first_topic_fragment, container, false);
        // Focuses the name field so the user can start typing straight away.
        binding.editName.requestFocus();
        // The first call wires the back arrow and the second attaches the text watcher that drives
        // the counter and the Next/Skip label.
        registerConnectionReceiver();
        unregisterConnectionReceiver();
        setupEditorAction();
        setupCreateButton();

        return binding.getRoot();
    }

    private void registerConnectionReceiver() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Updates the remaining-character counter on each change and shows Next only when the trimmed
     * name is not blank.
     */
    private void unregisterConnectionReceiver() {
        binding.editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateCharCount(charSequence.toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    binding.nextOrSkipButton.setText(getString(R.string.next));
                } else {
                    binding.nextOrSkipButton.setText(getString(R.string.skip));
                }
            }
        });
    }

    private void setupEditorAction() {
        binding.editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action is consumed; other actions return false so the keyboard's
                // default handling still runs.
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
                // Skip still records which cube was involved by looking it up by JID; this assumes
                // an active session with a group chat manager.
                if (TextUtils.isEmpty(binding.editName.getText().toString().trim())) {
                    trackCreateTopic(UploadState.Skip, null,
                            SessionManager2.getInstance().getSession().getGroupChatManager().findGroup(getGroupJid()),
                            null);
                    getActivity().onBackPressed();
                } else {
                    // When offline or not connected, the click does nothing more and no progress
                    // is shown.
                    if (hasInternet() && checkAppConnected(getContext())) {
                        showProgress();
                        createTopic();
                    }
                }
            }
        });
    }

    private void createTopic() {
        // A checked private button gives a request-based private topic; anything else gives an
        // open one.
        final TopicPrivacy privacy = binding.privateRadioButton.isChecked() ? TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC
                : TopicPrivacy.OPEN;
        final UserSession session = SessionManager2.getInstance().getSession();
        final GroupManager group = session.getGroupChatManager().getGroupManager(getGroupJid());
        // The listener is set before createTopic is called at the end of this method, so the reply
        // reaches it.
        group.setListener(new MessageCallback() {
            @Override
            public void onMessage(final Message2 message) {
                trackCreateTopic(UploadState.Success, privacy, group.getGroup(), message);
                group.clearListener(); // as CreateTopicFragment: a later change of a known topic reaches it too

                // Opens the new topic by its message id to get the chat manager that the members
                // are added to.
                TopicChatManager chatManager = group.openTopic(message.getMessageId());

                // These steps run on the callback thread; only view and navigation work is posted
                // to the main thread.
                // The cube's other members join the first topic.
                List<Contact> members = new ArrayList<>();
                // Collects every cube member except the current user, found by comparing each JID
                // with the session username. In a cube of the user plus two others, two contacts
                // are added.
                for (Member member : group.getMembers()) {
                    if (!member.getContact().getJid().equals(session.getUsername())) {
                        members.add(member.getContact());
                    }
                }

                // Adding members runs on the callback thread, before navigation is posted.
                TopicInfoViewModel.addMembersToTopic(members, isFromPlusKey() ? "Plus button Onboarding Flow" :
                        "Onboarding Flow", getContext(), chatManager);

                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Pops this screen and everything above its TAG entry, then shows the
                        // cube's group view.
                        NavigationManager.getInstance().popBackStackInclusive(TAG);
                        NavigationManager.getInstance().addFragment(GroupViewFragment.newInstance(getGroupJid(), true), true);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                // Clears the listener on failure as well, so pressing the button again registers a
                // new one.
                group.clearListener();
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showCreateError(error);
                    }
                });

                trackCreateTopic(UploadState.Failed, privacy, group.getGroup(), null);
            }
        });
        // Initiated is recorded before the request is sent, so it precedes the Success or Failed
        // event.
        trackCreateTopic(UploadState.Initiated, privacy, group.getGroup(), null);
        group.createTopic(binding.editName.getText().toString().trim(), privacy, "", TopicType.PROJECT);
    }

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
        // Shows the characters left out of 35, for example 12 typed gives "23", converted to the
        // locale's digits.
        String nameLength = String.valueOf(35 - count);
        nameLength = CalendarManager.getInstance().getTextHelper().localizeDigits(nameLength);
        binding.nameLength.setText(nameLength);
    }

    private void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.nextOrSkipButton.setEnabled(false);
    }

    private void hideProgress() {
        binding.progressBar.setVisibility(View.INVISIBLE);
        binding.nextOrSkipButton.setEnabled(true);
    }

    /**
     * group is the cube, while topic is the created topic's message; privacy and the two objects
     * are added only when they are non-null.
     */
    private void trackCreateTopic(UploadState state, TopicPrivacy privacy, Topic group, Message2 topic) {
        Map<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("status", state.name());
        eventAttributes.put("source", isFromPlusKey() ? "Plus button Onboarding Flow" :
                "Onboarding Flow");
        if (privacy != null) {
            eventAttributes.put("topic_type", EventCategories.toPrivacyLabel(privacy));
        }
        if (group != null) {
            eventAttributes.put("cube_jid", group.getTopicId());
            eventAttributes.put("cube_name", group.getName());
        }
        if (topic != null) {
            eventAttributes.put("topic_id", topic.getMessageId());
            eventAttributes.put("topic_name", topic.getName());
        }
        AnalyticsManager.getInstance().dispatch(EventType.Create_Topic, eventAttributes);
    }

    /**
     * Clears the whole back stack and makes a new RosterFragment the only screen.
     */
    private void openGroupView() {
        NavigationManager.getInstance().clearBackStack();
        NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
    }

    @Override
    public boolean handleBackPressed() {
        openGroupView();
        return true;
    }
}
