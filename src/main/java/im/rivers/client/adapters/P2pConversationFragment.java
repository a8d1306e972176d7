/*
 * Shows a one-to-one conversation with the contact whose username the fragment holds, on top of
 * the shared chat behaviour in ChatBaseFragment. The username is set by the factory methods, saved
 * in onSaveInstanceState and read back in onCreate. When the user session is ready,
 * onUserInitialized looks up the chat and registers this fragment for message, typing and contact
 * events, then fills the toolbar. Those callbacks post their view changes to the UI thread. The
 * toolbar swaps between its normal and search layouts, and selecting messages swaps in an action
 * toolbar whose buttons depend on the selection.
 */
package im.rivers.client.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.locale.LocaleHelper;
import im.rivers.backend.contacts.ContactListener;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.message.ContactMessage;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.LinkPreviewMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.ReplySender;
import im.rivers.backend.message.MessageListener;
import im.rivers.backend.message.TypingListener;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.ChatBaseBinding;
import im.rivers.client.binding.SearchToolbarBindingBase;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.common.ChatBaseFragment;
import im.rivers.client.profile.UserProfileFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.NotificationHelper;
import im.rivers.client.util.StringUtils;
import im.rivers.client.videocall.CallLauncher;

import java.io.File;
import java.util.List;

/**
 * Contact, message and typing callbacks are only wired up in onUserInitialized, and only when the
 * chat is found; onDestroy removes the contact listener again.
 */
