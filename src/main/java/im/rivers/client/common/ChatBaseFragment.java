/*
 * Runs a chat screen by connecting a message list, a composer, a selection toolbar, search
 * navigation, link previews and voice recording to a ChatMessageManager, and leaves
 * screen-specific text, icons and search behaviour to abstract hooks. Background loads come back
 * through addMessagesToList, addNewMessage, updateMessage and addMessagesAndScroll, and each of
 * these posts its UI work to the main thread. Selecting messages fills selectedMessages, keyed by
 * adapter position, and the copy, reply, star, forward, share and delete actions read it and then
 * clear it. A subclass must assign chatPresenter before calling initBinding, and initBinding must
 * run before onViewCreated, because both use the binding, the adapter and the presenter.
 */
package im.rivers.client.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.twilio.video.RemoteParticipant;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallListener;
import im.rivers.backend.call.CallState;
import im.rivers.backend.chat.ChatMessageManager;
import im.rivers.backend.chat.MessageBatchSink;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.chat.SearchSession;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.DeleteState;
import im.rivers.backend.message.Message2;
import im.rivers.backend.messageSync.MessageSyncBroadcastReceiver;
import im.rivers.backend.model.LinkInfo;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.AudioPlayer;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.FileUtils;
import im.rivers.backend.util.PlaybackListener;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.BaseActivity;
import im.rivers.client.ImageLoader;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.binding.ChatBinding;
import im.rivers.client.binding.PreviewItemBinding;
import im.rivers.client.chat.MessageAdapter;
import im.rivers.client.chat.MessageSelectListener;
import im.rivers.client.chat.MessageViewHolder;
import im.rivers.client.chat.SwipeReplyController;
import im.rivers.client.contacts.ContactPickerFragment;
import im.rivers.client.contacts.ContactSelectListener;
import im.rivers.client.file.AttachmentListener;
import im.rivers.client.file.AttachmentPopup;
import im.rivers.client.file.GalleryFragment;
import im.rivers.client.file.ImagePreviewFragment;
import im.rivers.client.file.MediaResultListener;
import im.rivers.client.navigation.BackStack;
import im.rivers.client.navigation.LinkPreviewLoader;
import im.rivers.client.navigation.NavigationListener;
import im.rivers.client.navigation.Page;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.permissions.PermissionRequester;
import im.rivers.client.permissions.PermissionResultListener;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.share.ForwardTargetFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

