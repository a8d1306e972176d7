/*
 * Runs the chat screen for one topic inside a group. onUserInitialized finds the group, waiting
 * for a topics callback if it is not loaded yet. loadTopicSession then opens the topic's chat
 * manager as chatPresenter, binds the toolbar, bottom button, task button and tooltip tour, and
 * only then hands control to the base chat fragment. Mentions are handled by three pieces that
 * share the flags isInternalEdit, isDeleting and isReplacingSpan: a text watcher that deletes a
 * mention span as a whole, a caret callback that keeps the caret on span edges, and a contact
 * listener that inserts coloured "@name " spans. Before sending, prepareOutgoingText rewrites
 * those spans into "@key;" form, and hasFailed turns all mention handling off after any exception.
 * Several topic-data callbacks re-post their work to the UI thread before touching views.
 */
package im.rivers.client.groupchat.topic;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.locale.LocaleHelper;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.log.Log2;
import im.rivers.backend.util.AudioPlayer;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.Message2;
import im.rivers.backend.model.DetailedMentionModel;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.ContactTopic;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.LinkPreviewMessage;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.MessageObserver;
import im.rivers.backend.topic.TaskTopic;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.topic.TopicMessage;
import im.rivers.backend.topic.TopicObserver;
import im.rivers.backend.topic.TopicsCallback;
import im.rivers.backend.util.ApprovalStatus;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.binding.TopicFragmentBaseBinding;
import im.rivers.client.binding.ToolbarBaseBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.ChatBaseFragment;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.groupchat.groupview.CubeInfoViewModel;
import im.rivers.client.roster.ContactListener;
import im.rivers.client.taskulu.tasklist.TasksFragment;
import im.rivers.client.taskulu.taskview.TaskViewFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.NotificationHelper;
import im.rivers.client.util.StringUtils;
import im.rivers.client.videocall.CallLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TopicMessagingFragment extends ChatBaseFragment implements TopicObserver, MessageObserver {
    private static final String TAG = "r";
    /**
     * Neither id is put into fragment arguments. On recreation they come back only through
     * onSaveInstanceState and onCreate.
     */
    private String groupJid;
    private String topicId;
    /**
     * Stays null until onUserInitialized runs, which is why onDestroy checks it before closing the
     * topic.
     */
    private ChatManager2 groupSession;
    private ToolbarBaseBinding headerBinding;
    private TopicFragmentBaseBinding fragmentBinding;
    /**
     * isInternalEdit marks the single text change caused by the contact listener's own setText.
     * isDeleting is recomputed only when the caret does not move forward. isReplacingSpan marks
     * the setText done while removing a span, so the next watcher pass and the caret callback skip
     * it.
     */
    private boolean isInternalEdit, isDeleting, isReplacingSpan;
    /**
     * Once any mention step throws, this stays true and the watcher's span logic, suggestions,
     * caret snapping and contact insertion are all skipped.
     */
    private boolean hasFailed;
    /**
     * Mention candidates used for filtering. MentionLoader replaces the whole list, and its first
     * entry is always the "Everyone" pseudo-contact.
     */
    private List<Contact> contacts = new ArrayList<>();
    /**
     * Keyed by contact jid, with "Everyone" for the pseudo-contact. Filled when a suggestion is
     * picked, and cleared when no coloured span is left or after a message is prepared.
     */
    private ConcurrentHashMap<String, Contact> mentionedContacts = new ConcurrentHashMap<>();
    /**
     * Created anew by each MentionLoader result, so it is null until the first load finishes.
     */
    private MentionAdapter mentionAdapter;

    /**
     * Fields are set directly on the new instance. startMessageId and channelId belong to the base
     * fragment and carry the message to jump to and the invite key.
     */
    public static TopicMessagingFragment newInstance(String groupId, String topicId, String messageId, String inviteKey) {
        TopicMessagingFragment fragment = new TopicMessagingFragment();
        fragment.groupJid = groupId;
        fragment.topicId = topicId;
        fragment.startMessageId = messageId;
        fragment.channelId = inviteKey;
        return fragment;
    }

    /**
     * When true, loadTopicSession fills the composer with the hi_everyone greeting instead of the
     * stored draft. It must be set before the session loads the topic.
     */
    private boolean greetEveryone;

    public void setGreetEveryone(final boolean composingHi) {
        greetEveryone = composingHi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A bundle exists only on recreation, and the keys must match those written in
        // onSaveInstanceState. On first creation the values come from newInstance.
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString("group_Jid");
            topicId = savedInstanceState.getString("topic_id");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // headerBinding points into the included toolbar. The lines that use binding run after
        // initBinding is given the included chat layout.
        fragmentBinding = (TopicFragmentBaseBinding) DataBindingUtil.inflate(inflater, R.layout.topic_messaging_fragment, container, false);
        headerBinding = fragmentBinding.chatBaseInclude.topicToolbar;
        headerBinding.getRoot().setVisibility(View.VISIBLE);
        bindBackButton();
        initBinding(fragmentBinding.chatBaseInclude);
        bindInputWatcher();
        // Hooks the caret-snapping callback into the custom input so caret moves inside a mention
        // are corrected.
        binding.chatScreenInput.setSelectionCallback(selectionCallback);
        binding.mentionsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        return fragmentBinding.getRoot();
    }

    public String getGroupJid() {
        return groupJid;
    }

    public String getTopicId() {
        return topicId;
    }

    @Override
    public void onDestroy() {
        // Releases the shared audio player and detaches this screen as an observer of the topic
        // data. It then tells the current group to close the open topic.
        getActivity().getSupportLoaderManager().destroyLoader(2);
        AudioPlayer.getInstance().release();
        if (chatPresenter != null) {
            ((TopicChatManager) chatPresenter).getTopicData().removeObserver(this);
        }
        if (groupSession != null && groupSession.getCurrentGroup() != null) {
            groupSession.getCurrentGroup().closeTopic();
        }
        super.onDestroy();
    }

    /**
     * Called from loadTopicSession once chatPresenter exists, and reads the topic data once.
     */
    private void bindToolbar() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final im.rivers.backend.topic.Message2 topic = ((TopicChatManager) chatPresenter).getTopicData();
                // The group-name line first shows the tap-for-info hint. After 500 ms it is
                // replaced by the capitalised session name, and onDisconnected reuses the same
                // line for connection status.
                headerBinding.toolbarGroupName.setText(getString(R.string.tap_here_for_topic_info));
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headerBinding.toolbarGroupName.setText(StringUtils.capitalize(((TopicChatManager) chatPresenter).getSession().getName()));
                    }
                }, 500);

                headerBinding.toolbarTopicName.setText(StringUtils.capitalize(topic.getName()));
                setTopicBadge(topic, headerBinding.smallIcon);
                setTopicIcon(topic, headerBinding.topicIcon);

                headerBinding.toolbarTopicDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTopicInfo();
                    }
                });
            }
        });
    }

    /**
     * Maps the category to a badge. A secret topic gets the secret badge, a request-based private
     * topic gets the private badge, and any other category clears the image, so switching a topic
     * to public removes a stale badge. The same helper draws both the toolbar badge and the
     * tooltip badge.
     */
    private void setTopicBadge(im.rivers.backend.topic.Message2 topic, ImageView topicBadge) {
        if (topic.getCategory() == TopicPrivacy.SECRET_TOPIC) {
            topicBadge.setImageResource(R.drawable.ic_badge_secret_topic);
        } else if (topic.getCategory() == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC) {
            topicBadge.setImageResource(R.drawable.ic_badge_private_topic);
        } else {
            topicBadge.setImageDrawable(null);
        }
    }

    /**
     * The checks are ordered: isSystemTopicOne wins over the channel check, and the channel check
     * wins over the topic type. A type outside the four switch cases leaves whatever image the
     * view already had.
     */
    private void setTopicIcon(im.rivers.backend.topic.Message2 topic, ImageView topicIcon) {
        if (topic.isSystemTopicOne()) {
            topicIcon.setImageResource(R.drawable.ic_general_icon);
        } else if (topic.getCategory() == TopicPrivacy.CHANNEL) {
            topicIcon.setImageResource(R.drawable.ic_channel);
        } else {
            switch (topic.getTopicType()) {
                case TEAM:
                    topicIcon.setImageResource(R.drawable.team_icon);
                    break;
                case PROJECT:
                    topicIcon.setImageResource(R.drawable.project_icon);
                    break;
                case OTHER_TOPIC:
                    topicIcon.setImageResource(R.drawable.other_topic_icon);
                    break;
                case FORUM:
                    topicIcon.setImageResource(R.drawable.forum_icon);
                    break;
            }
        }
    }

    private void bindTaskIcon() {
        // Rebound on every onResume. It opens the task list filtered by the topic data's
        // getContactKey and getMessageId values.
        headerBinding.taskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.getInstance().addFragment(TasksFragment.newInstanceForTopic(((TopicChatManager) chatPresenter).getTopicData().getContactKey(), ((TopicChatManager) chatPresenter).getTopicData().getMessageId()), true);
            }
        });
    }

    @Override
    protected void bindCallButton() {
        headerBinding.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTopicCall();
            }
        });
    }

    /**
     * CallLauncher receives the current group, the topic manager and a callback. If it asks for
     * extra members, the picked contacts are added to the topic with the source tag "Initiate
     * Call", and the picker is popped with onBackPressed.
     */
    private void startTopicCall() {
        CallLauncher.startTopicCall(SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup(), (TopicChatManager) chatPresenter, TopicMessagingFragment.this, new AddMembersFragment.MembersCallback() {
            @Override
            public void onMembersSelected(List<Contact> newMembers, List<Contact> ghosts) {
                if (chatPresenter != null) {
                    TopicInfoViewModel.addMembersToTopic(newMembers, "Initiate Call", getContext(), (TopicChatManager) chatPresenter);
                }
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The preselected contacts' count is also passed as the member cap. For two missing contacts,
     * the picker holds both and allows at most 2, and setMinMembers(0) lets the user confirm with
     * none.
     */
    private void showContactPicker(ArrayList<Contact> mentionedContacts, AddMembersFragment.MembersCallback callback) {
        AddMembersFragment fragment = AddMembersFragment.newInstance(mentionedContacts, mentionedContacts.size(), callback);
        fragment.setAddGuestOrange(false);
        fragment.setMinMembers(0);
        NavigationManager.getInstance().addFragment(fragment, true);
    }

    private boolean isChannelTopic() {
        // Returns false until the topic manager and its data exist, so callers that run before
        // loading treat the topic as a non-channel.
        if (chatPresenter == null || ((TopicChatManager) chatPresenter).getTopicData() == null) {
            return false;
        }

        return ((TopicChatManager) chatPresenter).getTopicData().getCategory() == TopicPrivacy.CHANNEL;
    }

    private void bindBackButton() {
        headerBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("group_Jid", groupJid);
        outState.putString("topic_id", topicId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void clearUnreadBadge() {
        // The flag and broadcast only happen when the badge flag is set. The local broadcast lets
        // other screens drop their circle badge, and when the flag is already clear nothing is
        // sent.
        if (CommonUtils.isBottomViewCircleUnread(getContext())) {
            CommonUtils.setBottomViewCircleUnread(getContext(), false);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("im.rivers.client.broadcast.action.circle.badge.cleared"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The notification tag is groupJid + "_" + topicId, so group "g1" and topic "t7" cancel
        // "g1_t7". The task icon and join-call listeners are rebound here as well.
        NotificationHelper.cancelNotification(getContext(), groupJid + "_" + topicId);
        bindTaskIcon();
        setupVideoCallClick();
    }

    @Override
    protected void focusSearchBox() {
        headerBinding.searchBoxEditText.requestFocus();
    }

    @Override
    protected void bindSearchBox() {
        headerBinding.searchBoxEditText.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        headerBinding.searchBoxIcon.setOnClickListener(v -> onSearchToggleClick(v));
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reads the search box text itself rather than the view argument. The return value tells
        // the editor whether the action was consumed.
        return onSearchAction(headerBinding.searchBoxEditText.getText().toString(), actionId);
    }

    /**
     * The icon toggles search: isSearchMode here means the search box is shown.
     */
    private void onSearchToggleClick(View v) {
        if (isSearchMode()) {
            exitSearchMode();
        } else {
            enterSearchMode();
        }
    }

    @Override
    protected void runSearch(boolean enable) {
        // Search is scoped to this group and topic, and enable is passed straight through to the
        // result holder.
        searchResults.startSearchInRange(searchListener, groupJid, topicId, enable);
    }

    /**
     * Undoes enterSearchMode. It also restores the call icons and un-highlights the current result,
     * where -1 means none.
     */
    @Override
    protected void exitSearchMode() {
        headerBinding.searchBoxEditText.setText("");
        headerBinding.searchBoxEditText.clearFocus();
        headerBinding.searchBoxEditText.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(headerBinding.searchBoxEditText.getContext(), headerBinding.searchBoxEditText);
        headerBinding.searchBoxIcon.setImageResource(R.drawable.ic_search);
        // The call icon is made visible, and refreshChatUi and updateCallButton then decide the
        // join-call and call states again, since enterSearchMode hid both.
        refreshChatUi();
        headerBinding.callIcon.setVisibility(View.VISIBLE);
        updateCallButton();
        binding.searchedMsgCount.setText("");
        headerBinding.mainToolbar.setVisibility(View.VISIBLE);
        binding.chatScreenInputLayout.setVisibility(View.VISIBLE);
        binding.searchChatLayout.setVisibility(View.GONE);
        binding.searchArrows.setVisibility(View.GONE);
        binding.upImg.setEnabled(false);
        binding.downImg.setEnabled(false);
        // Restores the task box that enterSearchMode hid, following the channel and config rules
        // again.
        updateTaskButtons();

        setDrawableResource(binding.upImg, R.drawable.arrow_back_dark);
        setDrawableResource(binding.downImg, R.drawable.arrow_back_dark);

        // The highlight must be removed before clearSearchResults, while the selected position is
        // still known. A position of -1 means no result was selected.
        if (searchResults != null && searchResults.getSelectedPosition() != -1) {
            setMessageSelected(binding.messageList.findViewHolderForAdapterPosition(searchResults.getSelectedPosition()), false);
        }

        clearSearchResults();
    }

    /**
     * The search box, its arrows and the keyboard replace the toolbar and composer. Both arrows
     * start disabled until results arrive, and the call, join-call and task controls are hidden so
     * no action can start mid-search.
     */
    public void enterSearchMode() {
        headerBinding.searchBoxEditText.setVisibility(View.VISIBLE);
        headerBinding.searchBoxEditText.setText("");
        headerBinding.searchBoxEditText.requestFocus();
        headerBinding.searchBoxIcon.setImageResource(R.drawable.ic_close_light_gray);
        headerBinding.callIcon.setVisibility(View.GONE);
        headerBinding.joinCall.setVisibility(View.GONE);
        ((View) headerBinding.taskIcon.getParent()).setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(headerBinding.searchBoxEditText.getContext());
        headerBinding.mainToolbar.setVisibility(View.GONE);

        binding.chatScreenInputLayout.setVisibility(View.GONE);
        binding.searchChatLayout.setVisibility(View.VISIBLE);
        binding.searchArrows.setVisibility(View.VISIBLE);
        binding.upImg.setEnabled(false);
        binding.downImg.setEnabled(false);
    }

    @Override
    protected boolean isSearchMode() {
        // Reports false before the view is created, because the mode is read from the search box's
        // visibility.
        return headerBinding != null && headerBinding.searchBoxEditText.getVisibility() == View.VISIBLE;
    }

    /**
     * Keeps the caret out of the middle of a mention. When the caret moves without a selection and
     * lands inside a coloured span, it snaps to an edge. It goes to spanStart when it is at or
     * below the span midpoint and to spanEnd otherwise. For a span from 4 to 12, a caret at 5 to 8
     * moves to 4 and a caret at 9 moves to 12.
     */
    SwapListener selectionCallback = new SwapListener() {
        @Override
        public void onSwap(int oldSelection, int newSelection) {
            if (hasFailed) {
                return;
            }
            try {
                // Text changes made by the code itself also move the caret; those moves must not
                // be snapped.
                if (isInternalEdit || isReplacingSpan) {
                    return;
                }

                // Only a plain caret move is handled. A drag selection, where old and new
                // positions differ, is left alone.
                if (oldSelection == newSelection) {
                    Editable editable = binding.chatScreenInput.getText();
                    ForegroundColorSpan[] allSpans = editable.getSpans(0, binding.chatScreenInput.getText().length(), ForegroundColorSpan.class);
                    if (allSpans != null && allSpans.length > 0) {
                        for (ForegroundColorSpan span : allSpans) {
                            int spanStart = binding.chatScreenInput.getText().getSpanStart(span);
                            int spanEnd = binding.chatScreenInput.getText().getSpanEnd(span);
                            if (spanStart <= newSelection && spanEnd >= newSelection) {
                                if (newSelection > (spanStart + spanEnd) / 2) {
                                    binding.chatScreenInput.setSelection(spanEnd);
                                } else {
                                    binding.chatScreenInput.setSelection(spanStart);
                                }
                                // Stops after the first span that holds the caret, so a caret on a
                                // shared edge of two spans is handled by whichever span comes back
                                // first.
                                return;
                            }
                        }
                    } else {
                        // With no coloured span left in the text, no stored mention can still be
                        // present, so the map is emptied.
                        mentionedContacts.clear();
                    }
                }

            } catch (Exception e) {
                // Any failure while reading spans switches mention handling off for good and
                // clears the flags and suggestion list.
                hasFailed = true;
                resetMentions();
            }
        }
    };

    private void bindInputWatcher() {
        binding.chatScreenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text and caret before the change are kept so onTextChanged can find which
                // character was removed.
                previousText = String.valueOf(charSequence);
                previousSelection = binding.chatScreenInput.getSelectionStart();
            }

            String previousText = null;
            int previousSelection = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // c ends up as the character just typed (left of the new caret) when the caret
                // moved forward. Otherwise it is the character just removed (left of the old caret
                // in the previous text). For "hi @Ann " with the caret at 8, a backspace gives c =
                // ' '.
                char c = 0;
                if (!hasFailed) {
                    int selection = binding.chatScreenInput.getSelectionStart();
                    if (selection - previousSelection > 0) {
                        try {
                            c = s.charAt(selection - 1);
                        } catch (Exception e) {
                            Log2.error("ADDED Exce", e.getMessage());
                        }
                    } else {
                        try {
                            c = previousText.charAt(previousSelection - 1);
                        } catch (Exception e) {
                            Log2.error("DELETE Exce", e.getMessage());
                        }
                        // A backward caret move counts as a user delete unless the contact
                        // listener marked the change as its own. When the caret moves forward,
                        // isDeleting keeps its previous value.
                        isDeleting = !isInternalEdit;
                    }
                    try {
                        if (isDeleting) {
                            // This pass is the setText made below while removing a span. The flag
                            // is used once and cleared.
                            if (isReplacingSpan) {
                                isReplacingSpan = false;
                            } else {
                                ForegroundColorSpan[] allSpans = binding.chatScreenInput.getText().getSpans(0, binding.chatScreenInput.getText().length(), ForegroundColorSpan.class);
                                if (allSpans != null && allSpans.length > 0) {
                                    for (ForegroundColorSpan span : allSpans) {
                                        int spanStart = binding.chatScreenInput.getText().getSpanStart(span);
                                        int spanEnd = binding.chatScreenInput.getText().getSpanEnd(span);
                                        if (selection >= spanStart && selection <= spanEnd) {
                                            // Deleting the space right after a mention leaves the
                                            // mention whole. For "hi @Ann " with span 3..7, a
                                            // backspace at 8 leaves the caret at 7 = spanEnd with
                                            // c = ' '.
                                            if (Character.isSpaceChar(c) && selection == spanEnd) {
                                                return;
                                            } else if (c != '@' && selection == spanStart) {
                                                return;
                                            } else if (c == '@' && binding.chatScreenInput.getText().charAt(selection) == '@') {
                                                return;
                                            }

                                            // Removes the whole mention rather than one letter.
                                            // For "hi @Ann ok", deleting 'n' leaves span 3..6 in
                                            // "hi @An ok", so start "hi " and end " ok" join into
                                            // "hi  ok". The caret goes to 3, where the span was.
                                            String startString = binding.chatScreenInput.getText().toString().substring(0, spanStart);
                                            String midString = binding.chatScreenInput.getText().toString().substring(spanStart, spanEnd);
                                            String endString = binding.chatScreenInput.getText().toString().substring(spanEnd);
                                            String finalMessage = startString + endString;
                                            isReplacingSpan = true;

                                            // setText drops every span, so colorMentions rebuilds
                                            // spans for the mentions that remain. isReplacingSpan
                                            // was set just before so the change this setText
                                            // causes is skipped.
                                            binding.chatScreenInput.setText(colorMentions(finalMessage));
                                            if (TextUtils.isEmpty(startString)) {
                                                binding.chatScreenInput.setSelection(0);
                                            } else if (TextUtils.isEmpty(endString)) {
                                                binding.chatScreenInput.setSelection(finalMessage.length());
                                            } else {
                                                binding.chatScreenInput.setSelection(startString.length());
                                            }

                                            // Only one span is removed for each change.
                                            break;
                                        }
                                    }
                                } else {
                                    mentionedContacts.clear();
                                }
                            }
                        } else {
                            // A non-deleting pass uses up the internal-edit flag, so it covers
                            // just the one change made by the contact listener.
                            isInternalEdit = false;
                        }
                    } catch (Exception e) {
                        hasFailed = true;
                        resetMentions();
                    }
                }

                // Runs only when the text switches between empty and non-empty, because
                // initialLoadDone keeps the last state. Typing the first character gives false ==
                // false, so the send button appears and the mic and create-task button hide.
                // Clearing the text back to empty gives true == true and reverses it.
                if (initialLoadDone == s.toString().isEmpty()) {
                    if (s.toString().isEmpty()) {
                        binding.chatScreenSend.setVisibility(View.GONE);
                        binding.micIcon.setVisibility(View.VISIBLE);
                        binding.createTaskButton.show();
                    } else {
                        binding.chatScreenSend.setVisibility(View.VISIBLE);
                        binding.micIcon.setVisibility(View.GONE);
                        binding.createTaskButton.hide();
                    }
                    String editText = s.toString();
                    initialLoadDone = !editText.isEmpty();
                }
                // Any edit ends an active message selection.
                if (binding.messageActionToolbar.getRoot().getVisibility() == View.VISIBLE) {
                    clearSelection();
                }
                detectLinkInText(s);
                // The start and count of this change tell the suggestion code whether the edit was
                // at the end of the text or in the middle.
                updateMentionSuggestions(s, start, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Works out the suggestion list from the word being typed after an '@'. All matches are
     * case-insensitive substring tests on contact names.
     */
    private void updateMentionSuggestions(CharSequence s, int start, int count) {
        if (hasFailed) {
            return;
        }
        try {
            // With no '@' anywhere in the text, no mention can exist, so all flags and stored
            // mentions are reset and the list hides.
            if (TextUtils.isEmpty(s.toString()) || !s.toString().contains("@")) {
                isInternalEdit = false;
                isDeleting = false;
                isReplacingSpan = false;
                mentionedContacts.clear();
                binding.mentionsRecyclerView.setVisibility(View.GONE);
                return;
            }
            // Line breaks become spaces so that splitting on spaces also treats a new line as the
            // end of a word.
            if (s.toString().contains("\n")) {
                s = s.toString().replaceAll("\n", " ");
            }

            ArrayList<Contact> forwardedContacts = new ArrayList<Contact>();
            String[] messageArray = s.toString().split(" ");
            if (messageArray.length > 0) {
                // The change reaches the end of the text, so the user is typing at the end.
                // Otherwise the branch at the end of this block looks only at the text left of the
                // change.
                if ((start + count) == binding.chatScreenInput.getText().length()) {
                    // The last word does not start with '@'. The text left of the caret is
                    // checked, and its last word must be an '@' word for suggestions to appear.
                    if (!messageArray[messageArray.length - 1].startsWith("@")) {
                        int lastSelection = binding.chatScreenInput.getSelectionStart();
                        String textOnLeft = s.toString().substring(0, lastSelection);
                        String[] textOnLeftArray = textOnLeft.split(" ");
                        if (textOnLeftArray.length > 0 && textOnLeftArray[textOnLeftArray.length - 1].startsWith("@")) {
                            for (int i = textOnLeftArray.length - 1; i >= 0; i--) {
                                if (textOnLeftArray[i].length() > 0 && textOnLeftArray[i].charAt(0) == '@') {
                                    String strippedContactName = textOnLeftArray[i].substring(1);
                                    String lastCharSequence = String.valueOf(textOnLeft.charAt(textOnLeft.length() - 1));
                                    // Text ending in a space means the mention word is finished,
                                    // so nothing is suggested.
                                    if (lastCharSequence.equals(" ")) {
                                        break;
                                    } else {
                                        for (Contact contact : contacts) {
                                            if (contact.getName().toLowerCase().contains(strippedContactName.toLowerCase())) {
                                                forwardedContacts.add(contact);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // The last word starts with '@', so the name fragment is whatever follows
                        // the last '@'. For "hi @an" the index is 3 and the fragment "an" matches
                        // names such as "Dan" and "Anna".
                        int lastCharIndex = s.toString().lastIndexOf("@");
                        if (lastCharIndex != s.toString().length() - 1) {
                            String contactNamePortion = s.toString().substring(lastCharIndex).substring(1);
                            if (contactNamePortion.charAt(contactNamePortion.length() - 1) != ' ') {
                                for (Contact contact : contacts) {
                                    if (contact.getName().toLowerCase().contains(contactNamePortion.toLowerCase())) {
                                        forwardedContacts.add(contact);
                                    }
                                }
                            }
                        } else {
                            // A bare '@' at the very end suggests every candidate only when it
                            // starts the text or follows a space. "mail@" suggests none.
                            if (lastCharIndex > 0) {
                                if (s.toString().charAt(lastCharIndex) == '@' && s.toString().charAt(lastCharIndex - 1) == ' ') {
                                    forwardedContacts.addAll(contacts);
                                }
                            } else {
                                forwardedContacts.addAll(contacts);
                            }
                        }
                    }
                } else {
                    // An edit in the middle of the text uses the last word left of the change. For
                    // "hi @jo there" while typing after "@jo", the left text is "hi @jo" and the
                    // list is filtered by "jo".
                    String textOnLeft = s.toString().substring(0, start + count);
                    String[] textOnLeftArray = textOnLeft.split(" ");
                    if (textOnLeftArray.length > 0 && textOnLeftArray[textOnLeftArray.length - 1].startsWith("@")) {
                        String contactNamePortion = textOnLeftArray[textOnLeftArray.length - 1].substring(1);
                        for (Contact contact : contacts) {
                            if (contact.getName().toLowerCase().contains(contactNamePortion.toLowerCase())) {
                                forwardedContacts.add(contact);
                            }
                        }
                    }
                }
            }

            // An empty match list hides the suggestions instead of showing an empty box.
            if (binding.chatScreenInput.getText().toString().contains("@")) {
                if (forwardedContacts.size() > 0) {
                    binding.mentionsRecyclerView.setVisibility(View.VISIBLE);
                    mentionAdapter.setContacts(forwardedContacts);

                } else {
                    binding.mentionsRecyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            hasFailed = true;
            resetMentions();
        }
    }

    /**
     * Does the same reset as the empty-text path and is used by every catch block.
     */
    private void resetMentions() {
        isInternalEdit = false;
        isDeleting = false;
        isReplacingSpan = false;
        mentionedContacts.clear();
        binding.mentionsRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the coloured mention spans for a plain string, since setText on the input drops any
     * spans the caller had. Every occurrence of each mentioned contact's name after the first
     * character is coloured, also ones that were not typed as a mention. Each span starts one
     * character before the name so
     * that it covers the '@'. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge from
     * taking the colour.
     */
    private Spannable colorMentions(String message) {
        Spannable spannable = new SpannableString(message);
        for (String key : mentionedContacts.keySet()) {
            String mentionedName = mentionedContacts.get(key).getName();
            int index = message.indexOf(mentionedName, 1);
            while (index >= 0) {
                // For "hi @Ann ok" and name "Ann", the index is 4, so the span covers 3..7,
                // "@Ann". The next search starts at 4 + 2 = 6.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_0066e0)), index - 1, index + mentionedName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // always move forward, also for one-letter names
                index = message.indexOf(mentionedName, index + Math.max(mentionedName.length() - 1, 1));
            }
        }
        return spannable;
    }

    private ContactListener contactSelectListener = new ContactListener() {
        @Override
        public void onContactSelected(Contact contact) {
            if (hasFailed || contact == null) {
                return;
            }
            try {
                // The contact is stored before the text is rebuilt because colorMentions colours
                // only names in this map.
                mentionedContacts.put(contact.getJid(), contact);
                String newMessage;
                int selection = binding.chatScreenInput.getSelectionStart();
                // With the caret at the end, everything from the last '@' is replaced. "hi @an"
                // becomes "hi @Ann " and the caret moves to the end.
                if (selection == binding.chatScreenInput.length()) {
                    int atIndex = binding.chatScreenInput.getText().toString().lastIndexOf("@");
                    newMessage = binding.chatScreenInput.getText().toString().substring(0, atIndex) + "@" + contact.getName() + " ";
                    // Set just before setText so the text watcher treats the change as the code's
                    // own insertion.
                    isInternalEdit = true;
                    binding.chatScreenInput.setText(colorMentions(newMessage));
                    binding.chatScreenInput.setSelection(binding.chatScreenInput.length());
                } else {
                    // In mid-text, the fragment from the last '@' left of the caret up to the
                    // caret is replaced and the rest is kept. For "@an see" with the caret at 3,
                    // this gives "@Ann  see" with the caret at 5, after the inserted space.
                    String textBefore = binding.chatScreenInput.getText().toString().substring(0, selection);
                    int atIndex = textBefore.lastIndexOf("@");
                    if (atIndex >= 0) {
                        textBefore = textBefore.substring(0, atIndex);
                    }
                    String textAfter = binding.chatScreenInput.getText().toString().substring(selection);
                    String newTextPortion = "@" + contact.getName() + " ";
                    newMessage = textBefore + newTextPortion + textAfter;
                    isInternalEdit = true;
                    binding.chatScreenInput.setText(colorMentions(newMessage));
                    binding.chatScreenInput.setSelection(textBefore.length() + newTextPortion.length());
                }
                // Clears the adapter list and hides the suggestions once a pick is made.
                mentionAdapter.setContacts(new ArrayList<Contact>());
                binding.mentionsRecyclerView.setVisibility(View.GONE);
            } catch (Exception e) {
                hasFailed = true;
                resetMentions();
            }
        }

        @Override
        public void onSearchSubmitted(String searchQuery) {
            //ignore
        }
    };

    @Override
    protected String prepareOutgoingText(String message) {
        if (mentionedContacts.size() > 0) {
            message = buildMentionText();
            promptAddMissingMembers();
        }
        return message;
    }

    /**
     * Replaces every coloured span whose text, after its '@', equals a stored contact name with
     * "@" + map key + ";". A span with no matching name keeps its text.
     */
    private String buildMentionText() {
        String textMessage = binding.chatScreenInput.getText().toString();
        ForegroundColorSpan[] allSpans = binding.chatScreenInput.getText().getSpans(0, binding.chatScreenInput.getText().length(), ForegroundColorSpan.class);
        Map<Integer, String> rangeMap = new LinkedHashMap<>();
        if (allSpans != null && allSpans.length > 0) {
            for (ForegroundColorSpan span : allSpans) {
                int spanStart = binding.chatScreenInput.getText().getSpanStart(span);
                int spanEnd = binding.chatScreenInput.getText().getSpanEnd(span);
                // The key is start + end, and the value keeps both bounds as "start:end".
                rangeMap.put(spanStart + spanEnd, spanStart + ":" + spanEnd);
            }
        }
        final List<Integer> reversedList = new ArrayList<>(rangeMap.keySet());
        // Spans are rewritten from the highest key down so that changing one span's length does
        // not shift the offsets of spans before it. For "@Ann hi @Bob", spans 0..4 (key 4) and
        // 8..12 (key 20) are rewritten in the order 20, then 4.
        Collections.sort(reversedList, Collections.<Integer>reverseOrder());
        if (reversedList.size() > 0) {
            for (int k : reversedList) {
                String bounds = rangeMap.get(k);
                if (bounds != null) {
                    String[] rangeArray = bounds.split(":");
                    int start = Integer.parseInt(rangeArray[0]);
                    int end = Integer.parseInt(rangeArray[1]);

                    String beforeString = textMessage.substring(0, start);
                    String spanString = textMessage.substring(start, end);
                    for (String key : mentionedContacts.keySet()) {
                        String mentionedName = mentionedContacts.get(key).getName();
                        if (spanString.substring(1).equals(mentionedName)) {
                            spanString = "@" + key + ";";
                            break;
                        }
                    }
                    String afterString = textMessage.substring(end);
                    String finalMessage = beforeString + spanString + afterString;
                    textMessage = finalMessage;
                }
            }
        } else {
            // No spans in the text means no mention survived editing, so the stored mentions are
            // dropped.
            mentionedContacts.clear();
        }

        // The flags are reset because the composer is about to be sent.
        isInternalEdit = false;
        isDeleting = false;
        isReplacingSpan = false;

        return textMessage;
    }

    /**
     * Checks if the mentions added by the user in his message is in the topic group of users
     * If not this method prompts the user if the mentioned personnel should be added to the topic group
     */
    private void promptAddMissingMembers() {
        // Membership prompts apply only to categories other than secret, request-based private and
        // channel. For those three, the stored mentions are just cleared.
        if (((TopicChatManager) chatPresenter).getTopicData().getCategory() != TopicPrivacy.SECRET_TOPIC &&
                ((TopicChatManager) chatPresenter).getTopicData().getCategory() != TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC && ((TopicChatManager) chatPresenter).getTopicData().getCategory() != TopicPrivacy.CHANNEL) {

            // The "Everyone" pseudo-contact is not a real member, so it is never offered for
            // adding.
            if (mentionedContacts.get("Everyone") != null) {
                mentionedContacts.remove("Everyone");
            }

            Member currentMember = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getMember(SessionManager2.getInstance().getSession().getJid());
            // A guest sender is never prompted.
            if (currentMember != null && currentMember.getRole() == Member.Role.GUEST) {
                return;
            }
            ForegroundColorSpan[] allSpans = binding.chatScreenInput.getText().getSpans(0, binding.chatScreenInput.getText().length(), ForegroundColorSpan.class);
            ArrayList<Contact> missingContact = new ArrayList<Contact>();

            // A mentioned contact counts as missing only if a span in the text still carries its
            // name and the topic's member copy has no entry for its jid.
            for (String memberJid : mentionedContacts.keySet()) {
                if (allSpans != null && allSpans.length > 0) {
                    for (ForegroundColorSpan span : allSpans) {
                        int spanStart = binding.chatScreenInput.getText().getSpanStart(span);
                        int spanEnd = binding.chatScreenInput.getText().getSpanEnd(span);
                        String name = binding.chatScreenInput.getText().toString().substring(spanStart + 1, spanEnd);
                        if (name.equals(mentionedContacts.get(memberJid).getName())) {
                            if (((TopicChatManager) chatPresenter).getMembersCopy().get(memberJid) == null) {
                                Member member = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getMember(memberJid);

                                // In the topic where isSystemTopicOne is true, mentioned guests
                                // are not offered for adding.
                                if (((TopicChatManager) chatPresenter).getTopicData().isSystemTopicOne() && member.getRole() == Member.Role.GUEST) {
                                    continue;
                                }
                                // Duplicates are skipped by jid, so a contact mentioned twice
                                // appears once in the dialog.
                                boolean memberExist = false;
                                for (Contact contact : missingContact) {
                                    if (contact.getJid().equals(memberJid)) {
                                        memberExist = true;
                                        break;
                                    }
                                }
                                if (!memberExist) {
                                    missingContact.add(member.getContact());
                                }
                            }
                        }
                    }
                }
            }

            // Cleared before the dialog opens so the next message starts with no stored mentions.
            mentionedContacts.clear();
            if (missingContact.size() > 0) {
                showAddMembersDialog(missingContact);
            }

        } else {
            mentionedContacts.clear();
        }
    }

    /**
     * Wording depends on how many contacts are missing and whether the current user's group
     * membership is a participant one.
     */
    private void showAddMembersDialog(ArrayList<Contact> missingContact) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());
        final ArrayList<Contact> members = missingContact;
        if (missingContact.size() == 1) {
            alertDialogBuilder.setTitleText(getString(R.string.add_member));
            if (groupSession.getCurrentGroup().isParticipant()) {
                alertDialogBuilder.setMessageText(getString(R.string.single_user_add_msg_for_participants));
            } else {
                alertDialogBuilder.setMessageText(getString(R.string.single_user_add_msg));
            }
        } else {
            alertDialogBuilder.setTitleText(getString(R.string.add_members));
            if (groupSession.getCurrentGroup().isParticipant()) {
                alertDialogBuilder.setMessageText(getString(R.string.multiple_user_add_msg_for_participants));
            } else {
                alertDialogBuilder.setMessageText(getString(R.string.multiple_user_add_msg));
            }
        }
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
                // For a participant, OK only closes the dialog. Other users get a contact picker
                // preloaded with the missing contacts, and their picks are added with the source
                // tag "Mention".
                if (groupSession.getCurrentGroup().isParticipant()) {
                    return;
                }
                showContactPicker(members, new AddMembersFragment.MembersCallback() {
                    @Override
                    public void onMembersSelected(List<Contact> newMembers, List<Contact> ghosts) {
                        if (chatPresenter != null) {
                            TopicInfoViewModel.addMembersToTopic(newMembers, "Mention", getContext(), (TopicChatManager) chatPresenter);
                        }
                        getActivity().onBackPressed();
                    }
                });
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    private void openTopicInfo() {
        if (chatPresenter == null) return;
        // The settings screen opens only when the topic data reports isVisible.
        if (((TopicChatManager) chatPresenter).getTopicData().isVisible()) {
            NavigationManager.getInstance().addFragment(TopicSettingsFragment.newInstance(groupJid, topicId), true);
        }
    }

    @Override
    protected boolean canStartCall() {
        // A call can start only when no call session is open, the topic is not a channel, the group
        // is not deleted and the topic has no active call.
        return !hasActiveCall() && !isChannelTopic()
                && !groupSession.isGroupDeleted(groupJid)
                && !((TopicChatManager) chatPresenter).getTopicData().isHighlighted();
    }

    @Override
    protected ImageView getCallButton() {
        return headerBinding.callIcon;
    }

    @Override
    protected void refreshChatUi() {
        // Posted to the main thread because callers such as onHighlightChanged may arrive from
        // elsewhere. The join-call button shows only when the topic data reports isHighlighted and
        // this device has no call of its own.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (chatPresenter != null) {
                    if (((TopicChatManager) chatPresenter).getTopicData().isHighlighted()) {
                        if (hasActiveCall()) {
                            fragmentBinding.chatBaseInclude.topicToolbar.joinCall.setVisibility(View.GONE);
                        } else {
                            fragmentBinding.chatBaseInclude.topicToolbar.joinCall.setVisibility(View.VISIBLE);
                        }
                    } else {
                        fragmentBinding.chatBaseInclude.topicToolbar.joinCall.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setupVideoCallClick() {
        fragmentBinding.chatBaseInclude.topicToolbar.joinCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keyboardState.isClickAllowed guards against taps the base fragment wants
                // ignored. The join also needs no active call, a loaded topic and isHighlighted.
                if (keyboardState.isClickAllowed() && !hasActiveCall() && chatPresenter != null) {
                    if (((TopicChatManager) chatPresenter).getTopicData().isHighlighted()) {
                        CallLauncher.joinCall(((TopicChatManager) chatPresenter).getSession(), ((TopicChatManager) chatPresenter).getTopicData(), TopicMessagingFragment.this);
                    }
                }
            }
        });
    }

    @Override
    public void onUserInitialized(UserSession session) {
        // The call listener is registered before the group lookup so call state is tracked even
        // while loading waits.
        session.getCallManager().addCallListener(callListener);
        groupSession = session.getGroupChatManager();
        // If the group is not loaded yet, a topics callback waits for an entry whose getTopicId
        // equals groupJid. It then removes itself, so loading happens once, selects the group and
        // loads the topic.
        GroupManager selectedGroup = groupSession.selectGroup(groupJid);

        Log2.error(TAG, "onUserInitialized: group session is " + (selectedGroup == null ? "null" : "not null"));
        if (selectedGroup != null) {
            loadTopicSession();
        } else {
            groupSession.addTopicsCallback(new TopicsCallback() {
                @Override
                public void onTopicsReceived(List<Topic> newTopics) {
                    for (Topic topic : newTopics) {
                        if (topic.getTopicId().equals(groupJid)) {
                            groupSession.removeTopicsCallback(this);
                            groupSession.selectGroup(groupJid);
                            loadTopicSession();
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

    /**
     * Tasks are hidden in channels or when disabled in the client config. The icon's box (icon
     * and its word) is hidden; INVISIBLE keeps its space in the toolbar.
     */
    private void updateTaskButtons() {
        boolean isTaskEnabled = CommonUtils.getClientConfig(getActivity()).isTaskManagementEnabled();
        if (!isChannelTopic() && isTaskEnabled) {
            // The create-task button follows composer emptiness here, the same rule the text
            // watcher applies.
            if (binding.chatScreenInput.getText().length() > 0) {
                binding.createTaskButton.hide();
            } else {
                binding.createTaskButton.show();
            }
            ((View) headerBinding.taskIcon.getParent()).setVisibility(View.VISIBLE);
        } else {
            binding.createTaskButton.hide();
            ((View) headerBinding.taskIcon.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    private void loadTopicSession() {
        // openTopic may return null, and then the screen stays without a topic manager and none of
        // the setup below runs.
        chatPresenter = groupSession.getCurrentGroup().openTopic(topicId);
        if (chatPresenter != null) {
            // Either the greeting or the stored draft goes into the composer, depending on
            // greetEveryone.
            setComposerText(greetEveryone ? getString(R.string.hi_everyone) : chatPresenter.getDraft());
            ((TopicChatManager) chatPresenter).getTopicData().addObserver(this);
            ((TopicChatManager) chatPresenter).addChatListener((TopicObserver) this);
            new MentionLoader().execute(); // the members held already: their loading may have ended before this screen listened

            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (currentUser.isInitialized()) {
                        updateTopicAction();
                    }
                    updateTaskButtons();
                    setupMuteClick();
                    setupTaskClick();
                    updateTopicStateViews();
                    bindToolbar();
                    // The base class's onUserInitialized runs last, inside the posted runnable, so
                    // its setup comes after this screen's toolbar, buttons and state views are
                    // bound. The tooltip step is applied only if currentUser is already
                    // initialized.
                    TopicMessagingFragment.super.onUserInitialized(currentUser);
                }
            });
        }
    }

    /**
     * Chooses between the normal or read-only state and the request button, based on the topic
     * data's isVisible.
     */
    private void updateTopicStateViews() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (((TopicChatManager) chatPresenter).getTopicData().isVisible()) {
                    showChannelState();
                } else {
                    showRequestButton();
                }
            }
        });
    }

    private void showChannelState() {
        // A channel topic is read-only for a user for whom isFromMe is false and who is not a
        // group admin. They get the mute button, message selection is off and swipe-to-reply is
        // attached to no list. Everyone else gets the normal composer.
        if (chatPresenter != null && ((TopicChatManager) chatPresenter).getTopicData().getCategory() == TopicPrivacy.CHANNEL
                && !((TopicChatManager) chatPresenter).getTopicData().isFromMe() && !groupSession.getCurrentGroup().isAdmin()) {
            showMuteButton(((TopicChatManager) chatPresenter).getTopicData().isMuted());
            attachSwipeReply((RecyclerView) null);
        } else {
            messageAdapter.setCanSelectMessages(true);
            fragmentBinding.bottomButton.setVisibility(View.GONE);
            binding.chatScreenInputLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showEmptyState() {
        // The panel is wired only once, while it is hidden. It shows only in the topic where
        // isSystemTopicOne is true and only for a group admin.
        if (fragmentBinding.topicNoMemberInclude.getRoot().getVisibility() != View.VISIBLE) {
            if (((TopicChatManager) chatPresenter).getTopicData().isSystemTopicOne()) {
                if (groupSession.getCurrentGroup().isAdmin()) {
                    // The invite row shows only if the session has a non-empty member link.
                    if (!TextUtils.isEmpty(((TopicChatManager) chatPresenter).getSession().getMemberLink())) {
                        fragmentBinding.topicNoMemberInclude.inviteLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragmentBinding.topicNoMemberInclude.inviteLayout.setVisibility(View.GONE);
                    }
                    fragmentBinding.topicNoMemberInclude.addMemberButton.setOnClickListener((View v) -> onInviteClick(v));
                    fragmentBinding.topicNoMemberInclude.whatsappShareIcon.setOnClickListener((View v) -> onWhatsappInviteClick(v));
                    fragmentBinding.topicNoMemberInclude.telegramShareIcon.setOnClickListener((View v) -> onTelegramInviteClick(v));
                    fragmentBinding.topicNoMemberInclude.shareLayout.setOnClickListener((View v) -> onShareInviteClick(v));
                    fragmentBinding.topicNoMemberInclude.copyLayout.setOnClickListener((View v) -> onCopyInviteClick(v));
                    fragmentBinding.topicNoMemberInclude.getRoot().setVisibility(View.VISIBLE);
                    // Elevation is raised only when the tooltip is gone, which lifts the panel
                    // above the message list.
                    if (fragmentBinding.tooltipLayout.getVisibility() == View.GONE) {
                        ViewCompat.setElevation(fragmentBinding.topicNoMemberInclude.getRoot(), 10.0F);
                    }
                }
            }
        }
    }

    private void onInviteClick(View v) {
        openAddContacts();
    }

    private void onWhatsappInviteClick(View v) {
        // Each share target sends the member-role invite for this session, tagged with the screen
        // name "General Chat Screen".
        NavigationManager.shareInviteToPackage("com.whatsapp", Member.Role.MEMBER.name(), ((TopicChatManager) chatPresenter).getSession(), "General Chat Screen");
    }

    private void onTelegramInviteClick(View v) {
        NavigationManager.shareInviteToPackage("org.telegram.messenger", Member.Role.MEMBER.name(), ((TopicChatManager) chatPresenter).getSession(), "General Chat Screen");
    }

    private void onShareInviteClick(View v) {
        NavigationManager.shareInviteLink(Member.Role.MEMBER.name(), ((TopicChatManager) chatPresenter).getSession(), "General Chat Screen");

    }

    private void onCopyInviteClick(View v) {
        NavigationManager.copyInviteLink(Member.Role.MEMBER.name(), ((TopicChatManager) chatPresenter).getSession());
    }

    @Override
    protected void showMessageList() {
        // The link panel needs the topic where isSystemTopicOne is true, a group admin, a
        // non-empty member link, recent activity and a session that is not archived. Activity 7
        // days ago still shows the panel, while 8 days does not.
        if (fragmentBinding.noMemberInclude.getRoot().getVisibility() != View.VISIBLE) {
            if (((TopicChatManager) chatPresenter).getTopicData().isSystemTopicOne()) {
                if (groupSession.getCurrentGroup().isAdmin()) {
                    if (!TextUtils.isEmpty(((TopicChatManager) chatPresenter).getSession().getMemberLink())) {
                        if (DateHelper.daysSince(((TopicChatManager) chatPresenter).getSession().getLastActivity()) <= 7L) {
                            if (!((TopicChatManager) chatPresenter).getSession().isArchived()) {
                                fragmentBinding.noMemberInclude.whatsappShareLink.setOnClickListener((View v) -> onWhatsappLinkClick(v));
                                fragmentBinding.noMemberInclude.telegramShareLink.setOnClickListener((View v) -> onTelegramLinkClick(v));
                                fragmentBinding.noMemberInclude.shareLinkLayout.setOnClickListener((View v) -> onShareLinkClick(v));
                                fragmentBinding.noMemberInclude.copyLinkLayout.setOnClickListener((View v) -> onCopyLinkClick(v));
                                // Closing sets the session archived and the group flag, so the
                                // archived check above keeps the panel hidden next time.
                                fragmentBinding.noMemberInclude.closeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((TopicChatManager) chatPresenter).getSession().setArchived(true);
                                        groupSession.setGroupFlag(true, groupJid);
                                        fragmentBinding.noMemberInclude.getRoot().setVisibility(View.GONE);
                                    }
                                });

                                fragmentBinding.noMemberInclude.getRoot().setVisibility(View.VISIBLE);
                                ViewCompat.setElevation(fragmentBinding.noMemberInclude.getRoot(), 10.0F);
                            }
                        }
                    }
                }
            }
        }
    }

    private void onWhatsappLinkClick(View v) {
        NavigationManager.shareInviteToPackage("com.whatsapp", Member.Role.MEMBER.name(), ((TopicChatManager) chatPresenter).getSession(), "General Chat Screen");
    }

    private void onTelegramLinkClick(View v) {
        NavigationManager.shareInviteToPackage("org.telegram.messenger", Member.Role.MEMBER.name(), ((TopicChatManager) chatPresenter).getSession(), "General Chat Screen");
    }

    private void onShareLinkClick(View v) {
        NavigationManager.shareInviteLink(Member.Role.MEMBER.name(), ((TopicChatManager) chatPresenter).getSession(), "General Chat Screen");

    }

    private void onCopyLinkClick(View v) {
        NavigationManager.copyInviteLink(Member.Role.MEMBER.name(), ((TopicChatManager) chatPresenter).getSession());
    }

    private void openAddContacts() {
        // This local variable shadows the groupSession field and holds the current group's
        // manager.
        final GroupManager groupSession = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        AddMembersFragment.MembersCallback callback = new AddMembersFragment.MembersCallback() {
            @Override
            public void onMembersSelected(List<Contact> newMembers, List<Contact> ghosts) {
                // Ghost contacts are invited and regular picks are added to the group, both tagged
                // "Others", and then the picker is closed.
                if (groupSession != null) {
                    CubeInfoViewModel.inviteGhostMembers(groupSession.getGroup(), ghosts, "Others", getContext());
                    CubeInfoViewModel.addMembersToCube(newMembers, null, "Others", getContext());
                    getActivity().onBackPressed();
                }
            }
        };
        // The picker lists the user's friends, capped by the client config's maximum group size,
        // and it can be skipped.
        int maxMembers = CommonUtils.getClientConfig(getContext()).getMaxGroupMembers();
        AddMembersFragment fragment = AddMembersFragment.newInstance(new ArrayList<Contact>(SessionManager2.getInstance().getSession().getContacts().getFriends()), maxMembers, callback);
        fragment.setAddGuestOrange(false);
        fragment.setSkipForNow(true);
        NavigationManager.getInstance().addFragment(fragment, true);
    }

    @Override
    protected void hideEmptyState() {
        if (fragmentBinding.topicNoMemberInclude.getRoot().getVisibility() == View.VISIBLE) {
            fragmentBinding.topicNoMemberInclude.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * The label reflects the current state, and setupMuteClick reads that label to decide the
     * action. INVISIBLE keeps the composer's space in the layout, while showRequestButton uses
     * GONE.
     */
    private void showMuteButton(boolean muted) {
        messageAdapter.setCanSelectMessages(false);
        if (muted) {
            fragmentBinding.bottomButton.setText(getString(R.string.un_mute));
        } else {
            fragmentBinding.bottomButton.setText(getString(R.string.mute));
        }
        fragmentBinding.bottomButton.setEnabled(true);
        fragmentBinding.bottomButton.setVisibility(View.VISIBLE);
        binding.chatScreenInputLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Only request-based private topics change the label here. A pending request with status
     * INITIATED shows a disabled "requested" button, and other categories keep whatever label the
     * button already has.
     */
    private void showRequestButton() {
        messageAdapter.setCanSelectMessages(false);
        if (chatPresenter != null) {
            im.rivers.backend.topic.Message2 topic = (((TopicChatManager) chatPresenter).getTopicData());
            if (topic.getCategory() == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC) {
                if (topic.getApprovalStatus() == ApprovalStatus.INITIATED) {
                    fragmentBinding.bottomButton.setText(getString(R.string.requested));
                    fragmentBinding.bottomButton.setEnabled(false);
                } else {
                    fragmentBinding.bottomButton.setText(getString(R.string.request));
                }
            }
        }
        fragmentBinding.bottomButton.setVisibility(View.VISIBLE);
        binding.chatScreenInputLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTopicAdded(TopicMessage newMessage) {
        addNewMessage(newMessage);
    }

    @Override
    protected void addDateSeparator() {
        // Passes both the session's topic id and this screen's topicId to the adapter.
        messageAdapter.addTopicDateItem(((TopicChatManager) chatPresenter).getSession().getTopicId(), topicId);
    }

    @Override
    public void onTopicRemoved(TopicMessage message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because it changes adapter rows.
                    messageAdapter.updateMentionedMsgState(message);
                }
            });
        }
    }

    @Override
    public void onTopicChanged(TopicMessage oldMessage, TopicMessage newMessage, boolean stored) {
        messageAdapter.updateMsgState(oldMessage, newMessage);
    }

    @Override
    protected void updateSearchIcon() {
        if (messageAdapter == null || messageAdapter.getItemCount() == 0) {
            headerBinding.searchBoxIcon.setImageResource(R.drawable.ic_search_disabled);
            headerBinding.searchBoxIcon.setEnabled(false);
        } else {
            headerBinding.searchBoxIcon.setImageResource(R.drawable.ic_search);
            headerBinding.searchBoxIcon.setEnabled(true);
        }
    }

    private void setupMuteClick() {
        // The action is chosen by comparing the button label, ignoring case, with the string
        // resources. The button is disabled until onMessageFlag, onMessageChanged or
        // onMessageStatus enables it again.
        fragmentBinding.bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isConnected(getActivity())) {
                    if (chatPresenter != null) {
                        fragmentBinding.bottomButton.setEnabled(false);
                        if (fragmentBinding.bottomButton.getText().toString().equalsIgnoreCase(getString(R.string.mute)) ||
                                fragmentBinding.bottomButton.getText().toString().equalsIgnoreCase(getString(R.string.un_mute))) {
                            SessionManager2.getInstance().getSession().getGroupChatManager().toggleMute(((TopicChatManager) chatPresenter).getTopicData());

                        } else if (fragmentBinding.bottomButton.getText().toString().equalsIgnoreCase(getString(R.string.join_topic))
                                || fragmentBinding.bottomButton.getText().toString().equalsIgnoreCase(getString(R.string.request))) {
                            groupSession.getCurrentGroup().joinTopic(((TopicChatManager) chatPresenter).getTopicData());
                        }
                    }
                } else {
                    // Offline taps do nothing but show a toast, and the button stays enabled.
                    String message = getString(R.string.internet_not_available_message);
                    Toast.makeText(SessionManager2.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setupTaskClick() {
        binding.createTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "type box" is passed as the source when the task editor is opened from the
                // composer button.
                NavigationManager.getInstance().addFragment(TaskViewFragment.newInstance("type box", groupJid, topicId), true);
            }
        });
    }

    @Override
    public void onMessageFlag(boolean success, im.rivers.backend.topic.Message2 topic) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, the channel or normal state is restored and the chat manager is
                // started again. On failure the button is enabled again and a generic error toast
                // is shown.
                if (success) {
                    showChannelState();
                    chatPresenter.start();
                } else {
                    messageAdapter.setCanSelectMessages(false);
                    fragmentBinding.bottomButton.setEnabled(true);
                    NavigationManager.showToast(getString(R.string.something_went_wrong));
                }
            }
        });
    }

    @Override
    public void onMessageChanged(boolean success, im.rivers.backend.topic.Message2 topic) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the label becomes "requested" and the button stays disabled from the
                // click. On failure it goes back to "request" and is enabled again.
                if (success) {
                    fragmentBinding.bottomButton.setText(getString(R.string.requested));
                } else {
                    fragmentBinding.bottomButton.setText(getString(R.string.request));
                    fragmentBinding.bottomButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onTopicMovedToPrivate(boolean isPrivate, im.rivers.backend.topic.Message2 topic) {
        // The screen closes only when the topic becomes private, not when it is made public.
        if (isPrivate) {
            closeScreen();
        }
    }

    @Override
    public void onLoaded() {
        closeScreen();
    }

    private void closeScreen() {
        // Posted to the main thread, and the activity is cast to MainActivity before popping the
        // screen.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
    }

    @Override
    public void onMessageStatus(boolean removed, im.rivers.backend.topic.Message2 topic) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (removed) {
                    messageAdapter.setCanSelectMessages(false);
                    fragmentBinding.bottomButton.setEnabled(true);
                    fragmentBinding.bottomButton.setText(getString(R.string.request));
                }
            }
        });

    }

    @Override
    public void onRecipientsLoaded(List<ContactRecipient> recipients) {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Membership changed, so the state views are reapplied and mention candidates are
                // rebuilt.
                updateTopicStateViews();
                MentionLoader mentionLoader = new MentionLoader();
                mentionLoader.execute();
            }
        });

    }

    @Override
    public void onRecipientsUpdated(List<ContactRecipient> recipients) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTopicStateViews();
                MentionLoader mentionLoader = new MentionLoader();
                mentionLoader.execute();
            }
        });
    }

    /**
     * Builds the mention candidates off the main thread and swaps them in afterwards.
     */
    private class MentionLoader extends AsyncTask<Void, Void, List<Contact>> {
        @Override
        protected List<Contact> doInBackground(Void... aVoid) {
            List<Contact> contacts = new ArrayList<>();
            // The pseudo-contact is always added first with jid "Everyone", the key
            // promptAddMissingMembers removes, so the list never comes back empty.
            Contact mentionEveryoneContact = new Contact(getString(R.string.mention_everyone), "");
            mentionEveryoneContact.setJid("Everyone");

            contacts.add(mentionEveryoneContact);

            String currentUserJid = currentUser.getJid();
            // Secret and request-based private topics, and guest users, can mention only topic
            // members. Everyone else can mention any group member. The current user is left out in
            // both cases.
            if (((TopicChatManager) chatPresenter).getTopicData().getCategory() == TopicPrivacy.SECRET_TOPIC ||
                    ((TopicChatManager) chatPresenter).getTopicData().getCategory() == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC ||
                    groupSession.getCurrentGroup().isGuest(currentUserJid)) {
                List<ContactRecipient> recipients = ((TopicChatManager) chatPresenter).getMembers();
                for (ContactRecipient item : recipients) {
                    if (!item.getContact().getJid().equals(currentUserJid)) {
                        contacts.add(item.getContact());
                    }
                }
            } else {
                List<Member> groupMembers = groupSession.getCurrentGroup().getMembers();
                for (Member item : groupMembers) {
                    if (!item.getContact().getJid().equals(currentUserJid)) {
                        contacts.add(item.getContact());
                    }
                }
            }
            return contacts;
        }

        @Override
        protected void onPostExecute(List<Contact> contacts) {
            // Results are ignored once the fragment is no longer added. A new adapter is built
            // each time, wired to the contact-select listener.
            if (isAdded() && !isDetached() && contacts.size() > 0) {
                TopicMessagingFragment.this.contacts.clear();
                TopicMessagingFragment.this.contacts = contacts;
                mentionAdapter = new MentionAdapter(contactSelectListener);
                binding.mentionsRecyclerView.setAdapter(mentionAdapter);
            }
        }
    }

    @Override
    protected void showReplyBar() {
        // Replies to a task get their own header with the sender and task title, and the selection
        // is cleared. All other types use the base reply bar.
        if (selectedMessage.getType() == MessageType.TASK) {
            showTaskHeader();
            clearSelection();
            setReplyInProgress(true);
        } else {
            super.showReplyBar();
        }
    }

    private void showTaskHeader() {
        binding.replyTextLayout.getRoot().setVisibility(View.VISIBLE);
        binding.replyTextLayout.username.setText(selectedMessage.getSenderName());
        TaskTopic taskTopic = (TaskTopic) selectedMessage;
        binding.replyTextLayout.messageText.setText(taskTopic.getTask().getTitle());
    }

    @Override
    protected boolean isDeletedMessage(Message2 message) {
        return message instanceof MediaMessage;
    }

    @Override
    protected Message2 createDeleteMessage(Message2 message) {
        return CommonUtils.toDraftMessage(message);
    }

    @Override
    protected String getContactReplyText(Message2 message) {
        return ((ContactTopic) message).getFromName();
    }

    @Override
    protected String getContactCopyText(Message2 message) {
        return ((ContactTopic) message).getFromAddress();
    }

    @Override
    protected String getDocumentName(Message2 message) {
        return ((MediaMessage) message).getExtension();
    }

    @Override
    protected String getThumbnailUrl(Message2 message) {
        return ((MediaMessage) message).getThumbnailPath();
    }

    @Override
    protected String getLinkText(Message2 message) {
        return ((LinkPreviewMessage) message).getLinkPreview().getActualText();
    }

    @Override
    protected String cleanMessageText(String copyText) {
        // Text containing both '@' and ';' is treated as holding the "@key;" mention form. It is
        // passed through DetailedMentionModel for this group, and its getOriginalText result is
        // returned.
        if (!TextUtils.isEmpty(copyText) && copyText.contains("@") && copyText.contains(";")) {
            DetailedMentionModel detailedMentionModel = new DetailedMentionModel(copyText, groupJid);
            return detailedMentionModel.getOriginalText();
        }
        return copyText;
    }

    @Override
    protected void onMessagesChanged() {
        ((TopicChatManager) chatPresenter).notifyEventListeners(groupJid, topicId);
        groupSession.getCurrentGroup().notifyMessageListeners(groupJid);
    }

    @Override
    public void onMessageSelected(Message2 message, int totalMessages) {
        super.onMessageSelected(message, totalMessages);
        if (message != null) {
            setupMessageInfoClick();
        }
    }

    private void setupMessageInfoClick() {
        binding.messageActionToolbar.messageInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info uses the first selected message, which is the only one, since multi-select
                // hides this button.
                int key = selectedMessages.keyAt(0);
                TopicMessage topicMessage = (TopicMessage) selectedMessages.get(key);
                if (topicMessage != null) {
                    KeyboardUtils.hideKeyboard(getActivity(), binding.chatScreenInput);
                    NavigationManager.getInstance().addFragment(DeliveryStatusFragment.create(topicMessage.getAddress()), true);
                    clearSelection();
                }
            }
        });
    }

    @Override
    protected String getShareText(Message2 message) {
        return ((MediaMessage) message).getMimeType();
    }

    @Override
    protected void enableMessageTools() {
        headerBinding.getRoot().setVisibility(View.GONE);
    }

    @Override
    protected void updateSelectionTools(Message2 selectedMessage) {
        binding.chatScreenInput.clearFocus();
        LocaleHelper textHelper = CalendarManager.getInstance().getTextHelper();
        binding.messageActionToolbar.selectedMessagesText.setText(textHelper.localizeDigits(selectedMessages.size()));

        int totalMessages = selectedMessages.size();
        boolean hasDeletedMessage = false;
        boolean hasTaskMessageInSelection = false;
        boolean canBeFlagged = false;
        boolean canEditMessage = true;
        boolean isAllStarred = true;
        boolean isNoneStarred = true;

        // The loop stops at the first deleted message, task message, or outgoing message that is
        // PENDING or in ERROR. Star tallies cover only the messages before that point, and
        // isArchived drives the star state here.
        for (int i = 0; i < totalMessages; i++) {
            int key = selectedMessages.keyAt(i);
            Message2 topicMessage = selectedMessages.get(key);

            if (topicMessage.getType().name().equals(MessageType.DELETE.name())) {
                hasDeletedMessage = true;
                break;
            }
            if (topicMessage.getType().name().equals(MessageType.TASK.name())) {
                hasTaskMessageInSelection = true;
                break;
            }
            if (topicMessage.isArchived()) {
                if (!canBeFlagged) {
                    canBeFlagged = true;
                }
            }
            if (!topicMessage.isArchived()) {
                isAllStarred = false;
            }
            if (topicMessage.isArchived()) {
                isNoneStarred = false;
            }

            if (topicMessage.isOutgoing()) {
                if (topicMessage.getStatus() == DeliveryStatus.PENDING
                        || topicMessage.getStatus() == DeliveryStatus.ERROR) {
                    canEditMessage = false;
                    break;
                }
            }

        }
        // A deleted message or an unsent outgoing one leaves only Delete. A task allows only Reply
        // and Star.
        if (!hasDeletedMessage && canEditMessage) {
            if (hasTaskMessageInSelection) {
                binding.messageActionToolbar.deleteButton.setVisibility(View.GONE);
                binding.messageActionToolbar.replyButton.setVisibility(View.VISIBLE);
                binding.messageActionToolbar.copyButton.setVisibility(View.GONE);
                binding.messageActionToolbar.overflowMenuButton.setVisibility(View.GONE);
                binding.messageActionToolbar.forwardButton.setVisibility(View.GONE);
                binding.messageActionToolbar.messageInfoButton.setVisibility(View.GONE);
                binding.messageActionToolbar.starredButton.setVisibility(View.VISIBLE);
            } else {
                binding.messageActionToolbar.deleteButton.setVisibility(View.VISIBLE);
                binding.messageActionToolbar.replyButton.setVisibility(View.VISIBLE);

                // Copy depends on the type of the message passed in and is offered for text, link
                // and contact messages only.
                if (selectedMessage.getType() == MessageType.TEXT || selectedMessage.getType() == MessageType.LINK
                        || selectedMessage.getType() == MessageType.CONTACT) {
                    binding.messageActionToolbar.copyButton.setVisibility(View.VISIBLE);
                } else {
                    binding.messageActionToolbar.copyButton.setVisibility(View.GONE);
                }

                boolean hasCancelledFile = false;
                if (selectedMessage instanceof MediaMessage) {
                    if (selectedMessage.getType() != MessageType.VOICE) {
                        MediaMessage mediaMessage = (MediaMessage) selectedMessage;
                        if (mediaMessage.isCancelled()) {
                            String filePath = mediaMessage.getMimeType();
                            File file = new File(filePath);
                            if (file.exists()) {
                                hasCancelledFile = true;
                            }
                        }
                    }
                }

                if (hasCancelledFile) {
                    binding.messageActionToolbar.overflowMenuButton.setVisibility(View.VISIBLE);
                } else {
                    binding.messageActionToolbar.overflowMenuButton.setVisibility(View.GONE);
                }
                binding.messageActionToolbar.forwardButton.setVisibility(View.VISIBLE);

                boolean withinTimeLimit = false;
                if (chatPresenter != null) {
                    // Info needs an outgoing message and a member count within the read-receipt
                    // limit. With a limit of 50, a 40-member topic shows it and a 60-member topic
                    // does not.
                    withinTimeLimit = ((TopicChatManager) chatPresenter).getSession().getMemberCount() <= CommonUtils.getClientConfig(getContext()).getReadReceiptLimit();
                }

                if (selectedMessage.isOutgoing() && withinTimeLimit) {
                    binding.messageActionToolbar.messageInfoButton.setVisibility(View.VISIBLE);
                } else {
                    binding.messageActionToolbar.messageInfoButton.setVisibility(View.GONE);
                }
                binding.messageActionToolbar.starredButton.setVisibility(View.VISIBLE);
            }

            // One message shows the star icon for its own state. Several messages show a star
            // unless all are starred. For three with one starred, isNoneStarred and isAllStarred
            // are false and canBeFlagged is true, so the star icon shows.
            if (totalMessages == 1) {
                if (selectedMessages.get(selectedMessages.keyAt(0)).isArchived()) {
                    binding.messageActionToolbar.starredButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.ic_un_star_black40));
                } else {
                    binding.messageActionToolbar.starredButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.ic_star_toolbar_message_action));
                }
            } else {
                if (isNoneStarred) {
                    binding.messageActionToolbar.starredButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.ic_star_toolbar_message_action));
                } else if (isAllStarred) {
                    binding.messageActionToolbar.starredButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.ic_un_star_black40));
                } else if (canBeFlagged) {
                    binding.messageActionToolbar.starredButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.ic_star_toolbar_message_action));
                } else {
                    binding.messageActionToolbar.starredButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.ic_un_star_black40));
                }
            }
            // Reply, copy, overflow and info act on one message, so they hide when more than one
            // is selected.
            if (totalMessages > 1) {
                binding.messageActionToolbar.replyButton.setVisibility(View.GONE);
                binding.messageActionToolbar.copyButton.setVisibility(View.GONE);
                binding.messageActionToolbar.overflowMenuButton.setVisibility(View.GONE);
                binding.messageActionToolbar.messageInfoButton.setVisibility(View.GONE);
            }
        } else {
            binding.messageActionToolbar.deleteButton.setVisibility(View.VISIBLE);
            binding.messageActionToolbar.replyButton.setVisibility(View.GONE);
            binding.messageActionToolbar.copyButton.setVisibility(View.GONE);
            binding.messageActionToolbar.overflowMenuButton.setVisibility(View.GONE);
            binding.messageActionToolbar.forwardButton.setVisibility(View.GONE);
            binding.messageActionToolbar.messageInfoButton.setVisibility(View.GONE);
            binding.messageActionToolbar.starredButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAllMessagesUnselected() {
        // Undoes enableMessageTools by bringing back the topic header.
        headerBinding.getRoot().setVisibility(View.VISIBLE);
        binding.messageActionToolbar.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void onStarredChanged() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A starred change can flip the mute label, so the channel state is reapplied on
                // the UI thread.
                showChannelState();
            }
        });
    }

    @Override
    public void onNameChanged(final String newName) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                headerBinding.toolbarTopicName.setText(newName);
            }
        });
    }

    @Override
    public void onTopicTypeChanged() {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (chatPresenter != null) {
                    // The topic type and category both feed the badge and icon, so both callbacks
                    // redraw the two views.
                    setTopicBadge(((TopicChatManager) chatPresenter).getTopicData(), headerBinding.smallIcon);
                    setTopicIcon(((TopicChatManager) chatPresenter).getTopicData(), headerBinding.topicIcon);
                }
            }
        });
    }

    @Override
    public void onCategoryChanged() {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (chatPresenter != null) {
                    setTopicBadge(((TopicChatManager) chatPresenter).getTopicData(), headerBinding.smallIcon);
                    setTopicIcon(((TopicChatManager) chatPresenter).getTopicData(), headerBinding.topicIcon);
                }
            }
        });
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        if (chatPresenter != null) {
            // Puts the group name back in place of the connection status shown by onDisconnected.
            headerBinding.toolbarGroupName.setText(StringUtils.capitalize(((TopicChatManager) chatPresenter).getSession().getName()));
        }
    }

    @Override
    protected void onDisconnected(String statusMessage) {
        super.onDisconnected(statusMessage);
        headerBinding.toolbarGroupName.setText(statusMessage);
    }

    @Override
    public void reloadMessages(List<Message2> recentMessage, boolean scrollToEnd, boolean addLoadingTail) {
        addMessagesToList(recentMessage, scrollToEnd, addLoadingTail);
    }

    @Override
    public void appendMessage(List<Message2> messagesList, final Message2 selectedMessage) {
        addMessagesAndScroll(messagesList, selectedMessage);
    }

    @Override
    protected void restoreSearchMode() {
        enterSearchMode();
    }

    @Override
    protected void hideSearchLoading() {
        headerBinding.searchProgress.setVisibility(View.GONE);
    }

    @Override
    protected void showSearchLoading() {
        headerBinding.searchProgress.setVisibility(View.VISIBLE);
    }

    public void openCreateTask() {
        NavigationManager.getInstance().addFragment(TaskViewFragment.newInstance("type box", groupJid, topicId), true);
    }

    @Override
    public void onHighlightChanged() {
        refreshChatUi();
        updateCallButton();
    }

    /**
     * Steps of the tooltip tour, stored as their int value through CommonUtils. toString gives the
     * number.
     */
    private enum TopicAction {
        None(0), TopicInfo(1), TopicCall(2), CreateTask(3);
        private int value;

        TopicAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(getValue());
        }
    }

    /**
     * Tooltips need a loaded topic that is not a channel, a session that is not archived and a
     * group that is not deleted.
     */
    private boolean canShowTopicActions() {
        boolean canShow = true;
        if (chatPresenter != null) {
            if (isChannelTopic()) {
                canShow = false;
            } else if (((TopicChatManager) chatPresenter).getSession().isArchived()) {
                canShow = false;
            } else if (groupSession.isGroupDeleted(groupJid)) {
                canShow = false;
            }
            return canShow;
        }
        return false;
    }

    private void updateTopicAction() {
        if (!canShowTopicActions()) {
            return;
        }

        // The stored step picks the tooltip. Step 0 shows topic info, 1 shows call and 2 shows
        // create task. Step 3, which any skip or finish writes, matches no branch, so the tour is
        // never shown again.
        int action = CommonUtils.getTopicChatTooltipStep(getContext());
        if (action == TopicAction.None.getValue()) {
            showNoneMode();
        } else if (action == TopicAction.TopicInfo.getValue()) {
            showTopicInfoMode();
        } else if (action == TopicAction.TopicCall.getValue()) {
            showTopicCallMode();
        }
    }

    /**
     * Each step re-checks canShowTopicActions because Next buttons call the following step
     * directly.
     */
    private void showNoneMode() {
        if (!canShowTopicActions()) {
            return;
        }

        fragmentBinding.callTooltipLayout.setVisibility(View.GONE);
        fragmentBinding.createTaskTooltipLayout.setVisibility(View.GONE);
        fragmentBinding.tooltipLayout.setVisibility(View.VISIBLE);
        fragmentBinding.topicInfoTooltipLayout.setVisibility(View.VISIBLE);

        // The tooltip copies the toolbar's badge, icon, topic name and group name so it can stand
        // in for the toolbar.
        setTopicBadge(((TopicChatManager) chatPresenter).getTopicData(), fragmentBinding.tooltipTopicTypeIcon);
        setTopicIcon(((TopicChatManager) chatPresenter).getTopicData(), fragmentBinding.tooltipTopicIcon);

        fragmentBinding.tooltipTopicName.setText(StringUtils.capitalize(((TopicChatManager) chatPresenter).getTopicData().getName()));
        fragmentBinding.tooltipGroupName.setText(StringUtils.capitalize(((TopicChatManager) chatPresenter).getSession().getName()));

        fragmentBinding.highlightedTopicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTopicInfo();
            }
        });

        fragmentBinding.topicInfoTooltipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next stores step 1 before showing the call tooltip, so a restart resumes at that
                // step.
                CommonUtils.setTopicChatTooltipStep(getContext(), TopicAction.TopicInfo.getValue());
                showTopicInfoMode();
            }
        });

        fragmentBinding.topicInfoTooltipSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCreateTask();
            }
        });
    }

    private void showTopicInfoMode() {
        if (!canShowTopicActions()) {
            return;
        }

        fragmentBinding.topicInfoTooltipLayout.setVisibility(View.GONE);
        fragmentBinding.createTaskTooltipLayout.setVisibility(View.GONE);
        fragmentBinding.callTooltipLayout.setVisibility(View.VISIBLE);
        fragmentBinding.tooltipLayout.setVisibility(View.VISIBLE);

        fragmentBinding.highlightedCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTopicCall();
            }
        });

        fragmentBinding.callTooltipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next stores step 2 before showing the create-task tooltip.
                CommonUtils.setTopicChatTooltipStep(getContext(), TopicAction.TopicCall.getValue());
                showTopicCallMode();
            }
        });

        fragmentBinding.callTooltipSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCreateTask();
            }
        });
    }

    private void showTopicCallMode() {
        if (!canShowTopicActions()) {
            return;
        }

        fragmentBinding.topicInfoTooltipLayout.setVisibility(View.GONE);
        fragmentBinding.callTooltipLayout.setVisibility(View.GONE);
        fragmentBinding.createTaskTooltipLayout.setVisibility(View.VISIBLE);
        fragmentBinding.tooltipLayout.setVisibility(View.VISIBLE);

        fragmentBinding.highlightedCreateTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreateTask();
            }
        });

        fragmentBinding.createTaskTooltipFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCreateTask();
            }
        });
    }

    private void dismissCreateTask() {
        // Step 3 is written only while the tooltip is showing. Skipping at any step ends the whole
        // tour.
        if (fragmentBinding.tooltipLayout.getVisibility() == View.VISIBLE) {
            CommonUtils.setTopicChatTooltipStep(getContext(), TopicAction.CreateTask.getValue());
            fragmentBinding.tooltipLayout.setVisibility(View.GONE);
        }
    }
}