public class P2pConversationFragment extends ChatBaseFragment implements ContactListener, MessageListener,
        TypingListener {
    /**
     * Loaded once, when the class is first used, from the application's assets, so
     * RiverApplication.getInstance() must already be set by then; setDefaultAvatar draws avatar
     * initials with it.
     */
    protected static final Typeface mediumTypeface =
            Typeface.createFromAsset(RiverApplication.getInstance().getAssets(),
                    RiverApplication.getInstance().getString(R.string.font_medium));

    private static final String TAG = P2pConversationFragment.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the username and onCreate reads it back.
     */
    private final String usernameKey = "username";
    private ChatBaseBinding fragmentBinding;
    private String username;
    private SearchToolbarBindingBase contentBinding;
    /**
     * -1 until the first onLastActivity call delivers real values.
     */
    private long idleTime = -1;
    /**
     * Holds the last "current time" value from onLastActivity; it is passed with idleTime to
     * DateHelper.formatLastSeen.
     */
    private long currentTime = -1;

    /**
     * True when the next keystroke should send a "typing" chat state. afterTextChanged clears it
     * after sending; the reset task and onMessageSent set it again, so one typing burst sends only
     * one "typing" state.
     */
    private boolean typingNotified = true;
    // Sends the "not typing" chat state once the user stops typing
    private Runnable typingResetTask = new Runnable() {
        // Runs on uiHandler five seconds after the last keystroke. The finally block resets
        // typingNotified even if sendChatState throws, so the next keystroke can announce typing
        // again.
        @Override
        public void run() {
            try {
                // chatPresenter stays null until onUserInitialized finds the chat, so no chat
                // state is sent before that.
                if (chatPresenter != null) {
                    ((ReplySender) chatPresenter).sendChatState(false);
                }
            } finally {
                cancelTypingReset();
                typingNotified = true;
            }
        }
    };

    /**
     * Uses the username as the chat to search within.
     */
    @Override
    protected void runSearch(boolean searchMode) {
        searchResults.startSearch(username, searchListener, searchMode);
    }

    /**
     * Left empty; the factory methods below set the fields directly on the new instance.
     */
    public P2pConversationFragment() {

    }

    /**
     * Sets the field directly, not through fragment arguments, so the username survives recreation
     * only through onSaveInstanceState.
     */
    public static P2pConversationFragment withUsername(String username) {
        P2pConversationFragment fragment = new P2pConversationFragment();
        fragment.username = username;
        return fragment;
    }

    /**
     * Opens the conversation with a starting message id and channel id. This class saves only the
     * username in onSaveInstanceState, not these two fields.
     */
    public static P2pConversationFragment create(String username, String startMessageId, String channelId) {
        P2pConversationFragment p2pConversationFragment = new P2pConversationFragment();
        p2pConversationFragment.username = username;
        p2pConversationFragment.startMessageId = startMessageId;
        p2pConversationFragment.channelId = channelId;
        return p2pConversationFragment;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the saved username before super.onCreate runs, so anything that super.onCreate
        // triggers already sees it.
        if (savedInstanceState != null) {
            username = savedInstanceState.getString(usernameKey);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentBinding = DataBindingUtil.inflate(inflater, R.layout.p2p_conversation_fragment, container,
                false);
        // The base layout contains the p2p toolbar; it is made visible here because this fragment
        // owns it.
        contentBinding = fragmentBinding.chatBaseBinding.p2pToolbar;
        contentBinding.getRoot().setVisibility(View.VISIBLE);
        contentBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // initBinding receives the shared chat base binding. bindInputWatcher runs after it
        // because it uses the binding field, which appears to be set by initBinding.
        initBinding(fragmentBinding.chatBaseBinding);
        bindInputWatcher();
        return fragmentBinding.getRoot();
    }

    @Override
    protected void bindCallButton() {
        // Starts a call with this fragment and the stored username. The same callIcon is hidden
        // while search mode is on.
        contentBinding.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallLauncher.startP2PCall(P2pConversationFragment.this, username);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Undoes the addListener call made in onUserInitialized; if the chat was never found,
        // nothing was registered.
        if (chatPresenter != null) {
            ((ReplySender) chatPresenter).getSession().getContact().removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void clearUnreadBadge() {
        // Broadcasts only when the flag was set, so repeated calls send at most one "badge
        // cleared" broadcast until the flag is set again.
        if (CommonUtils.isBottomViewP2pUnread(getContext())) {
            CommonUtils.setBottomViewP2pUnread(getContext(), false);
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent("im.rivers.client.broadcast.action.p2p.badge.cleared"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the system notification keyed by this contact's username while the conversation
        // is in front.
        NotificationHelper.cancelNotification(getContext(), username);
    }

    @Override
    protected void focusSearchBox() {
        contentBinding.searchBoxEditText.requestFocus();
    }

    @Override
    protected void bindSearchBox() {
        // Hands the typed query and IME action id to the shared onSearchAction; its boolean result
        // tells the TextView whether the action was consumed.
        contentBinding.searchBoxEditText.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));
        contentBinding.searchBoxIcon.setOnClickListener(v -> onSearchIconClick(v));
    }

    /**
     * The TextView and KeyEvent are ignored; the query is read from the search box binding itself.
     */
    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        return onSearchAction(contentBinding.searchBoxEditText.getText().toString(), actionId);
    }

    /**
     * Toggles search mode. isSearchMode reads the search box visibility, which enterSearchMode and
     * exitSearchMode switch.
     */
    private void onSearchIconClick(View view) {
        if (isSearchMode()) {
            exitSearchMode();
        } else {
            enterSearchMode();
        }
    }

    /**
     * Reverses enterSearchMode and also clears the count text and search results.
     */
    @Override
    protected void exitSearchMode() {
        contentBinding.searchBoxEditText.setText("");
        contentBinding.searchBoxEditText.clearFocus();
        contentBinding.searchBoxEditText.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(contentBinding.searchBoxEditText.getContext(),
                contentBinding.searchBoxEditText);
        contentBinding.searchBoxIcon.setImageResource(R.drawable.ic_search);
        contentBinding.callIcon.setVisibility(View.VISIBLE);
        // The result count, arrow states and search results are reset too, so a later search
        // starts with nothing left over from this one.
        binding.searchedMsgCount.setText("");
        contentBinding.mainToolbar.setVisibility(View.VISIBLE);
        binding.chatScreenInputLayout.setVisibility(View.VISIBLE);
        binding.searchChatLayout.setVisibility(View.GONE);
        binding.downImg.setEnabled(false);
        binding.upImg.setEnabled(false);
        setDrawableResource(binding.downImg, R.drawable.arrow_back_dark);
        setDrawableResource(binding.upImg, R.drawable.arrow_back_dark);
        // Reads the selected position and removes the highlight before clearSearchResults runs.
        // findViewHolderForAdapterPosition returns null when that row is not laid out.
        if (searchResults != null && searchResults.getSelectedPosition() != -1) {
            setMessageSelected(binding.messageList.findViewHolderForAdapterPosition(searchResults.getSelectedPosition()),
                    false);
        }
        clearSearchResults();
    }

    /**
     * Making the search box visible is what turns search mode on, since isSearchMode checks that
     * visibility. The up and down arrows stay disabled until results arrive.
     */
    public void enterSearchMode() {
        contentBinding.searchBoxEditText.setVisibility(View.VISIBLE);
        contentBinding.searchBoxEditText.setText("");
        contentBinding.searchBoxEditText.requestFocus();
        contentBinding.searchBoxIcon.setImageResource(R.drawable.ic_close_light_gray);
        contentBinding.callIcon.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(contentBinding.searchBoxEditText.getContext());
        contentBinding.mainToolbar.setVisibility(View.GONE);
        binding.chatScreenInputLayout.setVisibility(View.GONE);
        binding.searchChatLayout.setVisibility(View.VISIBLE);
        binding.downImg.setEnabled(false);
        binding.upImg.setEnabled(false);
    }

    @Override
    protected boolean isSearchMode() {
        // Returns false before onCreateView has created the toolbar binding.
        return contentBinding != null && contentBinding.searchBoxEditText.getVisibility() == View.VISIBLE;
    }

    private void bindInputWatcher() {
        binding.chatScreenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // initialLoadDone is used here as a record of whether the send button is showing,
                // so the buttons swap only when the text changes between empty and non-empty.
                // Example: typing "a" into an empty box shows send and sets the flag to true.
                // Typing "ab" then skips the branch. Clearing the box shows the mic again and sets
                // the flag to false.
                if (initialLoadDone == s.toString().isEmpty()) {
                    if (s.toString().isEmpty()) {
                        binding.chatScreenSend.setVisibility(View.GONE);
                        binding.micIcon.setVisibility(View.VISIBLE);
                    } else {
                        binding.chatScreenSend.setVisibility(View.VISIBLE);
                        binding.micIcon.setVisibility(View.GONE);

                    }
                    initialLoadDone = !s.toString().isEmpty();
                }

                // Link detection is skipped while the message action toolbar is showing.
                if (binding.messageActionToolbar.getRoot().getVisibility() != View.VISIBLE) {
                    detectLinkInText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change reschedules the reset. Example: keys at 0 s and 2 s send "typing"
                // once; "not typing" is sent at 7 s, five seconds after the last key.
                if (chatPresenter != null) {
                    if (typingNotified) {
                        typingNotified = false;
                        ((ReplySender) chatPresenter).sendChatState(true);
                    }
                    scheduleTypingReset();
                }
            }
        });
    }

    @Override
    protected void onMessageSent(boolean visible) {
        // Sending a message ends the typing state at once; the pending reset task is removed so it
        // does not send a second "not typing".
        typingNotified = true;
        ((ReplySender) chatPresenter).sendChatState(false);
        cancelTypingReset();
    }

    @Override
    protected void addDateSeparator() {
        messageAdapter.addP2PDateItem();
    }

    /**
     * Removes any pending copy first, so only one reset is ever queued and its delay restarts at
     * 5000 ms from the latest keystroke.
     */
    private void scheduleTypingReset() {
        cancelTypingReset();
        uiHandler.postDelayed(typingResetTask, 5000);
    }

    private void cancelTypingReset() {
        uiHandler.removeCallbacks(typingResetTask);
    }

    private void bindToolbar() {
        // The toolbar views are touched only on the main thread. Name, default avatar and click
        // listeners all come from the chat session's contact.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                contentBinding.toolbarUserName
                        .setText(((ReplySender) chatPresenter).getSession().getContact().getName());
                setDefaultAvatar(StringUtils.getInitial(((ReplySender) chatPresenter).getSession().getContact()
                                .getName()),
                        ((ReplySender) chatPresenter).getSession().getContact().getLocalId());
                // One shared listener: tapping the name, the initial avatar or the loaded image
                // opens the same profile.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openProfile();
                    }
                };
                contentBinding.toolbarUserName.setOnClickListener(onClickListener);
                contentBinding.toolbarUserDefaultImage.setOnClickListener(onClickListener);
                contentBinding.toolbarUserImage.setOnClickListener(onClickListener);
            }
        });

    }

    private void openProfile() {
        NavigationManager.getInstance().addFragment(UserProfileFragment.newInstance(username), true);
    }

    @Override
    protected void updateSearchIcon() {
        // The search icon is shown only when the adapter has at least one item, so an empty chat
        // offers no search.
        if (messageAdapter != null && messageAdapter.getItemCount() != 0) {
            contentBinding.searchBoxIcon.setVisibility(View.VISIBLE);
        } else {
            contentBinding.searchBoxIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageAdded(Message2 message) {
        addNewMessage(message);
    }

    @Override
    public void onMessageUpdated(Message2 previous, Message2 message, boolean stored) {
        updateMessage(previous, message, stored);
    }

    @Override
    public void onComposingChanged(final boolean composing) {
        // No activity means the fragment is detached, so the update is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When typing stops, the last-seen text is rebuilt from the stored idleTime
                    // and currentTime. Before any onLastActivity call, both are still -1.
                    if (composing) {
                        contentBinding.toolbarStatus.setText(getString(R.string.typing));
                    } else {
                        contentBinding.toolbarStatus
                                .setText(DateHelper.formatLastSeen(idleTime, currentTime));
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with the read in onCreate under the same key.
        outState.putString(usernameKey, username);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected ImageView getCallButton() {
        return contentBinding.callIcon;
    }

    /**
     * If findChat returns null, nothing is registered and super.onUserInitialized is not called.
     */
    @Override
    public void onUserInitialized(UserSession session) {
        chatPresenter = session.getChatStore().findChat(username);
        if (chatPresenter != null) {
            // Restores the saved draft into the composer, then registers the message, typing and
            // contact listeners. The toolbar and banner are filled only after that.
            setComposerText(chatPresenter.getDraft());
            ((ReplySender) chatPresenter).setListener((MessageListener) this);
            ((ReplySender) chatPresenter).setTypingListener(this);
            ((ReplySender) chatPresenter).getSession().getContact().addListener(this);
            bindToolbar();
            refreshChatUi();
            super.onUserInitialized(session);
        }
    }

    /**
     * The values are stored before posting. The posted task reads the fields, not the parameters,
     * so a later call that lands before it runs still shows the newest values.
     */
    @Override
    public void onLastActivity(final long idleTime, final long currentTime) {
        this.idleTime = idleTime;
        this.currentTime = currentTime;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentBinding.toolbarStatus
                            .setText(DateHelper.formatLastSeen(P2pConversationFragment.this.idleTime,
                                    P2pConversationFragment.this.currentTime));
                }
            });

        }
    }

    /**
     * Treats any FileMessage as matching, whatever its type.
     */
    @Override
    protected boolean isDeletedMessage(Message2 message) {
        return message instanceof FileMessage;
    }

    /**
     * Builds the deleted form of the message through CommonUtils.
     */
    @Override
    protected Message2 createDeleteMessage(Message2 message) {
        return CommonUtils.toDeletedMessage(message);
    }

    /**
     * These getters cast without checking. A message of another class throws ClassCastException,
     * so callers must pass only the matching kind.
     */
    @Override
    protected String getContactReplyText(Message2 message) {
        return ((ContactMessage) message).getContactName();
    }

    @Override
    protected String getContactCopyText(Message2 message) {
        return ((ContactMessage) message).getContactNumber();
    }

    /**
     * Returns the file URL of a FileMessage.
     */
    @Override
    protected String getDocumentName(Message2 message) {
        return ((FileMessage) message).getFileUrl();
    }

    /**
     * Returns the file name of a FileMessage.
     */
    @Override
    protected String getThumbnailUrl(Message2 message) {
        return ((FileMessage) message).getFileName();
    }

    /**
     * Returns the text stored in the link preview payload.
     */
    @Override
    protected String getLinkText(Message2 message) {
        return ((LinkPreviewMessage) message).getPayload().getActualText();
    }

    /**
     * Clears the unread count for this username in the global session's chat store, not through
     * chatPresenter.
     */
    @Override
    protected void onMessagesChanged() {
        SessionManager2.getInstance().getSession().getChatStore().clearUnread(username);
    }

    /**
     * Returns the local file path of a FileMessage.
     */
    @Override
    protected String getShareText(Message2 message) {
        return ((FileMessage) message).getFilePath();
    }

    @Override
    protected void enableMessageTools() {
        // The p2p toolbar is hidden while messages are selected; onAllMessagesUnselected shows it
        // again.
        contentBinding.getRoot().setVisibility(View.GONE);
    }

    @Override
    protected void updateSelectionTools(Message2 message) {
        binding.chatScreenInput.clearFocus();

        LocaleHelper helper = CalendarManager.getInstance().getTextHelper();
        // The selection count is shown with digits localized by the calendar manager's text
        // helper.
        binding.messageActionToolbar.selectedMessagesText
                .setText(helper.localizeDigits(selectedMessages.size()));
        // The three archive flags describe the messages examined: any archived, all archived, none
        // archived. The loop stops at the first DELETE message or the first outgoing PENDING or
        // ERROR message. The flags then cover only part of the selection, but in those cases the
        // star button is hidden anyway.
        boolean hasPendingMessages = false;
        boolean hasDeletedMessages = false;
        boolean isArchivedOrMixed = false;
        boolean isArchivedOrMixedForAllMessages = true;
        boolean isNotArchivedForAllMessages = true;

        for (int i = 0, size = selectedMessages.size(); i < size; i++) {
            int key = selectedMessages.keyAt(i);
            Message2 messageObject = selectedMessages.get(key);
            if (messageObject.getType() == MessageType.DELETE) {
                hasDeletedMessages = true;
                break;
            } else {
                if (messageObject.isArchived() && !isArchivedOrMixed) {
                    isArchivedOrMixed = true;
                }

                if (!messageObject.isArchived()) {
                    isArchivedOrMixedForAllMessages = false;
                }

                if (messageObject.isArchived()) {
                    isNotArchivedForAllMessages = false;
                }

                if (messageObject.isOutgoing()
                        && (messageObject.getStatus() == DeliveryStatus.PENDING || messageObject.getStatus() == DeliveryStatus.ERROR)) {
                    hasPendingMessages = true;
                    break;
                }
            }
        }


        // Full tool set only when nothing selected is deleted, pending or failed. Otherwise the
        // else branch leaves only delete.
        if (!hasPendingMessages && !hasDeletedMessages) {
            binding.messageActionToolbar.deleteButton.setVisibility(View.VISIBLE);
            binding.messageActionToolbar.replyButton.setVisibility(View.VISIBLE);
            binding.messageActionToolbar.copyButton.setVisibility(View.VISIBLE);
            binding.messageActionToolbar.messageInfoButton.setVisibility(View.VISIBLE);
            binding.messageActionToolbar.overflowMenuButton.setVisibility(View.VISIBLE);
            binding.messageActionToolbar.starredButton.setVisibility(View.VISIBLE);
            // Star icon choice. A single archived message gets the un-star icon. A multi-selection
            // gets the star icon when none are archived, and the un-star icon when all are.
            // Example: three messages, two archived: neither "all" flag holds and
            // isArchivedOrMixed is true, so the star icon shows. An empty selection also gets the
            // star icon.
            if (selectedMessages.size() == 1) {
                if (selectedMessages.get(selectedMessages.keyAt(0)).isArchived()) {
                    binding.messageActionToolbar.starredButton
                            .setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                    R.drawable.ic_un_star_black40));
                } else {
                    binding.messageActionToolbar.starredButton
                            .setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                    R.drawable.ic_star_toolbar_message_action));
                }
            } else if (isNotArchivedForAllMessages) {
                binding.messageActionToolbar.starredButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_star_toolbar_message_action));
            } else if (isArchivedOrMixedForAllMessages) {
                binding.messageActionToolbar.starredButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_un_star_black40));
            } else {
                if (isArchivedOrMixed) {
                    binding.messageActionToolbar.starredButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.ic_star_toolbar_message_action));
                } else {
                    binding.messageActionToolbar.starredButton
                            .setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                    R.drawable.ic_un_star_black40));
                }
            }

            // Reply, copy and overflow act on one message, so they are hidden when more than one
            // is selected.
            if (selectedMessages.size() > 1) {
                binding.messageActionToolbar.replyButton.setVisibility(View.GONE);
                binding.messageActionToolbar.copyButton.setVisibility(View.GONE);
                binding.messageActionToolbar.overflowMenuButton.setVisibility(View.GONE);
            } else {
                // Single selection: copy is offered only for text, link and contact messages.
                if (message.getType() == MessageType.TEXT
                        || message.getType() == MessageType.LINK
                        || message.getType() == MessageType.CONTACT) {
                    binding.messageActionToolbar.copyButton.setVisibility(View.VISIBLE);
                } else {
                    binding.messageActionToolbar.copyButton.setVisibility(View.GONE);
                }

                // The overflow menu needs a non-voice FileMessage that is encrypted and whose file
                // exists at its local path. Only then is bindMoreMenu called.
                boolean isDownloaded = (message instanceof FileMessage)
                        && ((message.getType() != MessageType.VOICE));
                if (isDownloaded) {
                    FileMessage fileMessage = (FileMessage) message;
                    boolean isEncrypted = fileMessage.isEncrypted();

                    if (isEncrypted && new File(fileMessage.getFilePath()).exists()) {
                        binding.messageActionToolbar.overflowMenuButton.setVisibility(View.VISIBLE);
                        bindMoreMenu();
                    } else {
                        binding.messageActionToolbar.overflowMenuButton.setVisibility(View.GONE);
                    }
                } else {
                    binding.messageActionToolbar.overflowMenuButton.setVisibility(View.GONE);
                }
            }
        } else {
            binding.messageActionToolbar.deleteButton.setVisibility(View.VISIBLE);
            binding.messageActionToolbar.replyButton.setVisibility(View.GONE);
            binding.messageActionToolbar.copyButton.setVisibility(View.GONE);
            binding.messageActionToolbar.overflowMenuButton.setVisibility(View.GONE);
            binding.messageActionToolbar.messageInfoButton.setVisibility(View.GONE);
            binding.messageActionToolbar.starredButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAllMessagesUnselected() {
        // Reverses enableMessageTools and hides the action toolbar.
        contentBinding.getRoot().setVisibility(View.VISIBLE);
        binding.messageActionToolbar.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void onProfileChanged(final ProfileItem profile) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty image URL leaves the current toolbar image unchanged.
                    if (!TextUtils.isEmpty(profile.getSmallImageUrl())) {
                        ImageLoader.with(contentBinding.toolbarUserImage.getContext())
                                .load(profile.getSmallImageUrl())
                                .into(contentBinding.toolbarUserImage);
                    }

                }
            });
        }
    }

    @Override
    public void onContactNameChanged(final String name) {
        // Empty names are ignored, so the toolbar keeps the previous name. Otherwise the name and
        // the initial avatar are refreshed on the main thread.
        if (!TextUtils.isEmpty(name)) {
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    contentBinding.toolbarUserName.setText(name);
                    setDefaultAvatar(StringUtils.getInitial(name),
                            ((ReplySender) chatPresenter).getSession().getContact().getLocalId());

                }
            });
        }
    }

    /**
     * The color argument goes through Color.parseColor, which throws IllegalArgumentException for
     * a string that is not a color. Both callers pass the contact's local id. A null text becomes
     * the string "null" before getInitial.
     */
    private void setDefaultAvatar(String text, String color) {
        AvatarBuilder avatarDrawable = AvatarBuilder.builder()
                .beginConfig()
                .width(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
                .height(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
                .useFont(mediumTypeface)
                .fontSize(
                        RiverApplication.getInstance().getResources()
                                .getDimensionPixelSize(R.dimen.text_size_avatar_icon))
                .textColor(Color.WHITE)
                .endConfig()
                .round()
                .build(
                        StringUtils.getInitial(String.valueOf(text)),
                        Color.parseColor(color),
                        CommonUtils.dpToPx(getActivity(), 6));
        // Only the initial avatar is replaced; toolbarUserImage is filled separately by
        // onProfileChanged.
        contentBinding.toolbarUserDefaultImage
                .setImageDrawable(avatarDrawable);
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        // Brings back the last-seen text that onDisconnected replaced with the connection status.
        contentBinding.toolbarStatus.setText(DateHelper.formatLastSeen(idleTime, currentTime));
    }

    @Override
    protected void onDisconnected(String status) {
        super.onDisconnected(status);
        // Shows the connection status in the status line until onConnected restores last seen.
        contentBinding.toolbarStatus.setText(status);
    }

    @Override
    public void reloadMessages(List<Message2> messageList, boolean scrollToUnread, boolean fromLinkPreview) {
        // Both list updates hand off to the shared base helpers.
        addMessagesToList(messageList, scrollToUnread, fromLinkPreview);
    }

    @Override
    public void appendMessage(List<Message2> messageList, Message2 message) {
        addMessagesAndScroll(messageList, message);
    }

    @Override
    protected void refreshChatUi() {
        // The banner is hidden when there is no chat or session, or when contacts are loaded. If
        // the session has a username and is not loading, the banner shows only for a chat with no
        // counted messages. Otherwise dismissRequestNumber hides it and marks the chat read. While loading
        // with a username set, visibility is left unchanged.
        if (chatPresenter == null || (((ReplySender) chatPresenter).getSession() == null)
                || (((ReplySender) chatPresenter).getSession().isAttachment())) {
            binding.requestNumberLayout.getRoot().setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(((ReplySender) chatPresenter).getSession().getContact().getJid())
                && !((ReplySender) chatPresenter).getSession()
                .isArchived()) {
            // A chat whose counted messages are zero shows the banner; any counted message
            // dismisses it.
            if (((ReplySender) chatPresenter).countMessages(username, true) == 0) {
                binding.requestNumberLayout.getRoot().setVisibility(View.VISIBLE);
            } else {
                dismissRequestNumber();
            }
        } else if (TextUtils.isEmpty(((ReplySender) chatPresenter).getSession().getContact().getJid())) {
            binding.requestNumberLayout.getRoot().setVisibility(View.VISIBLE);
        }
        // The dismiss listener is set again on every refresh. setOnClickListener replaces the old
        // one, so listeners do not pile up.
        bindRequestNumberDismiss();
    }

    private void bindRequestNumberDismiss() {
        binding.requestNumberLayout.dismissButton.setOnClickListener(view -> onRequestNumberDismissClick(view));
    }

    private void onRequestNumberDismissClick(View view) {
        dismissRequestNumber();
    }

    /**
     * Setting the session's attachment flag sends later refreshChatUi calls into their first
     * branch, which keeps the banner hidden. The chat is also marked read for this username.
     */
    void dismissRequestNumber() {
        binding.requestNumberLayout.getRoot().setVisibility(View.GONE);
        if (chatPresenter != null) {
            ((ReplySender) chatPresenter).getSession().setAttachment(true);
            ((ReplySender) chatPresenter).setReadState(true, username);
        }
    }

    @Override
    protected void showSearchLoading() {
        // Paired with hideSearchLoading below.
        contentBinding.searchProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void restoreSearchMode() {
        // Restoring search mode re-runs enterSearchMode, which empties the search box.
        enterSearchMode();
    }

    /**
     * No extra toolbar update is done here when the starred state changes.
     */
    @Override
    protected void onStarredChanged() {
    }

    @Override
    protected void hideSearchLoading() {
        contentBinding.searchProgress.setVisibility(View.GONE);
    }
}