public abstract class ChatBaseFragment extends BaseConnectionFragment
        implements PlaybackListener, MessageBatchSink, UserInitializedListener, MessageSelectListener,
        AttachmentListener, MediaResultListener, NavigationListener, ContactSelectListener {
    /**
     * Tag passed to every Log2 call made by the recorder code in this class.
     */
    private final static String logTag = "d";
    /**
     * Static, so every instance of this class in the process shares one token. It is the owner key
     * given to AudioPlayer's isPlaying, getPosition and load calls for the voice preview.
     */
    private final static String ownerToken = UUID.randomUUID().toString();
    protected ChatBinding binding;
    protected ChatMessageManager chatPresenter;
    protected MessageAdapter messageAdapter;
    protected UserSession currentUser;
    protected String channelId;
    /**
     * Set from the presenter's offset in addMessagesToList. scrollToPendingPosition reads it once
     * to scroll to the unread marker and then resets it to 0.
     */
    protected int unreadMessageCount;
    /**
     * When this and channelId are both non-empty, onUserInitialized loads messages around this id
     * instead of calling start, and addMessagesToList skips its scroll to the bottom.
     */
    protected String startMessageId;
    /**
     * Null until the first search is submitted; onSearchAction replaces it with a fresh session
     * for every new query.
     */
    protected SearchSession searchResults;
    /**
     * Built by setLinkInfo from the current preview page and reset to null whenever the preview is
     * reset. The send button attaches it only while the preview layout is also visible.
     */
    protected LinkInfo linkInfo;
    /**
     * Only consulted by the attachment button, through isClickAllowed, before it opens or closes
     * the popup.
     */
    protected ClickThrottle keyboardState = new ClickThrottle();
    protected final Handler uiHandler = new Handler();
    protected boolean initialLoadDone = false;
    protected Message2 selectedMessage;
    /**
     * Counts incoming messages that arrived while the list was away from the bottom. The floating
     * badge shows it, and it returns to 0 when the bottom edge is reached or the badge is tapped.
     */
    protected int newMessageCount;
    private LinkPreviewLoader linkPreviewLoader = new LinkPreviewLoader();
    /**
     * Last URL handed to the preview loader; compared ignoring case, so typing the same link again
     * does not restart loading.
     */
    private String lastLinkQuery = "";
    private RecordingState recordingState = RecordingState.NONE;
    /**
     * -1 while idle, 0 when the timer starts, then incremented once per timer tick. The timer's
     * onTick writes it and onVoiceRecordReleased reads it to decide between stop and cancel.
     */
    private volatile long recordingElapsedSeconds = -1;
    private MediaRecorder mediaRecorder;
    /**
     * Bare file name without a directory; FileUtils.getVoiceFilePath builds the full path from it.
     * After a send, discard or cancel it becomes an empty string, which sendVoiceFile treats as
     * nothing to send.
     */
    private String voiceFileName;
    private CountDownTimer recordingTimer;
    private VelocityTracker velocityTracker;
    /**
     * Height of the message list at its first global layout. The attachment button compares the
     * current measured height against it to tell whether something has shrunk the list.
     */
    private int recyclerViewHeight = 0;
    /**
     * Adapter position to scroll to and highlight once the list can scroll; -1 means nothing is
     * pending.
     */
    protected int pendingScrollPosition = -1;
    /**
     * Keyed by adapter position. SparseArray keeps its keys in ascending order, so keyAt(0) is
     * always the selected message with the lowest position, and copy, reply and share use only
     * that one.
     */
    protected SparseArray<Message2> selectedMessages = new SparseArray<Message2>();
    /**
     * Created on the first gallery request and reused for every later one.
     */
    private GalleryFragment filePickerFragment;
    /**
     * File that the camera app is asked to write into. onActivityResult checks it for request code
     * 3 and sets it to null when the file was not created.
     */
    private File cameraImageFile;
    /**
     * Set after the first check, so addDateSeparatorIfNeeded tests at most once per fragment
     * instance whether a separator is needed.
     */
    private boolean dateSeparatorAdded;
    private LinearLayoutManager layoutManager;
    private ItemTouchHelper swipeItemTouchHelper;
    /**
     * Changed only through setReplyInProgress, which also passes the value on to the adapter.
     */
    protected boolean isReplying = false;
    /**
     * Loaded in onCreate and possibly null. It is read and changed only while linkCacheLock is
     * held, and it is written back to storage after every insert.
     */
    private BackStack linkPreviewCache;
    /**
     * Guards linkPreviewCache: cacheLinkPreview writes to it on a background thread while
     * detectLinkInText reads it on the caller's thread.
     */
    private final Object linkCacheLock = new Object();

    /**
     * Swipe-to-reply callback. It puts the swiped message into the selection, binds the reply-bar
     * cancel buttons, sets selectedMessage and opens the reply bar. showReplyBar then clears the
     * selection, so only selectedMessage remains. A deleted message whose text is empty opens no
     * reply bar.
     */
    private SwipeReplyController.SwipeControllerActions swipeReplyActions = new SwipeReplyController.SwipeControllerActions() {
        @Override
        public void showReplyUI(int position) {
            Message2 messageItem = messageAdapter.getMessageItem(position);
            if (isDeletedMessage(messageItem) && TextUtils.isEmpty(messageItem.getText())) {
                return;
            }
            selectedMessages.put(position, messageItem);
            bindSelectionBarListeners();
            selectedMessage = messageItem;
            showReplyBar();
        }
    };

    /**
     * Registered for the sync-started and sync-finished actions by registerSyncReceiver and
     * unregistered in onDestroyView. The loading view it toggles is the same one isSyncInProgress
     * reads, so paging stops while a sync is being shown.
     */
    private MessageSyncBroadcastReceiver syncReceiver = new MessageSyncBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sync-started broadcasts are ignored while the session is not connected, so the
            // progress bar is never shown offline. Sync-finished is always handled so it can hide.
            if (!SessionManager2.getInstance().getSession().isConnected()
                    && !"im.rivers.backend.broadcast.action.msg.sync.finished".equals(intent.getAction()))
                return;
            super.onReceive(context, intent);
            switch (intent.getAction()) {
                case "im.rivers.backend.broadcast.action.msg.sync.started":
                    showSyncProgress();
                    break;
                case "im.rivers.backend.broadcast.action.msg.sync.finished":
                    hideSyncProgress();
                    break;
            }
        }
    };
    /**
     * Only call state changes matter here: each one refreshes the call button, the status banner
     * and the subclass UI, and participant events are ignored. Added in onUserInitialized and
     * removed in onDestroyView.
     */
    protected CallListener callListener = new CallListener() {
        @Override
        public void onParticipantConnected(RemoteParticipant participant) {

        }

        @Override
        public void onParticipantDisconnected(RemoteParticipant participant) {

        }

        @Override
        public void onParticipantReconnected(RemoteParticipant participant) {

        }

        @Override
        public void onCallStateChanged(Call call, CallState state, Exception e) {
            updateCallButton();
            updateOfflineBanner();
            refreshChatUi();
        }
    };
    /**
     * Every hit the search reports is loaded around its message and time ids. The loaded page
     * comes back through addMessagesAndScroll, which scrolls to the hit and updates the counter.
     */
    protected SearchObserver searchListener = new SearchObserver() {
        @Override
        public void onMessageFound(String messageId, String timeId) {
            chatPresenter.loadAround(messageId, timeId);
        }

        @Override
        public void onSearchStarted() {

        }

        @Override
        public void onSearchFailed() {
            // The results are cleared only when the session holds none at all, so a failure while
            // results already exist keeps them. The counter still switches to "no results" in both
            // cases.
            if (searchResults != null && searchResults.getResults().size() == 0) {
                setMessageSelected(binding.messageList.findViewHolderForAdapterPosition(searchResults.getSelectedPosition()), false); // Deselect the previous search result
                clearSearchResults();
            }
            updateSearchNavigation(true); // Show "no results"
        }
    };
    /**
     * NONE is idle. PRESSED means recording while the finger stays on the mic button, and a
     * release stops or cancels it. LOCKED means recording continues after the release and ends
     * only through the stop or cancel buttons that showLockedRecordingUi reveals.
     */
    private enum RecordingState {
        NONE,
        PRESSED,
        LOCKED
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the stored link-preview cache before the fragment is created. A null result is
        // allowed: cacheLinkPreview then creates a new BackStack on the first insert.
        linkPreviewCache = CommonUtils.getCachedLinkInfoList(getContext(), BackStack.class);
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the adapter, registers for sync broadcasts, and then either runs onUserInitialized
     * at once or waits until the session reports that it is initialized. The immediate path calls
     * chatPresenter.setListener and starts loading, so chatPresenter must already be assigned.
     */
    protected void initBinding(ChatBinding chatBinding) {
        binding = chatBinding;
        messageAdapter = new MessageAdapter((BaseActivity) getActivity());
        messageAdapter.setMessageSelectListener(this);
        registerSyncReceiver();
        currentUser = SessionManager2.getInstance().getSession();
        if (currentUser.isInitialized()) {
            onUserInitialized(currentUser);
        } else {
            currentUser.addUserInitializedListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // stackFromEnd fills the list from the bottom, so a short conversation sits against the
        // composer rather than at the top.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        binding.messageList.setLayoutManager(layoutManager);
        binding.messageList.setAdapter(messageAdapter);
        // Both paging callbacks run their presenter load on a background thread. They do nothing
        // before a presenter exists or while the sync loading view is showing, which avoids
        // loading pages in the middle of a sync.
        binding.messageList.addOnScrollListener(new LinearScrollListener(layoutManager) {
            @Override
            public void onScrolledDown() {
                if (chatPresenter != null && !isSyncInProgress()) {
                    TaskExecutor.getInstance().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            chatPresenter.loadOlder();
                        }
                    });
                }
            }

            @Override
            public void onScrolledUp() {
                if (chatPresenter != null && !isSyncInProgress()) {
                    TaskExecutor.getInstance().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            chatPresenter.loadNewer();
                        }
                    });
                }
            }

            @Override
            public void onScrollChanged() {
                // Every scroll change retries a pending search scroll or unread scroll;
                // scrollToPendingPosition does nothing when neither is pending.
                scrollToPendingPosition();
            }

            @Override
            public void onEdgeStateChanged(boolean isBottom) {
                if (isBottom) {
                    newMessageCount = 0;
                    hideNewMessageBadge();
                } else {
                    showNewMessageBadge();
                }
            }
        });

        // Focusing the composer while the selection toolbar is visible ends the selection, so
        // typing and selecting never run at the same time.
        binding.chatScreenInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && binding.messageActionToolbar.getRoot().getVisibility() == View.VISIBLE)
                    clearSelection();
            }
        });

        // Creates the swipe helper on first use. onMessageSelected detaches it and clearSelection
        // attaches it again, so swiping is off while messages are selected.
        attachSwipeReply(binding.messageList); //enable swipe to reply
        trackRecyclerHeight(binding.messageList); //remember the list height once laid out
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Clears unread state, marks unread messages as read when a presenter exists, and then
        // rebinds every control listener on each resume. When search mode is active it is restored
        // with the keyboard open before the search arrows are rebound.
        clearUnreadBadge();
        messageAdapter.resetUnreadAddedInPaused();
        if (chatPresenter != null) {
            chatPresenter.markUnreadAsRead();
        }
        bindCallButton();
        bindSendButton();
        bindAttachmentButton();
        bindScrollToBottomButton();
        focusSearchBox();
        bindVoiceRecordButton(binding.micIcon, binding.recordingMicIcon);
        bindDismissButton(binding.linkPreviewLayout, binding.linkPreviewLayout.getRoot());
        bindStarAction();
        bindSearchBox();
        if (isSearchMode()) {
            restoreSearchMode();
            KeyboardUtils.showKeyboard(getActivity());
        }
        bindSearchNavButtons();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes the attachment popup and stores the composer text as a draft; saveDraft skips the
        // store when no presenter exists.
        if (AttachmentPopup.getInstance(getActivity()).isShowing()) {
            AttachmentPopup.getInstance(getActivity()).hidePopup();
        }
        saveDraft(binding.chatScreenInput.getText().toString());
        KeyboardUtils.hideKeyboard(getActivity(), binding.chatScreenInput);
        super.onPause();
    }

    /**
     * The text reply bar shows the sender and the message preview passed through cleanMessageText,
     * which by default returns the text unchanged.
     */
    protected void showTextReply() {
        binding.replyTextLayout.getRoot().setVisibility(View.VISIBLE);
        binding.replyTextLayout.username.setText(selectedMessage.getSenderName());
        String pureDeeplink = cleanMessageText(selectedMessage.getPreview());
        binding.replyTextLayout.messageText.setText(pureDeeplink);
    }

    /**
     * Link replies show the subclass's link text after cleaning, rather than the raw preview.
     */
    protected void showLinkReply() {
        binding.replyTextLayout.getRoot().setVisibility(View.VISIBLE);
        binding.replyTextLayout.username.setText(selectedMessage.getSenderName());
        String body = cleanMessageText(getLinkText(selectedMessage));
        binding.replyTextLayout.messageText.setText(body);
    }

    /**
     * Voice replies show a fixed localized label instead of any message content.
     */
    protected void showVoiceReply() {
        binding.replyTextLayout.getRoot().setVisibility(View.VISIBLE);
        binding.replyTextLayout.username.setText(selectedMessage.getSenderName());
        binding.replyTextLayout.messageText.setText(getString(R.string.voice));
    }

    /**
     * Images and videos share the file reply layout. The type name is the label, the leading icon
     * is the video or camera drawable depending on the type, and Glide loads the thumbnail from
     * the subclass's getThumbnailUrl.
     */
    protected void showImageReply() {
        binding.replyFileLayout.getRoot().setVisibility(View.VISIBLE);
        binding.replyFileLayout.username.setText(selectedMessage.getSenderName());
        binding.replyFileLayout.messageText.setText(selectedMessage.getType().toString());
        int drawable = (selectedMessage.getType() == MessageType.VIDEO) ? R.drawable.ic_videocam_grey_bd_14dp : R.drawable.ic_camera_grey_bd_14dp;
        binding.replyFileLayout.messageText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        Glide.with(binding.replyFileLayout.imageView.getContext())
                .load(getThumbnailUrl(selectedMessage))
                .into(binding.replyFileLayout.imageView);
    }

    /**
     * Documents show the subclass-provided document name with a fixed document drawable, which is
     * used both as the image and as its placeholder.
     */
    protected void showDocumentReply() {
        binding.replyFileLayout.getRoot().setVisibility(View.VISIBLE);
        binding.replyFileLayout.username.setText(selectedMessage.getSenderName());
        binding.replyFileLayout.messageText.setText(getDocumentName(selectedMessage));
        ImageLoader
                .with(binding.replyFileLayout.imageView.getContext())
                .load(R.drawable.document_others)
                .placeholder(R.drawable.document_others)
                .into(binding.replyFileLayout.imageView);
    }

    /**
     * Contacts show the subclass's contact reply text with a fixed person drawable.
     */
    protected void showContactReply() {
        binding.replyFileLayout.getRoot().setVisibility(View.VISIBLE);
        binding.replyFileLayout.username.setText(selectedMessage.getSenderName());
        binding.replyFileLayout.messageText.setText(getContactReplyText(selectedMessage));
        ImageLoader.with(binding.replyFileLayout.imageView.getContext())
                .load(R.drawable.ic_person)
                .placeholder(R.drawable.ic_person)
                .into(binding.replyFileLayout.imageView);
    }

    /**
     * Shows the toolbar status view only while the call manager reports an active call, and hides
     * it otherwise.
     */
    protected void updateOfflineBanner() {
        if (hasActiveCall()) binding.p2pToolbar.toolbarStatus.setVisibility(View.VISIBLE);
        else binding.p2pToolbar.toolbarStatus.setVisibility(View.GONE);
    }

    /**
     * The button gets the enabled icon and accepts taps only when canStartCall is true, which by
     * default means no call is active. It runs on user initialization and on every call state
     * change.
     */
    protected void updateCallButton() {
        ImageView callButton = getCallButton();
        if (canStartCall()) {
            callButton.setImageResource(R.drawable.ic_phone_enable);
            callButton.setEnabled(true);
        } else {
            callButton.setImageResource(R.drawable.ic_phone_disabled);
            callButton.setEnabled(false);
        }
    }

    protected boolean canStartCall() {
        return !hasActiveCall();
    }

    /**
     * Returns false, rather than throwing, when there is no session yet or the session has no call
     * manager.
     */
    protected boolean hasActiveCall() {
        return (currentUser != null)
                && (currentUser.getCallManager() != null)
                && currentUser.getCallManager().hasActiveCall();
    }

    /**
     * A pending search position takes priority over the unread position, and each branch consumes
     * its value so the scroll happens once. Both branches place the target near the vertical
     * middle of the list.
     */
    protected void scrollToPendingPosition() {
        if (pendingScrollPosition != -1) { //scroll to search position
            // Offset worked through: a list 1002 px tall with 20 px top padding gives layoutOffset
            // (1002 - 2) / 2 = 500 and a final offset of -20 - 7 + 500 = 473 px from the top.
            int layoutOffset = Math.max(0, (binding.messageList.getHeight() - 2) / 2);
            scrollToPositionWithOffset(pendingScrollPosition, -binding.messageList.getPaddingTop() - 7 + layoutOffset);
            highlightMessage(pendingScrollPosition);
            pendingScrollPosition = -1;
        } else if (unreadMessageCount > 0) { //scroll to unread position
            int layoutOffset = Math.max(0, (binding.messageList.getHeight() - 2) / 2);
            // Targets the unread marker that addMessagesToList inserted. For example, 45 messages
            // loaded into an empty adapter with a presenter offset of 5 put the marker at 40,
            // giving 46 items, and 46 - 5 - 1 = 40 scrolls to it.
            scrollToPositionWithOffset(messageAdapter.getItemCount() - unreadMessageCount - 1, -binding.messageList.getPaddingTop() - 7 + layoutOffset);
            unreadMessageCount = 0;
        }
    }

    /**
     * layoutManager is null until onViewCreated, and an earlier call does nothing.
     */
    protected void scrollToPositionWithOffset(int position, int offset) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Waits 100 ms so the scrolled-to row can be laid out, selects its holder, and unselects it
     * 3000 ms later. The holder is looked up again each time, because the row may have been
     * recycled in between.
     */
    protected void highlightMessage(final int position) {
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                setMessageSelected(binding.messageList.findViewHolderForAdapterPosition(position), true);

                TaskExecutor.getInstance().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMessageSelected(binding.messageList.findViewHolderForAdapterPosition(position), false);
                    }
                }, 3000);
            }
        }, 100);
    }

    /**
     * Null holders, such as positions that are not currently laid out, and holders that are not
     * MessageViewHolder are ignored.
     */
    protected void setMessageSelected(RecyclerView.ViewHolder holder, boolean isSelected) {
        if (holder != null && holder instanceof MessageViewHolder) {
            if (isSelected)
                ((MessageViewHolder) holder).select();
            else ((MessageViewHolder) holder).unselect();
        }
    }

    /**
     * Both reply bars get the same cancel behaviour: reply mode off, the replied message dropped,
     * the selection emptied, and only the bar that was tapped hidden.
     */
    protected void bindSelectionBarListeners() {
        binding.replyTextLayout.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReplyInProgress(false);
                selectedMessage = null;
                selectedMessages.clear();
                binding.replyTextLayout.getRoot().setVisibility(View.GONE);
            }
        });
        binding.replyFileLayout.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setReplyInProgress(false);
                selectedMessage = null;
                selectedMessages.clear();
                binding.replyFileLayout.getRoot().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRepliedTapped(int adapterPosition) {
        scrollToPositionWithOffset(adapterPosition, 0);
        highlightMessage(adapterPosition);
    }

    /**
     * At most five messages can be deleted at once; with six selected the toast is shown and no
     * dialog opens.
     */
    protected void bindDeleteButton() {
        binding.messageActionToolbar.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMessages.size() > 5) {
                    Toast.makeText(getActivity(), getString(R.string.five_message_delete_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                showDeleteDialog();
            }
        });
    }

    /**
     * Reads the four values by index from buildDeleteDialogInfo, so their insertion order there
     * must stay expired, message, system-selected, other-selected. The dialog cannot be dismissed
     * by tapping outside it.
     */
    private void showDeleteDialog() {
        ArrayList<Object> info = buildDeleteDialogInfo();

        boolean hasExpiredMessage = (boolean) info.get(0);
        String deleteMessage = (String) info.get(1);
        boolean isSystemMessageSelected = (boolean) info.get(2);
        boolean isOtherSelected = (boolean) info.get(3);
        boolean isConnected = CommonUtils.isConnected(getContext());

        AlertDialogBuilder deleteDialog = new AlertDialogBuilder(getActivity());
        deleteDialog.setCancelable(false);

        // "Delete for everyone" is offered only when no selected message is past the time limit,
        // none is a DELETE placeholder, none is incoming, and the device is connected. Otherwise
        // only delete-for-me and cancel are shown.
        if (!hasExpiredMessage && !isSystemMessageSelected && !isOtherSelected && isConnected) {
            deleteDialog.setOptionVisibility(View.VISIBLE);
            deleteDialog.setHeading(getString(R.string.del_msg_title));
            deleteDialog.setMessage(deleteMessage);
            deleteDialog.setPrimaryButton(getString(R.string.del_me), v -> onDeleteForMeClicked(v));
            deleteDialog.setSecondaryButton(getString(R.string.cancel), v -> onDeleteCancelClicked(deleteDialog, v));
            deleteDialog.setTertiaryButton(getString(R.string.del_everyone), v -> onDeleteForEveryoneClicked(deleteDialog, v));
        } else {
            deleteDialog.setOptionVisibility(View.GONE);
            deleteDialog.setHeading(getString(R.string.del_msg_title));
            deleteDialog.setMessage(deleteMessage);
            deleteDialog.setPrimaryButton(getString(R.string.del_me), v -> onDeleteForMeOnlyClicked(v));
            deleteDialog.setCancelButton(getString(R.string.cancel), v -> onDeleteOnlyCancelClicked(deleteDialog, v));
        }
        deleteDialog.show();
    }

    private void onDeleteForMeOnlyClicked(View v) {
        deleteForMe();
    }

    private void onDeleteOnlyCancelClicked(AlertDialogBuilder deleteDialog, View v) {
        clearSelection();
        deleteDialog.cancel();
    }

    private void onDeleteForMeClicked(View v) {
        deleteForMe();
    }

    private void onDeleteCancelClicked(AlertDialogBuilder deleteDialog, View v) {
        clearSelection();
        deleteDialog.cancel();
    }

    /**
     * Expiry and connectivity are checked again at the moment of the click. If either check fails,
     * a local-only dialog whose text depends on connectivity replaces this one.
     */
    private void onDeleteForEveryoneClicked(AlertDialogBuilder deleteDialog, View v) {
        boolean expired = hasExpiredMessage(selectedMessages);
        boolean isConnected = CommonUtils.isConnected(getContext());
        if (!expired && isConnected)
            deleteForEveryone();
        else {
            showLocalDeleteDialog(isConnected);
            deleteDialog.cancel();
        }
    }

    /**
     * Each selected message is replaced in the list by the subclass's delete placeholder, stored
     * with DELETE_SHOW_ON_UI, and then deleted by address with false as the second argument. Focus
     * returns to the composer and the selection is cleared once all messages are done.
     */
    private void deleteForEveryone() {
        // Iterate on the selected message for deletion
        int size = selectedMessages.size();
        for (int i = 0; i < size; i++) {
            int position = selectedMessages.keyAt(i);
            Message2 message2 = selectedMessages.get(position);
            message2.setPreview(getDeletedText(message2.isOutgoing()));

            // Convert the message body to delete message and show delete message on the chat screen
            Message2 deleteMsg = createDeleteMessage(message2);
            messageAdapter.updateMsgState(message2, deleteMsg);
            chatPresenter.updateStored(message2, deleteMsg, DeleteState.DELETE_SHOW_ON_UI);
            chatPresenter.deleteMessageById(message2.getAddress(), false);
        }
        binding.chatScreenInput.requestFocus();
        clearSelection();
    }

    /**
     * Unlike deleteForEveryone, this removes each message from the list entirely and stores the
     * placeholder as DELETE_ME_PENDING. Deletion by address, with true, is requested only for
     * messages that are not already DELETE placeholders; for placeholders the view is only
     * refreshed.
     */
    private void deleteForMe() {
        // Iterate on the selected message for deletion
        int size = selectedMessages.size();
        for (int i = 0; i < size; i++) {
            int position = selectedMessages.keyAt(i);
            Message2 message2 = selectedMessages.get(position);

            // remove the message from the adapter
            messageAdapter.deleteMessage(message2);

            // update the message body to delete tag
            message2.setPreview(getDeletedText(message2.isOutgoing()));

            Message2 deleteMsg = createDeleteMessage(message2);
            chatPresenter.updateStored(message2, deleteMsg, DeleteState.DELETE_ME_PENDING);

            if (message2.getType() != MessageType.DELETE) {
                chatPresenter.deleteMessageById(message2.getAddress(), true);
            } else {
                chatPresenter.refreshView();
            }
        }
        binding.chatScreenInput.requestFocus();
        clearSelection();
    }

    /**
     * The message tells a connected user that the time limit has passed, and tells an offline user
     * that they are not connected. Either way, confirming deletes only for this user.
     */
    private void showLocalDeleteDialog(boolean isConnected) {
        AlertDialogBuilder deleteDialog = new AlertDialogBuilder(getActivity());
        deleteDialog.setCancelable(false);
        deleteDialog.setOptionVisibility(View.GONE);
        deleteDialog.setHeading(getString(R.string.del_msg_title));
        if (isConnected)
            deleteDialog.setMessage(getString(R.string.delete_locally_confirmation_on_session_expired));
        else
            deleteDialog.setMessage(getString(R.string.delete_locally_confirmation_on_not_connected));
        deleteDialog.setPrimaryButton(getString(R.string.del_me), view -> onLocalDeleteConfirmed(view));
        deleteDialog.setCancelButton(getString(R.string.cancel), view -> onLocalDeleteCancelled(deleteDialog, view));
        deleteDialog.show();
    }

    private void onLocalDeleteConfirmed(View view) {
        deleteForMe();
    }

    private void onLocalDeleteCancelled(AlertDialogBuilder deleteDialog, View view) {
        clearSelection();
        deleteDialog.cancel();
    }

    /**
     * Copies only the lowest-position selected message. Contact and link messages take their text
     * from the subclass; every type then passes through cleanMessageText before it is placed on
     * the clipboard as plain text.
     */
    protected void bindCopyAction() {
        binding.messageActionToolbar.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = selectedMessages.keyAt(0);
                Message2 message = selectedMessages.get(position);
                String body = message.getPreview();
                if (message.getType() == MessageType.CONTACT)
                    body = getContactCopyText(message);
                else if (message.getType() == MessageType.LINK)
                    body = getLinkText(message);

                body = cleanMessageText(body);
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", body);
                clipboard.setPrimaryClip(clip);
                clearSelection();
            }
        });
    }

    /**
     * Replies to the lowest-position selected message, even when several messages are selected.
     */
    protected void bindReplyAction() {
        binding.messageActionToolbar.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = selectedMessages.keyAt(0);
                selectedMessage = selectedMessages.get(position);
                showReplyBar();
            }
        });
    }

    /**
     * Message types not listed here open no bar, yet still clear the selection and switch reply
     * mode on. Clearing the selection also attaches swipe-to-reply again before the keyboard is
     * opened on the composer.
     */
    protected void showReplyBar() {
        if (selectedMessage.getType() == MessageType.TEXT) showTextReply();
        else if (selectedMessage.getType() == MessageType.LINK) showLinkReply();
        else if ((selectedMessage.getType() == MessageType.IMAGE) || (selectedMessage.getType() == MessageType.VIDEO))
            showImageReply();
        else if (selectedMessage.getType() == MessageType.DOCUMENT) showDocumentReply();
        else if (selectedMessage.getType() == MessageType.CONTACT) showContactReply();
        else if (selectedMessage.getType() == MessageType.VOICE) showVoiceReply();

        clearSelection();
        setReplyInProgress(true);
        KeyboardUtils.showKeyboard(getActivity());
        binding.chatScreenInput.requestFocus();
    }

    protected void bindStarAction() {
        binding.messageActionToolbar.starredButton.setOnClickListener(v -> onStarClicked(v));
    }

    /**
     * The archived flag serves as the starred flag. The first loop only classifies the selection;
     * the second loop applies one outcome to every message and saves the starred state and the
     * metadata for each.
     */
    private void onStarClicked(View v) {
        int size = selectedMessages.size();

        boolean hasAtLeastOneStarred = false,
                everyMessageIsStarred = true, noMessageIsStarred = true;
        // Iterate on the selected message and determine the state
        for (int i = 0; i < size; i++) {
            int position = selectedMessages.keyAt(i);
            Message2 m = selectedMessages.get(position);
            if (m.isArchived() && !hasAtLeastOneStarred)
                hasAtLeastOneStarred = true;
            if (!m.isArchived())
                everyMessageIsStarred = false;
            if (m.isArchived())
                noMessageIsStarred = false;
        }

        //unstar all selected messages if every one is starred
        for (int i = 0; i < size; i++) {
            int position = selectedMessages.keyAt(i);
            Message2 m = selectedMessages.get(position);

            // Traced outcomes: with none starred, all become starred; with all starred, all become
            // unstarred; with a mix such as 2 of 3 starred, hasAtLeastOneStarred makes all of them
            // starred. The last else applies only when none of the earlier conditions holds.
            if (noMessageIsStarred)
                m.setArchived(true);
            else if (everyMessageIsStarred)
                m.setArchived(false);
            else if (hasAtLeastOneStarred)
                m.setArchived(true);
            else
                m.setArchived(false);
            chatPresenter.updateStarred(m);
            chatPresenter.updateMeta(m);
        }

        binding.chatScreenInput.requestFocus();
        clearSelection();
        // The subclass is notified once after all messages have been updated, not once per
        // message.
        onStarredChanged();
    }

    /**
     * Every selected message object has its text overwritten with its cleaned preview before being
     * passed to the forward target, so the change is visible wherever those same objects are used.
     */
    protected void bindForwardAction() {
        binding.messageActionToolbar.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Message2> messageItems = new ArrayList<>();
                for (int i = 0; i < selectedMessages.size(); i++) {
                    int position = selectedMessages.keyAt(i);
                    Message2 message = selectedMessages.get(position);
                    message.setText(cleanMessageText(message.getPreview()));
                    messageItems.add(message);
                }
                ForwardTargetFragment target = ForwardTargetFragment.addMessageItems(messageItems);
                NavigationManager.getInstance().addFragment(target, true);
                clearSelection();
            }
        });
    }

    /**
     * A new popup is built on each tap. Only the share item is handled, and it shares the
     * subclass's text for the lowest-position selected message.
     */
    protected void bindMoreMenu() {
        binding.messageActionToolbar.overflowMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning false for other items leaves them unhandled by this listener.
                        if (item.getItemId() != R.id.share) {
                            return false;
                        }
                        int position = selectedMessages.keyAt(0);
                        Message2 message = selectedMessages.get(position);
                        NavigationManager.shareText(getShareText(message));

                        clearSelection();
                        return true;
                    }
                });
                popup.inflate(R.menu.chat_view_menu);
                popup.show();
            }
        });
    }

    protected void bindCloseAction() {
        binding.messageActionToolbar.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection();
            }
        });
    }

    /**
     * A null message is ignored. Otherwise search mode is closed, swiping is turned off, the row
     * is marked and stored by position, and every toolbar action is bound again before the
     * subclass updates the tools for this message.
     */
    @Override
    public void onMessageSelected(Message2 selectedMessage, int position) {
        if (selectedMessage != null) {
            if (isSearchMode()) {
                exitSearchMode();
            }
            attachSwipeReply(null); //disable swipe reply

            RecyclerView.ViewHolder holder = binding.messageList.findViewHolderForAdapterPosition(position); //notify ui
            setMessageSelected(holder, true);
            selectedMessages.put(position, selectedMessage); //save selected message in a list

            enableMessageTools();
            binding.messageActionToolbar.getRoot().setVisibility(View.VISIBLE);
            bindForwardAction();
            bindDeleteButton();
            bindCloseAction();
            bindSelectionBarListeners();
            bindReplyAction();
            bindCopyAction();

            updateSelectionTools(selectedMessage);
        }
    }

    /**
     * Unmarks every position the adapter reports, whether or not its row is visible, and lets the
     * subclass handle the toolbar.
     */
    @Override
    public void onMessageUnSelectAll(SparseBooleanArray selectedPositionsArray) {
        for (int i = 0; i < selectedPositionsArray.size(); i++) { //loop through positions array
            int position = selectedPositionsArray.keyAt(i);
            setMessageSelected(binding.messageList.findViewHolderForAdapterPosition(position), false); //notify ui
        }
        onAllMessagesUnselected();
    }

    /**
     * With no messages left the whole selection is cleared. With exactly one left, the tools
     * follow the remaining message. With two or more left, the tools follow the message that was
     * just unselected.
     */
    @Override
    public void onMessageUnSelected(Message2 currentMessage, int position) {
        RecyclerView.ViewHolder holder = binding.messageList.findViewHolderForAdapterPosition(position); //change the status of current message
        selectedMessages.delete(position); //remove current message
        setMessageSelected(holder, false); //update UI
        //deselect and hide message tools
        if (selectedMessages.size() == 0) {
            clearSelection();
        } else if (selectedMessages.size() == 1) { //Only one message is selected, show appropriate icons
            Message2 firstSelectedMessage = selectedMessages.get(selectedMessages.keyAt(0));
            updateSelectionTools(firstSelectedMessage);
        } else { //more than one message is selected, show appropriate icons
            updateSelectionTools(currentMessage);
        }
    }

    /**
     * Attachments and captions are parallel lists, so captions must have at least as many entries.
     * Files are sent one by one, in order, on a background thread.
     */
    @Override
    public void onFilesChosen(final ArrayList<String> attachments,
                              final ArrayList<String> captions) {
        binding.chatScreenInput.requestFocus();

        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() { //background thread
                for (int i = 0; i < attachments.size(); i++) {
                    saveFileAsAttachment(attachments.get(i), captions.get(i));
                }
            }
        });
    }

    /**
     * The extension is everything from the last dot, for example "/sdcard/DCIM/photo.jpg" gives
     * ".jpg", which is appended to a new generated name. A path must contain a dot, because
     * lastIndexOf returns -1 otherwise and substring rejects it.
     */
    private void saveFileAsAttachment(String filePath, String caption) {
        String extension = filePath.substring(filePath.lastIndexOf('.'));
        String fileName = FileUtils.generateFileName() + extension; //use backend to get unique file name
        chatPresenter.sendImageMessage(filePath, caption, fileName);
    }

    /**
     * Same flow as onFilesChosen, except that each file is passed to saveFileAsMedia and sent
     * through sendVideoMessage.
     */
    @Override
    public void onFilesRemoved(final ArrayList<String> attachments,
                               final ArrayList<String> captions) {
        binding.chatScreenInput.requestFocus();

        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < attachments.size(); i++) {
                    saveFileAsMedia(attachments.get(i), captions.get(i));
                }
            }
        });
    }

    private void saveFileAsMedia(String filePath, String caption) {
        String extension = filePath.substring(filePath.lastIndexOf('.'));
        String fileName = FileUtils.generateFileName() + extension; //use backend to get unique file name
        chatPresenter.sendVideoMessage(filePath, caption, fileName);
    }

    /**
     * A null or empty number list sends nothing.
     */
    @Override
    public void onContactSelected(String name, List<String> phoneNumbers) {
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            chatPresenter.sendContactMessage(name, phoneNumbers);
        }
    }

    /**
     * The button toggles the attachment popup: a tap while it is showing hides it. Otherwise the
     * popup opens at keyboard height above the input row when the keyboard appears to be up, or at
     * a fixed 230 dp when it does not.
     */
    protected void bindAttachmentButton() {
        binding.chatAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyboardState.isClickAllowed()) {
                    vibrateOnPress(view);
                    int recyclerHeight = binding.messageList.getMeasuredHeight();
                    //boolean value to determine which attachment layout to be visible
                    boolean keyboardIsShown = recyclerHeight < recyclerViewHeight;
                    Rect r = new Rect();
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int windowHeight = CommonUtils.dpToPx(getActivity(), CommonUtils.getStatusBarHeight(getActivity())) + recyclerViewHeight + binding.chatScreenInputLayout.getHeight();
                    int fixedPopupHeight = CommonUtils.dpToPx(getActivity(), 230);
                    // The status bar and input heights cancel out, so height equals
                    // recyclerViewHeight minus recyclerHeight. For example, a list recorded at
                    // 1600 px and now measured at 900 px gives a 700 px popup.
                    int height = windowHeight - recyclerHeight - (binding.chatScreenInputLayout.getHeight()) - CommonUtils.dpToPx(getActivity(), CommonUtils.getStatusBarHeight(getActivity()));
                    AttachmentPopup popup = AttachmentPopup.getInstance(getActivity());
                    if (popup != null && popup.isShowing()) {
                        popup.hidePopup();
                    } else {
                        if (keyboardIsShown) {
                            popup.showPopup(height);
                            popup.showAt(ChatBaseFragment.this, binding.chatScreenInputLayout, 1);
                        } else {
                            popup.showPopup(fixedPopupHeight);
                            popup.showAt(ChatBaseFragment.this, binding.chatScreenInputLayout, 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onGalleryClicked() {
        openFilePicker();
    }

    @Override
    public void onContactClicked() {
        openContactPicker();
    }

    @Override
    public void onDocumentClicked() {
        requestDocumentPermission();
    }

    @Override
    public void onCameraClicked() {
        requestCameraPermission();
    }

    /**
     * Only the path reaches the presenter, with an empty caption; the name argument is not passed
     * on.
     */
    protected void sendDocument(String fileName, String originalPath) {
        if (chatPresenter != null)
            chatPresenter.sendDocumentMessage(originalPath, "");
    }

    /**
     * Reuses one gallery fragment for the life of this screen, so it keeps the listener it was
     * created with.
     */
    private void openFilePicker() {
        if (filePickerFragment == null) {
            filePickerFragment = GalleryFragment.newInstance(this);
        }
        NavigationManager.getInstance().addFragment(filePickerFragment, true);
    }

    private void openContactPicker() {
        ContactPickerFragment contactPickerFragment = ContactPickerFragment.newInstance(this);
        NavigationManager.getInstance().addFragment(contactPickerFragment, true);
    }

    protected void showSyncProgress() {
        binding.loadingView.show();
    }

    protected void hideSyncProgress() {
        binding.loadingView.hide();
    }

    /**
     * The loading view doubles as the sync flag: the paging callbacks skip loads while it is
     * showing.
     */
    protected boolean isSyncInProgress() {
        return binding.loadingView.isShowing();
    }

    /**
     * Setting the count also shows the floating badge.
     */
    protected void showNewMessageBadge() {
        binding.unreadMessageFloatingView.setCount(newMessageCount);
    }

    protected void hideNewMessageBadge() {
        binding.unreadMessageFloatingView.hide();
    }

    /**
     * Fills the preview with the page name, description and URL. The icon view is shown only when
     * the page has an icon URL; otherwise it is hidden.
     */
    protected void showLinkPreview(Page page, String querySource) {
        binding.linkPreviewLayout.footerText.setText(page.getName());
        binding.linkPreviewLayout.titleText.setText(page.getDescription());
        binding.linkPreviewLayout.messageText.setText(page.getUrl());
        binding.linkPreviewLayout.getRoot().setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(page.getIcon())) {
            binding.linkPreviewLayout.actionIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(binding.linkPreviewLayout.actionIcon.getContext())
                    .load(page.getIcon())
                    .into(binding.linkPreviewLayout.actionIcon);
        } else {
            binding.linkPreviewLayout.actionIcon.setVisibility(View.GONE);
        }
    }

    protected void hideLinkPreview() {
        binding.linkPreviewLayout.getRoot().setVisibility(View.GONE);
    }

    protected void saveDraft(String draft) {
        if (chatPresenter != null)
            chatPresenter.saveDraft(draft);
    }

    /**
     * Runs its test once per fragment. A separator is added when the list is empty or when the
     * last loaded message is not from today, so the first new message of the day gets a heading.
     */
    protected void addDateSeparatorIfNeeded() {
        if (dateSeparatorAdded) return;
        int lastIndex = messageAdapter.getMessageItems().size();
        if (lastIndex == 0
                || !DateUtils.isToday(messageAdapter.getMessageItems().get(lastIndex - 1).getTimestamp())) {
            addDateSeparator();
        }
        dateSeparatorAdded = true;
    }

    /**
     * Runs on the main thread. While MainActivity is paused, the message goes through the
     * adapter's paused path, which onResume resets. Outgoing messages always scroll to the end;
     * incoming ones scroll only when the list is already near the bottom, and otherwise raise the
     * badge count.
     */
    protected void addNewMessage(final Message2 message2) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                addDateSeparatorIfNeeded();
                hideEmptyState();
                showMessageList();
                binding.loadingView.setVisibility(View.GONE);
                if (MainActivity.paused)
                    messageAdapter.addNewMessageInPaused(message2);
                else messageAdapter.addNewMessage(message2);
                LinearLayoutManager layoutManager = (LinearLayoutManager) binding.messageList.getLayoutManager();
                if (message2.isOutgoing()) {
                    //scroll to bottom to show my messages
                    layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
                    hideNewMessageBadge();
                } else { //for remote messages
                    // Near bottom means at most two items after the last visible position; for
                    // example, 100 items with row 98 visible gives 2, which scrolls, while row 97
                    // gives 3, which only counts the message. It is always false while paused.
                    boolean isNearBottom = !MainActivity.paused &&
                            (messageAdapter.getItemCount() - layoutManager.findLastVisibleItemPosition()) <= 2;

                    if (isNearBottom) {
                        //scroll to bottom to show messages
                        binding.messageList.smoothScrollToPosition(messageAdapter.getItemCount());
                        hideNewMessageBadge();
                    } else { //do not scroll, count the new message instead
                        // Pre-increment, so the badge shows the count that includes this message.
                        binding.unreadMessageFloatingView.setCount(++newMessageCount);
                    }
                }
                updateSearchIcon();
                onMessagesChanged();
            }
        });
    }


    /**
     * Runs on the main thread. When canOverride is true the old row is replaced by the new message
     * in place; otherwise the old row is removed. The loading view stays visible while the list is
     * empty.
     */
    protected void updateMessage(final Message2 oldMsg, final Message2 newMsg,
                                 final boolean canOverride) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (canOverride) {
                    messageAdapter.updateMsgState(oldMsg, newMsg);
                } else {
                    messageAdapter.deleteMessage(oldMsg);
                }
                if (messageAdapter.getItemCount() > 0) { //messages are loaded
                    binding.loadingView.setVisibility(View.GONE);
                } else {
                    binding.loadingView.setVisibility(View.VISIBLE);
                }
                updateSearchIcon();
                onMessagesChanged();
            }
        });
    }


    /**
     * Runs on the main thread. Messages from the last synced position are added as new messages,
     * with an unread marker when the presenter reports an offset; otherwise they are added as
     * older history. An empty batch shows the empty state only when the list has no items.
     */
    protected void addMessagesToList(final List<Message2> messages,
                                     final boolean fromLastSyncedPosition, final boolean isFiltered) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Works on a copy, so inserting the unread marker never changes the caller's list.
                List<Message2> newMessages = new ArrayList<Message2>(messages);
                if (!newMessages.isEmpty()) { //messages to show available
                    hideEmptyState();
                    showMessageList();
                    if (fromLastSyncedPosition) {
                        if (isFiltered) {
                            messageAdapter.refreshMessages();
                        }

                        // The offset is the number of unread messages at the end of the batch. For
                        // example, 30 messages with an offset of 8 put the marker at 22; an offset
                        // of 40 gives -10, which is clamped so the marker goes first.
                        if (chatPresenter != null && chatPresenter.getOffset() > 0) {
                            unreadMessageCount = chatPresenter.getOffset();

                            int newPosition = newMessages.size() - chatPresenter.getOffset();
                            newPosition = newPosition <= 0 ? 0 : newPosition;
                            newMessages.add(newPosition, messageAdapter.getUnreadItem());

                        }
                        messageAdapter.addNewMessages(newMessages);

                        // Scroll to the bottom only when not opened on a start message and there is no unread position to scroll to.
                        if (TextUtils.isEmpty(startMessageId) && (unreadMessageCount == 0 && messageAdapter.getItemCount() > 0)) {
                            binding.messageList.scrollToPosition(messageAdapter.getItemCount());
                        }

                    } else {
                        // Older history goes through a separate adapter call and never triggers an
                        // automatic scroll.
                        messageAdapter.addOldMessages(newMessages);
                    }
                } else { //no messages available
                    // A batch with no messages leaves existing rows alone; the empty state appears
                    // only when nothing at all is loaded.
                    if (messageAdapter.getItemCount() < 1) { //chat screen is still empty without any messages
                        showEmptyState();
                    }
                }
                binding.loadingView.setVisibility(View.GONE); //hide progress view for any case
                updateSearchIcon();
                onMessagesChanged();
            }
        });
    }

    /**
     * Runs on the main thread. It loads the page around a search hit, records the hit's adapter
     * position as pending, and scrolls to it at once; scrollToPendingPosition resets the pending
     * position to -1. In search mode the counter is updated and the arrows are enabled again,
     * because runSearch or the arrow handlers disabled them.
     */
    protected void addMessagesAndScroll(final List<Message2> messageList, final Message2 selectedForSearch) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Reload the messages list around the position of searched position
                if (messageList != null) messageAdapter.addNewMessages(new ArrayList<Message2>(messageList));
                pendingScrollPosition = messageAdapter.getPosition(selectedForSearch);
                if (searchResults != null)
                    searchResults.setSelectedPosition(pendingScrollPosition);
                scrollToPendingPosition();

                if (isSearchMode()) {
                    updateSearchNavigation(false);
                    searchResults.setLoading(false);
                    binding.downImg.setEnabled(true);
                    binding.upImg.setEnabled(true);
                }
                binding.loadingView.setVisibility(View.GONE); //hide progress view for any case
                updateSearchIcon();
                onMessagesChanged();
            }
        });
    }

    /**
     * The listener removes itself on its first callback, so recyclerViewHeight keeps the height
     * from the first layout and later keyboard changes do not overwrite it.
     */
    protected void trackRecyclerHeight(final RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                recyclerViewHeight = recyclerView.getHeight();
            }
        });
    }

    /**
     * The helper is created once. Passing null detaches it from the list, which is how swiping is
     * turned off during selection.
     */
    protected void attachSwipeReply(RecyclerView recyclerView) {
        if (swipeItemTouchHelper == null) {
            swipeItemTouchHelper = new ItemTouchHelper(
                    new SwipeReplyController(getActivity(), swipeReplyActions));
        }
        swipeItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Does nothing unless reply mode is on and a presenter exists. After sending, both reply bars
     * are hidden and reply mode ends.
     */
    protected void sendReply(String text) {
        if (isReplying && chatPresenter != null) {
            chatPresenter.sendReply(text, selectedMessage);
            selectedMessage = null;
            setReplyInProgress(false);
            binding.replyTextLayout.getRoot().setVisibility(View.GONE);
            binding.replyFileLayout.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Send order: a reply when reply mode is on, otherwise the link payload when the preview is
     * visible and linkInfo is set, otherwise plain text. The composer is cleared after any
     * non-blank tap, even when no presenter exists.
     */
    protected void bindSendButton() {
        binding.chatScreenSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msgText = binding.chatScreenInput.getText().toString();
                // Text that is only whitespace, such as "   ", is ignored and stays in the
                // composer.
                if (TextUtils.isEmpty(msgText) || TextUtils.isEmpty(msgText.trim()))
                    return;

                if (messageAdapter.getItemCount() > 0) {
                    binding.messageList.smoothScrollToPosition(messageAdapter.getItemCount());
                }

                if (chatPresenter != null) {
                    msgText = prepareOutgoingText(msgText);
                    boolean isReplyInProgress = isReplying;
                    if (isReplyInProgress) {
                        sendReply(msgText);
                    } else if (binding.linkPreviewLayout.getRoot().getVisibility() == View.VISIBLE
                            && linkInfo != null) {
                        chatPresenter.attachLink(msgText, linkInfo);
                    } else {
                        chatPresenter.sendTextMessage(msgText);
                    }
                    onMessageSent(false);
                }
                binding.chatScreenInput.setText("");
            }
        });
    }

    /**
     * Playback callbacks from AudioPlayer for the voice preview switch the play/pause icon to
     * match the current state.
     */
    @Override
    public void onStarted() {
        binding.playPauseButton.setImageResource(R.drawable.pause_audio_river_icon);
    }

    @Override
    public void onPaused() {
        binding.playPauseButton.setImageResource(R.drawable.play_audio_river_icon);
    }

    @Override
    public void onResumed() {
        binding.playPauseButton.setImageResource(R.drawable.pause_audio_river_icon);
    }

    /**
     * Duration is in seconds; the seek bar returns to the start and the label shows the full
     * length.
     */
    @Override
    public void onCompleted(int duration) {
        binding.seekbar.setProgress(0);
        binding.playPauseButton.setImageResource(R.drawable.play_audio_river_icon);
        binding.previewAudioTime.setText(formatDuration(duration));
    }

    /**
     * Positions are in milliseconds, matching the seek bar maximum set in showVoicePreview. The
     * label is divided by 1000 into seconds, and position 0 leaves it unchanged.
     */
    @Override
    public void onProgress(int position) {
        binding.seekbar.setProgress(position);
        if (position > 0) {
            binding.previewAudioTime.setText(formatDuration(position / 1000));
        }
    }

    /**
     * Request code 3 is the camera launch from requestCameraPermission, and 43 is the document
     * chooser from requestDocumentPermission. The camera branch does not check resultCode; it
     * relies on whether the file exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) { //request from inbuilt camera
            if (cameraImageFile != null && cameraImageFile.exists()) {
                String captured = cameraImageFile.toString();
                ArrayList<String> capturedList = new ArrayList<String>();
                capturedList.add(captured);
                // The captured photo opens in a preview. Confirming there pops the preview and
                // sends through the normal onFilesChosen path, while removal callbacks are
                // ignored.
                NavigationManager.getInstance().addFragment(ImagePreviewFragment.newInstance(capturedList, 0, true, false, new MediaResultListener() {
                    @Override
                    public void onFilesChosen(ArrayList<String> attachments, ArrayList<String> captions) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        ChatBaseFragment.this.onFilesChosen(attachments, captions);
                    }

                    @Override
                    public void onFilesRemoved(ArrayList<String> attachments, ArrayList<String> captions) {

                    }
                }), true);
                // Asks FileUtils to scan the new photo so it can show up in media listings.
                FileUtils.scanFile(cameraImageFile);
            } else {
                // No file means nothing was captured, so the stale reference is dropped.
                cameraImageFile = null;
            }
        } else if (requestCode == 43) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    String path = FileUtils.getPath(getContext(), uri);
                    String soleName = null;
                    if (path != null) {
                        soleName = FileUtils.getFileName(path);
                    }
                    // When no file name can be read from a resolved path, the content display name
                    // and the raw URI string are used instead, so the presenter receives a URI
                    // rather than a file path.
                    if (TextUtils.isEmpty(soleName)) {
                        soleName = FileUtils.getDisplayName(uri, getContext());
                        path = uri.toString();
                    }
                    sendDocument(soleName, path);
                }
            }
        }
    }

    /**
     * Both storage permissions must be granted before the document chooser opens. Request code 43
     * is used both for the permission request and for the chooser result handled in
     * onActivityResult.
     */
    protected void requestDocumentPermission() {
        List<Permission> permissions = Arrays.asList(
                new Permission(getString(R.string.storage_access_required),
                        getString(R.string.storage_permission_request_message),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new Permission(getString(R.string.storage_access_required),
                        getString(R.string.storage_permission_request_message),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
        );
        OnAllGrantedListener onGrant = new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                // Accept a blob from the document manager or another app.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        Intent.CATEGORY_OPENABLE : Intent.ACTION_GET_CONTENT);
                intent.setType("application/*");
                try {
                    startActivityForResult(Intent.createChooser(intent,
                            getString(R.string.select_file)), 43);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getString(R.string.install_file_manager), Toast.LENGTH_SHORT).show();
                }
            }
        };
        PermissionResultListener onResult = new PermissionResultListener() {
            @Override
            public void onPermissionResults(int requestCode, List<Permission> permissionsGranted, List<Permission> permissionsDenied, OnAllGrantedListener onAllGrantedCallback) {
                // Any denied permission shows one toast; nothing is retried.
                if (!permissionsDenied.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.document_permission_denial_message), Toast.LENGTH_LONG).show();
                }
            }
        };
        requestPermissions(43, permissions, onGrant, onResult);
    }

    /**
     * Requests camera and storage together. Only after all of them are granted is the photo file
     * created and the camera app launched for request code 3.
     */
    protected void requestCameraPermission() {
        List<Permission> permissions = Arrays.asList(
                new Permission(getString(R.string.camera),
                        getString(R.string.camera_request_permission_message),
                        Manifest.permission.CAMERA),
                new Permission(getString(R.string.storage_access_required),
                        getString(R.string.storage_permission_request_message),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new Permission(getString(R.string.storage_access_required),
                        getString(R.string.storage_permission_request_message),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
        );
        OnAllGrantedListener onGrant = new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // The target file is chosen before launch and kept in cameraImageFile, because
                    // onActivityResult only receives the request code and must find the photo
                    // through this field.
                    cameraImageFile = new File(FileUtils.getMediaDirectory().getAbsolutePath()
                            + File.separator + FileUtils.newImageFileName());
                    // The authority is the application package plus ".provider"; FileProvider
                    // requires it to match the provider declared in the manifest. The read and
                    // write grant flags let the camera app write to the URI.
                    Uri uri = FileProvider.getUriForFile(getActivity(),
                            getActivity().getApplication().getPackageName()
                                    + ".provider", cameraImageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, 3);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.camera_launch_failure_message), Toast.LENGTH_LONG).show();
                }
            }
        };
        PermissionResultListener onResult = new PermissionResultListener() {
            @Override
            public void onPermissionResults(int requestCode, List<Permission> permissionsGranted, List<Permission> permissionsDenied, OnAllGrantedListener onAllGrantedCallback) {
                if (!permissionsDenied.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.camera_and_storage_permission_denial_message), Toast.LENGTH_LONG).show();
                }
            }
        };
        requestPermissions(1, permissions, onGrant, onResult);
    }

    /**
     * Ignored when either argument is null. A page with an empty name, description and category
     * resets the preview. Otherwise the trimmed values become linkInfo, the page is cached under
     * its query, and the preview is shown.
     */
    @Override
    public void onPageChanged(Page page, String querySource) {
        if (page != null && querySource != null) {
            if (TextUtils.isEmpty(page.getName())
                    && TextUtils.isEmpty(page.getDescription())
                    && TextUtils.isEmpty(page.getCategory())) {
                onReset();
            } else {
                setLinkInfo(page.getName().trim(), page.getDescription().trim(), page.getUrl().trim(), page.getIcon());
                cacheLinkPreview(page, querySource);
                showLinkPreview(page, querySource);
            }
        }
    }

    /**
     * Drops the link payload and the remembered query, so the same URL typed again is looked up
     * afresh.
     */
    @Override
    public void onReset() {
        linkInfo = null;
        lastLinkQuery = "";
        hideLinkPreview();
    }

    /**
     * Runs on a background thread while holding linkCacheLock. It creates the cache on first use,
     * inserts the page under its query URL, and saves the whole cache to storage each time.
     */
    private void cacheLinkPreview(final Page page, final String querySource) {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
              synchronized (linkCacheLock) {
                if (linkPreviewCache == null) {
                    linkPreviewCache = new BackStack();
                    LinkedHashMap<String, Page> cachedPage = new LinkedHashMap<>();
                    cachedPage.put(querySource, page);
                    linkPreviewCache.setItems(cachedPage);
                } else {
                    LinkedHashMap<String, Page> cachedPage = linkPreviewCache.getItems();
                    // The cache holds at most 100 entries. At 100, the entry BackStack reports as
                    // lastKey is removed before the new one is put, so the size stays at 100.
                    if (cachedPage.size() >= 100) {
                        cachedPage.remove(linkPreviewCache.lastKey());
                        cachedPage.put(querySource, page);
                        linkPreviewCache.setItems(cachedPage);
                    } else {
                        cachedPage.put(querySource, page);
                        linkPreviewCache.setItems(cachedPage);
                    }
                }
                CommonUtils.saveCachedLinkInfoList(getContext(), linkPreviewCache);
              }
            }
        });
    }

    /**
     * Finds the first URL in the composer text. A URL different from the last one restarts
     * loading: a cached page is shown at once, and the loader still fetches a fresh one. Text
     * without a URL, or empty text, resets and hides the preview.
     */
    protected void detectLinkInText(CharSequence string) {
        if (!TextUtils.isEmpty(string.toString())) {
            String url = StringUtils.extractFirstUrl(string.toString());
            if (!TextUtils.isEmpty(url)) {
                if (!url.equalsIgnoreCase(lastLinkQuery)) {
                    resetLinkPreview();

                    lastLinkQuery = url;
                    Page cachedPreview = null;
                    // The lock is held only for the lookup, and onPageChanged runs after it is
                    // released.
                    synchronized (linkCacheLock) {
                        if (linkPreviewCache != null
                                && linkPreviewCache.getItems() != null
                                && linkPreviewCache.getItems().containsKey(url)) {
                            cachedPreview = linkPreviewCache.getItems().get(url);
                        }
                    }
                    if (cachedPreview != null) {
                        onPageChanged(cachedPreview, url);
                    }
                    linkPreviewLoader.load(this, url);
                }
            } else {
                resetLinkPreview();
                onReset();
            }
        } else {
            resetLinkPreview();
            onReset();
        }
    }

    /**
     * Clears the query and the payload and cancels any load in flight, but leaves the preview
     * layout visible; onReset is what hides it.
     */
    private void resetLinkPreview() {
        lastLinkQuery = "";
        linkInfo = null;
        if (linkPreviewLoader != null) {
            linkPreviewLoader.cancel();
        }
    }

    /**
     * Stores the cleaned page data as the LinkInfo that bindSendButton attaches to outgoing text.
     */
    private void setLinkInfo(String title, String description, String canonicalUrl, String thumbnailUrl) {
        linkInfo = new LinkInfo();
        linkInfo.setTitle(title);
        linkInfo.setDescription(description);
        linkInfo.setThumbnailUrl(thumbnailUrl);
        linkInfo.setCannonicalUrl(canonicalUrl);
    }

    /**
     * Asks for microphone and storage access. The grant callback does nothing, so recording begins
     * only on the next press of the mic button.
     */
    public void requestMicrophonePermission() {
        List<Permission> permissions = Arrays.asList(
                new Permission(getString(R.string.microphone),
                        String.format(getString(R.string.microphone_permission_request_message),
                                getString(R.string.app_name)),
                        Manifest.permission.RECORD_AUDIO),
                new Permission(getString(R.string.storage_access_required),
                        getString(R.string.storage_permission_request_message),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new Permission(getString(R.string.storage_access_required),
                        getString(R.string.storage_permission_request_message),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
        );
        OnAllGrantedListener onGrant = new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {

            }
        };
        PermissionResultListener onResult = new PermissionResultListener() {
            @Override
            public void onPermissionResults(int requestCode, List<Permission> permissionsGranted, List<Permission> permissionsDenied, OnAllGrantedListener onAllGrantedCallback) {
                if (!permissionsDenied.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.microphone_request_denial_message),
                            Toast.LENGTH_LONG).show();
                }
            }
        };
        requestPermissions(51, permissions, onGrant, onResult, false);
    }

    /**
     * Shows the recording bar, the slide-to-cancel hint and the lock hint, and hides the composer.
     * scaleXBy(1f) adds 1 to the mic's current scale, and the ACTION_UP animation later sets it
     * back to 1.
     */
    protected void showRecordingUi() {
        binding.actionLayouts.setVisibility(View.VISIBLE);
        binding.recordingSlideCancel.setVisibility(View.VISIBLE);
        binding.lockLayout.setVisibility(View.VISIBLE);
        binding.recordingMicIcon.setVisibility(View.VISIBLE);
        binding.recordingMicIcon.animate().scaleXBy(1f).scaleYBy(1f).setDuration(200).setInterpolator(new OvershootInterpolator()).start();
        binding.recordingCancelButton.setVisibility(View.GONE);
        binding.recordingStopIcon.setVisibility(View.GONE);
        binding.chatScreenInputLayout.setVisibility(View.INVISIBLE);
        binding.audioRecordingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats elapsed seconds as mm:ss with localized digits; for example, 65 seconds becomes
     * "01:05". The timer dot switches drawable between even and odd seconds, so it blinks once per
     * tick.
     */
    protected void updateRecordingTimer(long seconds) {
        long remainingSeconds = seconds % 60;
        long minutes = seconds / 60;
        String textDuration = (minutes < 10 ? ("0" + minutes) : minutes) + ":" +
                (remainingSeconds < 10 ? ("0" + remainingSeconds) : remainingSeconds);
        textDuration = CalendarManager.getInstance().getTextHelper().localizeDigits(textDuration);
        binding.recordingTimerText.setText(textDuration);
        if (seconds % 2 == 0) {
            binding.recordingTimeIcon.setImageResource(R.drawable.timer_started_dot);
        } else {
            binding.recordingTimeIcon.setImageResource(R.drawable.timer_start_dot);
        }
    }

    /**
     * Replaces the recording bar with the preview player. The seek bar maximum is the duration in
     * milliseconds, to match onProgress, and the play, send and delete buttons are rebound for
     * this recording.
     */
    protected void showVoicePreview(int duration) {
        binding.actionLayouts.setVisibility(View.GONE);
        binding.unLockLayout.setVisibility(View.GONE);
        binding.audioRecordingLayout.setVisibility(View.GONE);
        binding.recordingTimerText.setText("0:00");

        binding.audioPreviewLayout.setVisibility(View.VISIBLE);
        binding.seekbar.setMax(duration * 1000);
        binding.seekbar.setProgress(0);
        binding.previewAudioTime.setText(formatDuration(duration));
        binding.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVoicePlayback(ChatBaseFragment.this);
            }
        });
        binding.previewSendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVoiceRecording();
                binding.chatScreenInput.requestFocus();
            }
        });
        binding.previewDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discardVoiceRecording();
            }
        });
    }

    /**
     * Hides every recording and preview layout and slides the composer back up. Cancel, send and
     * discard all end here.
     */
    protected void resetRecordingUi() {
        binding.actionLayouts.setVisibility(View.GONE);
        binding.unLockLayout.setVisibility(View.GONE);
        binding.audioRecordingLayout.setVisibility(View.GONE);
        binding.recordingTimerText.setText("0:00");
        binding.audioPreviewLayout.setVisibility(View.GONE);
        NavigationManager.getInstance().showWithSlideUp(binding.chatScreenInputLayout);
    }

    /**
     * Shows the hold-to-record tip after a press that was too short. It hides itself after 3000 ms
     * or when its close button is tapped.
     */
    protected void showCancelHint() {
        binding.micToolTipLayout.setVisibility(View.VISIBLE);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.micToolTipLayout.setVisibility(View.GONE);
            }
        }, 3000);
        binding.closeToolTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.micToolTipLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * After a swipe up, recording continues without the finger. The mic, lock and slide hints are
     * hidden, and stop and cancel buttons appear. The unlocked banner shows for 1000 ms before the
     * action bar fades back in over 250 ms.
     */
    protected void showLockedRecordingUi() {
        binding.lockLayout.setVisibility(View.GONE);
        binding.recordingSlideCancel.setVisibility(View.GONE);
        binding.recordingMicIcon.setVisibility(View.GONE);
        binding.recordingCancelButton.setVisibility(View.VISIBLE);
        binding.recordingCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelVoiceRecording();
            }
        });
        binding.recordingStopIcon.setVisibility(View.VISIBLE);
        binding.recordingStopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopVoiceRecording();
            }
        });
        binding.actionLayouts.setVisibility(View.GONE);
        binding.unLockLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.unLockLayout.setVisibility(View.GONE);
                NavigationManager.getInstance().fadeInView(binding.actionLayouts, 250);
            }
        }, 1000);
    }

    /**
     * Jumps to the last item without animation and resets the unread count and badge.
     */
    protected void bindScrollToBottomButton() {
        binding.unreadMessageFloatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LinearLayoutManager) binding.messageList.getLayoutManager())
                        .scrollToPosition(messageAdapter.getItemCount() - 1);
                newMessageCount = 0;
                hideNewMessageBadge();
            }
        });
    }

    /**
     * The dismiss icon only hides the container; linkInfo is kept, but bindSendButton stops using
     * it once the preview is no longer visible.
     */
    protected void bindDismissButton(PreviewItemBinding previewItemBinding, View previewContainer) {
        previewItemBinding.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Press starts recording, movement may cancel or lock it, and release or cancel animates the
     * second view back to normal scale and position before onVoiceRecordReleased runs.
     */
    protected void bindVoiceRecordButton(ImageView recordButton, ImageView cancelButton) {
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        vibrateOnPress(v);
                        startVoiceRecording(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onVoiceRecordMove(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        cancelButton.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                                .setDuration(100).setInterpolator(new LinearInterpolator()).start();
                        onVoiceRecordReleased();
                        break;
                }


                // Returning true consumes ACTION_DOWN, which Android requires in order to deliver
                // the MOVE and UP events that follow.
                return true;
            }
        });
    }

    /**
     * FLAG_IGNORE_GLOBAL_SETTING makes the tap vibrate even when haptic feedback is turned off in
     * system settings.
     */
    protected void vibrateOnPress(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * The velocity tracker is obtained on every press, even when permission is missing, because
     * onVoiceRecordReleased always recycles it. Without all three permissions the state stays NONE
     * and the permission request is made instead.
     */
    private synchronized void startVoiceRecording(MotionEvent event) {
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        if (PermissionRequester.isGranted(getContext(), Manifest.permission.RECORD_AUDIO)
                && PermissionRequester.isGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionRequester.isGranted(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            boolean proceed = startRecorder();
            if (proceed) {
                recordingState = RecordingState.PRESSED;
                startRecordingTimer();
                showRecordingUi();
            } else {
                NavigationManager.showToast(getString(R.string.something_went_wrong));
            }
        } else {
            requestMicrophonePermission();
        }
    }

    /**
     * MediaRecorder requires this call order: source, then output format, then output file and
     * encoder, then prepare, then start. Any exception is logged and reported as false, and the
     * caller then shows a generic error toast.
     */
    private boolean startRecorder() {
        boolean ok;
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            voiceFileName = FileUtils.generateFileName() + ".amr";
            mediaRecorder.setOutputFile(FileUtils.getVoiceFilePath(voiceFileName));
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.prepare();
            mediaRecorder.start();
            ok = true;
        } catch (Exception ex) {
            Log2.error(logTag, "startRecording failed " + ex.getMessage());
            ok = false;
        }
        return ok;
    }

    /**
     * Counts up from 0 at one tick per second for at most one hour. When the hour runs out, an
     * informational dialog is shown and the recording is stopped into the preview.
     */
    private void startRecordingTimer() {
        recordingElapsedSeconds = 0;
        recordingTimer = new CountDownTimer(3600 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                recordingElapsedSeconds += 1;
                updateRecordingTimer(recordingElapsedSeconds);
            }

            @Override
            public void onFinish() {
                // Recording limit reached: inform the user and stop the recording
                AlertDialogBuilder dialog = new AlertDialogBuilder(getContext());
                dialog.setHeading(getString(R.string.audio_limit_title));
                dialog.setMessage(getString(R.string.audio_limit_message));
                dialog.setPrimaryButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                dialog.show();
                stopVoiceRecording();
            }
        };
        recordingTimer.start();
    }

    /**
     * Acts only in PRESSED; a LOCKED recording carries on after the release. A recording of one
     * tick or less is cancelled and the tip is shown; a longer one is stopped into the preview.
     */
    private synchronized void onVoiceRecordReleased() {
        velocityTracker.recycle();

        // On release while pressed, stop the recording, or cancel it if it is too short.
        if (recordingState == RecordingState.PRESSED) {
            // The check is elapsed × 1000 ≤ 1000 ms, that is at most one counted second; for
            // example, 1 passes the check and cancels, while 2 stops normally. Before the timer
            // starts the value is -1, which also passes.
            if ((recordingElapsedSeconds * 1000) <= 1000) {
                cancelVoiceRecording();

                // Give the user a visual hint
                showCancelHint();
            } else {
                stopVoiceRecording();
            }
        }
    }

    /**
     * Movements only matter while PRESSED. Once locked or cancelled, further moves change nothing.
     */
    private synchronized void onVoiceRecordMove(MotionEvent event) {
        // Track the user swipe gesture after pressing the record button.
        // Start measuring the horizontal and vertical speed on the button.
        velocityTracker.addMovement(event);
        // A units value of 100 gives velocity in pixels per 100 ms, so -100 means 100 px per 100
        // ms, or 1000 px/s, toward the left or toward the top.
        velocityTracker.computeCurrentVelocity(100);

        if (recordingState == RecordingState.PRESSED) {
            float velocity = velocityTracker.getXVelocity(event.getPointerId(event.getActionIndex()));
            float velocityY = velocityTracker.getYVelocity(event.getPointerId(event.getActionIndex()));
            Log2.debug(logTag, "X velocity: " + velocity);
            Log2.debug(logTag, "Y velocity: " + velocityY);
            // The leftward check runs first, so a fast diagonal swipe up and to the left cancels
            // rather than locks.
            if (velocity <= -100) {
                // Swiped left to cancel.
                cancelVoiceRecording();
            } else if (velocityY <= -100) {
                // Swiped up to lock voice recording
                recordingState = RecordingState.LOCKED;
                showLockedRecordingUi();
            }
        }
    }

    /**
     * Does nothing when idle. Otherwise it releases the recorder, clears the elapsed time and the
     * file name, and restores the composer.
     */
    protected synchronized void cancelVoiceRecording() {
        if (recordingState != RecordingState.NONE) {
            recordingElapsedSeconds = -1;
            voiceFileName = "";
            recordingState = RecordingState.NONE;
            releaseRecorder();
            resetRecordingUi();
        }
    }

    /**
     * Does nothing when idle, so a timer finish after a manual stop has no effect. The duration is
     * read back from the finished file for the preview.
     */
    protected synchronized void stopVoiceRecording() {
        if (recordingState != RecordingState.NONE) {
            recordingState = RecordingState.NONE;
            releaseRecorder();
            showVoicePreview(CommonUtils.getMediaDurationSeconds(voiceFileName));
        }
    }

    /**
     * Pauses when this screen's recording is playing; loads and plays from the start when its
     * position is 0; otherwise resumes from the paused position.
     */
    protected void toggleVoicePlayback(PlaybackListener playbackListener) {
        if (AudioPlayer.getInstance().isPlaying(ownerToken)) {
            // Pause the recording that is playing.
            AudioPlayer.getInstance().pause();
        } else if (AudioPlayer.getInstance().getPosition(ownerToken) == 0) {
            // Load the recording in the player and start playback.
            AudioPlayer.getInstance().load(ownerToken, voiceFileName, playbackListener);
            AudioPlayer.getInstance().play();
        } else {
            // Otherwise resume the paused playback.
            AudioPlayer.getInstance().resume();
        }
    }

    /**
     * Releases the player first, sends the file by its full voice path, and resets the recording
     * state. An empty file name sends nothing.
     */
    protected void sendVoiceRecording() {
        AudioPlayer.getInstance().release();
        sendVoiceFile(voiceFileName);
        resetRecordingUi();
        recordingElapsedSeconds = -1;
        voiceFileName = "";
    }

    private void sendVoiceFile(String fileName) {
        if (chatPresenter != null && !TextUtils.isEmpty(fileName)) {
            chatPresenter.sendVoiceMessage(FileUtils.getVoiceFilePath(fileName), "");
        }
    }

    /**
     * Releases the player, deletes the recorded file, and resets the UI and recording state.
     */
    protected void discardVoiceRecording() {
        AudioPlayer.getInstance().release();
        FileUtils.deleteFile(voiceFileName);
        resetRecordingUi();
        recordingElapsedSeconds = -1;
        voiceFileName = "";
    }

    /**
     * Cancels the timer, then stops and releases the recorder. Each field is set to null after
     * use, so a second call finds nothing left to release.
     */
    protected synchronized void releaseRecorder() {
        try {
            if (recordingTimer != null) {
                recordingTimer.cancel();
                recordingTimer = null;
            }

            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception ex) {
            Log2.error(logTag, "Exception in stopAudioTimer: " + ex.getMessage());
        }
    }

    /**
     * Formats seconds as mm:ss with localized digits; 125 gives "02:05", and 0 or a negative value
     * gives "00:00". Minutes are not wrapped, so 3600 gives "60:00".
     */
    protected String formatDuration(long seconds) {
        String textDuration;
        if (seconds > 0) {
            long minutes = seconds / 60;
            textDuration = (minutes < 10 ? ("0" + minutes) : minutes) + ":" +
                    (seconds % 60 < 10 ? ("0" + seconds % 60) : seconds % 60);
        } else {
            textDuration = "00:00";
        }
        textDuration = CalendarManager.getInstance().getTextHelper().localizeDigits(textDuration);
        return textDuration;
    }

    /**
     * Returns true as soon as one message is older than the configured delete-for-everyone limit
     * in seconds; for example, with a 3600 s limit, a message sent 3601 s ago counts as expired.
     */
    protected boolean hasExpiredMessage(SparseArray<Message2> messages) {
        boolean showSelfOnlyMessage = false;
        long messageTimeDifference;
        long now = System.currentTimeMillis();
        for (int i = 0; i < messages.size(); i++) {
            int position = messages.keyAt(i);
            Message2 m = messages.get(position);

            long secondsLimit = CommonUtils.getClientConfig(getContext()).getDeleteForEveryoneTime();
            messageTimeDifference = CommonUtils.getSecondsBetween(now, m.getTimestamp());
            if (messageTimeDifference > secondsLimit) {
                showSelfOnlyMessage = true;
                break;
            }
        }
        return showSelfOnlyMessage;
    }

    /**
     * Makes a single pass over the selection to find expiry, DELETE placeholders, own messages and
     * others' messages, then picks the confirmation text. The result is returned as a four-item
     * list whose order showDeleteDialog depends on.
     */
    protected ArrayList<Object> buildDeleteDialogInfo() {
        ArrayList<Object> dialogInfo = new ArrayList<>();
        int size = selectedMessages.size();
        boolean isOtherSelected = false;
        boolean isSystemMessageSelected = false;
        boolean hasExpiredMessage = false;
        boolean isMineSelected = false;

        long messageTime = System.currentTimeMillis();
        String firstUserName = "";
        // Iterate on the selected message to determine the dialog info
        for (int i = 0; i < selectedMessages.size(); i++) {
            int position = selectedMessages.keyAt(i);
            Message2 m = selectedMessages.get(position);
            if (!hasExpiredMessage) {
                long secondsLimit = CommonUtils.getClientConfig(getContext()).getDeleteForEveryoneTime();
                if (CommonUtils.getSecondsBetween(messageTime, m.getTimestamp()) > secondsLimit)
                    hasExpiredMessage = true;
            }

            if (!isSystemMessageSelected
                    && m.getType() == MessageType.DELETE)
                isSystemMessageSelected = true;

            if (!isMineSelected && m.isOutgoing()) {
                isMineSelected = true;
            }

            // Only the first incoming message is looked up, so the name used is that message's
            // sender, or "" when the contact is unknown.
            if (!isOtherSelected && !m.isOutgoing()) {
                Contact contact = currentUser.getContacts().getContact(m.getContactId());
                if (contact != null) {
                    firstUserName = contact.getName();
                }
                isOtherSelected = true;
            }
        }

        String alertMessage;
        // Determine the appropriate delete dialog message
        if (size > 1) {
            if (isMineSelected || isSystemMessageSelected || hasExpiredMessage) {
                alertMessage = getString(R.string.delete_multiple_mine_messages_confirmation);
            } else {
                if (isOtherSelected && !TextUtils.isEmpty(firstUserName))
                    alertMessage = String.format(getString(R.string.delete_multiple_others_messages_confirmation), "" + size, firstUserName);
                else
                    alertMessage = getString(R.string.delete_multiple_mine_messages_confirmation);
            }
        } else {
            if (isMineSelected || isSystemMessageSelected || hasExpiredMessage) {
                alertMessage = getString(R.string.delete_single_mine_message_confirmation);
            } else {
                if (isOtherSelected && !TextUtils.isEmpty(firstUserName))
                    alertMessage = String.format(getString(R.string.delete_single_others_message_confirmation), firstUserName);
                else
                    alertMessage = getString(R.string.delete_single_mine_message_confirmation);
            }
        }
        // The order must stay expired, message, system-selected, other-selected to match the casts
        // in showDeleteDialog.
        dialogInfo.add(hasExpiredMessage);
        dialogInfo.add(alertMessage);
        dialogInfo.add(isSystemMessageSelected);
        dialogInfo.add(isOtherSelected);
        return dialogInfo;
    }

    protected String getDeletedText(boolean itsMe) {
        return (itsMe) ? getString(R.string.self_delete_text)
                : getString(R.string.other_delete_text);
    }

    protected void clearSearchResults() {
        if (searchResults != null)
            searchResults.clear();
    }

    protected void setDrawableResource(ImageView imageView, int resource) {
        imageView.setImageDrawable(getResources().getDrawable(resource));
    }

    /**
     * Registers the same receiver for both sync actions; onDestroyView removes both registrations
     * with a single unregister call.
     */
    protected void registerSyncReceiver() {
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(syncReceiver, new IntentFilter("im.rivers.backend.broadcast.action.msg.sync.started"));

        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(syncReceiver, new IntentFilter("im.rivers.backend.broadcast.action.msg.sync.finished"));
    }

    protected void unregisterSyncReceiver() {
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(syncReceiver);
    }

    /**
     * Keeps the fragment flag and the adapter in step. Before the adapter exists, only the flag
     * changes.
     */
    protected void setReplyInProgress(boolean isInProgress) {
        isReplying = isInProgress;
        if (messageAdapter != null)
            messageAdapter.replyIsInProgressStatus(isReplying); //update status in adapter
    }

    /**
     * Refreshes the call UI, subscribes to call changes, becomes the presenter's listener, and
     * then starts loading on a background thread. Loading starts either around startMessageId or
     * from the normal start.
     */
    @Override
    public void onUserInitialized(UserSession user) {
        updateCallButton();
        updateOfflineBanner();
        refreshChatUi();
        user.getCallManager().addCallListener(callListener);
        chatPresenter.setListener(this);
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(startMessageId) && !TextUtils.isEmpty(channelId)) {
                    chatPresenter.loadAround(startMessageId, channelId);
                } else {
                    chatPresenter.start();
                }
            }
        });
    }

    /**
     * Empty text is ignored. Otherwise it runs on the main thread, fills the composer, swaps the
     * mic for the send button, hides the task button and opens the keyboard.
     */
    protected void setComposerText(final String text) {
        if (!TextUtils.isEmpty(text)) {
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    binding.chatScreenInput.setText(text);
                    binding.chatScreenSend.setVisibility(View.VISIBLE);
                    binding.micIcon.setVisibility(View.GONE);
                    binding.createTaskButton.hide();
                    binding.chatScreenInput.requestFocus();
                    KeyboardUtils.showKeyboard(getActivity());
                }
            });
        }
    }

    /**
     * Unselects every message in the adapter, empties selectedMessages and attaches swipe-to-reply
     * again. It does nothing when the list view is absent.
     */
    protected void clearSelection() {
        // Reset the selection state of the adapter, the list and the selected messages
        if (binding.messageList != null) {
            binding.chatScreenInput.requestFocus();
            messageAdapter.unSelectAllMessages(); //also inform holders about deselection
            binding.messageList.clearFocus();
            selectedMessages.clear();
            attachSwipeReply(binding.messageList); //enable reply swipe now that message is deselected
        }
    }

    private void bindSearchNavButtons() {
        binding.upImg.setOnClickListener(v -> onSearchPreviousClicked(v));
        binding.downImg.setOnClickListener(v -> onSearchNextClicked(v));
    }

    /**
     * Steps back to the previous hit when there are at least two hits, no load is running, and a
     * first result has been shown. The row of the current hit is unmarked before the load starts.
     */
    private void onSearchPreviousClicked(View v) {
        searchResults.setForward(false);
        if (searchResults.getTotalCount() > 1
                && !searchResults.isLoading()
                && searchResults.getCurrentIndex() != -1) {
            // Deselect the previous message
            setMessageSelected(binding.messageList.findViewHolderForAdapterPosition(searchResults.getSelectedPosition()), false);

            String searchCounter = binding.searchedMsgCount.getText().toString();
            int spaceIndex = searchCounter.indexOf(" ");
            // Reads the 1-based current result from the counter text written by
            // updateSearchNavigation, such as "3 of 12" giving 3. Any counter text that does not
            // start with a number followed by a space cannot be parsed here.
            int currentResult = Integer.parseInt(searchCounter.substring(0, spaceIndex).trim());
            if (currentResult > 1) {
                searchResults.setLoading(true);
                // Results are 0-based, so from "3 of 12" index 1 is loaded, which is the second
                // hit.
                chatPresenter.loadAround(searchResults.getResults().get(currentResult - 2).getMessageId(), searchResults.getResults().get(currentResult - 2).getTimeId());
            }
        }
    }

    /**
     * Steps forward under the same conditions as the previous arrow. Loading then continues in
     * addMessagesAndScroll, which advances the counter.
     */
    private void onSearchNextClicked(View v) {
        searchResults.setForward(true);
        if (searchResults.getTotalCount() > 1
                && !searchResults.isLoading()
                && searchResults.getCurrentIndex() != -1) {
            // Deselect the previous message
            setMessageSelected(binding.messageList.findViewHolderForAdapterPosition(searchResults.getSelectedPosition()), false);

            String searchCounter = binding.searchedMsgCount.getText().toString();
            int spaceIndex = searchCounter.indexOf(" ");
            int currentResult = Integer.parseInt(searchCounter.substring(0, spaceIndex).trim());
            if (currentResult < searchResults.getTotalCount()
                    && currentResult < searchResults.getResults().size()) {
                searchResults.setLoading(true);
                // From "3 of 12", index 3 is loaded, which is the fourth hit. The step is skipped
                // at the last total hit or at the end of the results loaded so far.
                chatPresenter.loadAround(searchResults.getResults().get(currentResult).getMessageId(), searchResults.getResults().get(currentResult).getTimeId());
            }

            // If it's near the end of the loaded results then load more results.
            if (searchResults.getLoadedCount() - currentResult < 10
                    && searchResults.getLoadedCount() < searchResults.getTotalCount()) {
                showSearchLoading();
                runSearch(false);
            }
        }
    }

    /**
     * Hides the search spinner. With no results, both arrows are disabled and dimmed and "no
     * results" is shown. Otherwise the counter and the arrow icons are set for the first hit or
     * for one step forward or back.
     */
    protected void updateSearchNavigation(boolean noResults) {
        hideSearchLoading();
        if (noResults) {
            binding.downImg.setEnabled(false);
            binding.upImg.setEnabled(false);
            binding.searchedMsgCount.setText(getString(R.string.no_results));

            setDrawableResource(binding.downImg, R.drawable.arrow_back_dark);
            setDrawableResource(binding.upImg, R.drawable.arrow_back_dark);
        } else {
            // The first hit starts the counter at "1 of N", and currentIndex moves from -1 to 0.
            // With a single hit both arrows are disabled; otherwise only down is highlighted.
            if (searchResults.getCurrentIndex() == -1) { //first search, show the first result
                binding.searchedMsgCount.setText(String.format("%s of %s", "1", searchResults.getTotalCount()));
                if (searchResults.getTotalCount() == 1) { //no other search item is left
                    binding.downImg.setEnabled(false);
                    binding.upImg.setEnabled(false);
                    setDrawableResource(binding.downImg, R.drawable.arrow_back_dark);
                    setDrawableResource(binding.upImg, R.drawable.arrow_back_dark);
                } else { //we still have other items in search list
                    binding.downImg.setEnabled(true);
                    binding.upImg.setEnabled(true);
                    setDrawableResource(binding.downImg, R.drawable.arrow_back_next_result);
                    setDrawableResource(binding.upImg, R.drawable.arrow_back_dark);
                }
                searchResults.setCurrentIndex(searchResults.getCurrentIndex() + 1);
            } else { //moving between search results
                String searchCounter = binding.searchedMsgCount.getText().toString();
                int spaceIndex = searchCounter.indexOf(" ");
                int currentResult = Integer.parseInt(searchCounter.substring(0, spaceIndex).trim());
                // Forward from "4 of 5" gives "5 of 5", where down dims. Backward from "2 of 5"
                // gives "1 of 5", where up dims. Between the ends both arrows are highlighted.
                if (searchResults.isForward()) { //next search result
                    binding.searchedMsgCount.setText(String.format("%s of %s", (currentResult + 1), searchResults.getTotalCount()));
                    if (currentResult + 1 == searchResults.getTotalCount()) { //next item is the final item
                        setDrawableResource(binding.downImg, R.drawable.arrow_back_dark);
                        setDrawableResource(binding.upImg, R.drawable.arrow_back_next_result);
                    } else {
                        setDrawableResource(binding.downImg, R.drawable.arrow_back_next_result);
                        setDrawableResource(binding.upImg, R.drawable.arrow_back_next_result);
                    }
                } else { //previous search result
                    binding.searchedMsgCount.setText(String.format("%s of %s", (currentResult - 1), searchResults.getTotalCount()));
                    if (currentResult - 1 == 1) { //previous item is the first item
                        setDrawableResource(binding.downImg, R.drawable.arrow_back_next_result);
                        setDrawableResource(binding.upImg, R.drawable.arrow_back_dark);
                    } else {
                        setDrawableResource(binding.downImg, R.drawable.arrow_back_next_result);
                        setDrawableResource(binding.upImg, R.drawable.arrow_back_next_result);
                    }
                }
            }
        }
    }

    /**
     * Queries of fewer than 3 characters are consumed without searching. A valid query disables
     * the arrows, clears the counter and the old results, and starts a new session with
     * runSearch(true).
     */
    protected boolean onSearchAction(String editText, int actionId) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (editText.length() < 3) return true;
            binding.downImg.setEnabled(false);
            binding.upImg.setEnabled(false);
            setDrawableResource(binding.downImg, R.drawable.arrow_back_dark);
            setDrawableResource(binding.upImg, R.drawable.arrow_back_dark);
            binding.searchedMsgCount.setText("");
            clearSearchResults();
            //clear search results when a new query is searched
            searchResults = new SearchSession();
            searchResults.setQuery(editText);
            showSearchLoading();
            runSearch(true);
            handled = true;
        }
        return handled;
    }

    /**
     * Back closes things in order: search mode, then the selection toolbar, then the attachment
     * popup, and finally returns to the roster when it is not already in the fragment manager.
     * Each step that applies consumes the press.
     */
    @Override
    public boolean handleBackPressed() {
        if (isSearchMode()) {
            exitSearchMode();
            KeyboardUtils.hideKeyboard(getActivity());
            if (searchResults != null && searchResults.getSelectedPosition() != -1)
                setMessageSelected(binding.messageList.findViewHolderForAdapterPosition(searchResults.getSelectedPosition()), false);
            clearSearchResults();
            return true;
        } else if (binding.messageActionToolbar.getRoot().getVisibility() == View.VISIBLE) {
            clearSelection();
            return true;
        } else if (AttachmentPopup.getInstance(getActivity()) != null
                && AttachmentPopup.getInstance(getActivity()).isShowing()) {
            AttachmentPopup.getInstance(getActivity()).hidePopup();
            return true;
        } else if (getFragmentManager() != null
                && NavigationManager.getActivity().getSupportFragmentManager()
                .findFragmentByTag(RosterFragment.class.getSimpleName()) == null) {
            NavigationManager.getInstance().clearBackStack();
            NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
            return true;
        }
        return false;
    }

    /**
     * Unregisters from sync, stops any recording, releases the player, closes the chat store for
     * this fragment and removes the call listener. Each step is guarded against a missing session,
     * store or call manager.
     */
    @Override
    public void onDestroyView() {
        unregisterSyncReceiver();
        releaseRecorder();
        AudioPlayer.getInstance().release();
        if (currentUser != null) {
            if (currentUser.getChatStore() != null) {
                currentUser.getChatStore().close(this);
            }
            if (currentUser.getCallManager() != null) {
                currentUser.getCallManager().removeCallListener(callListener);
            }
        }
        super.onDestroyView();
    }

    /**
     * Called after the adapter reports that everything has been unselected, so the subclass can
     * hide its selection UI.
     */
    protected abstract void onAllMessagesUnselected();

    protected abstract ImageView getCallButton();

    protected abstract void clearUnreadBadge();

    protected abstract void bindSearchBox();

    protected abstract void focusSearchBox();

    /**
     * Checked on resume, on selection and on back press to decide whether search state must be
     * restored or closed.
     */
    protected abstract boolean isSearchMode();

    protected abstract void bindCallButton();

    protected abstract void restoreSearchMode();

    /**
     * Called only by addDateSeparatorIfNeeded, when the list is empty or its last message is not
     * from today.
     */
    protected abstract void addDateSeparator();

    protected abstract void showSearchLoading();

    protected abstract void hideSearchLoading();

    protected abstract void exitSearchMode();

    protected abstract void updateSearchIcon();

    /**
     * No-op hook called whenever messages are added, before the list is shown.
     */
    protected void hideEmptyState() {
    }

    protected void showMessageList() {
    }

    /**
     * No-op hook called at the end of every add, update and search-scroll pass on the main thread.
     */
    protected void onMessagesChanged() {
    }

    protected void showEmptyState() {
    }

    /**
     * No-op hook called on user initialization and on every call state change.
     */
    protected void refreshChatUi() {
    }

    protected abstract void onStarredChanged();

    /**
     * Builds the placeholder that both delete paths store in place of a message; deleteForEveryone
     * also shows it in the list.
     */
    protected abstract Message2 createDeleteMessage(Message2 message2);

    /**
     * Identity by default. It is applied to reply previews, copied text and forwarded text.
     */
    protected String cleanMessageText(String text) {
        return text;
    }

    /**
     * Receives the newly selected message, the remaining one when one is left, or the message just
     * unselected when several remain.
     */
    protected abstract void updateSelectionTools(Message2 messageItem);

    protected abstract String getContactReplyText(Message2 message2);

    protected abstract String getContactCopyText(Message2 messageItem);

    protected abstract String getDocumentName(Message2 message);

    /**
     * Identity by default; applied to composer text just before it is sent as a reply, link or
     * plain message.
     */
    protected String prepareOutgoingText(String text) {
        return text;
    }

    protected abstract void enableMessageTools();

    protected abstract String getThumbnailUrl(Message2 messageItem);

    protected abstract String getLinkText(Message2 messageItem);

    protected abstract String getShareText(Message2 message2);

    /**
     * Used by swipe-to-reply, together with an empty-text check, to ignore deleted messages.
     */
    protected abstract boolean isDeletedMessage(Message2 message2);

    /**
     * Called with true for a new query from onSearchAction and with false when the next arrow
     * needs more loaded results.
     */
    protected abstract void runSearch(boolean isNewQuery);

    /**
     * Called with false after every send from the send button; it does nothing by default.
     */
    protected void onMessageSent(boolean value) {
    }

}
