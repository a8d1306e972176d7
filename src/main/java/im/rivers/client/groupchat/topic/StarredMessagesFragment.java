/*
 * Shows the starred messages of a group, or of a single topic when a topic id is set, in a paged
 * list with multi-select actions to forward, copy or un-star. Once the user session is
 * initialized, onUserInitialized picks the topic store or the group store, and setupMessageList
 * opens a cursor that loadMoreMessages reads one page at a time. Each row becomes a typed message,
 * with a date header placed ahead of it, and the scroll listener asks for further pages.
 * MessageAdapter selection callbacks fill selectedMessages, which the toolbar actions read and
 * clearSelection empties. The topic-or-group choice made by hasTopicId is repeated in loading,
 * un-starring, notifying and teardown.
 */
package im.rivers.client.groupchat.topic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.locale.LocaleHelper;
import im.rivers.backend.message.ChatEventListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ContactTopic;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.LinkPreviewMessage;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.backend.topic.ReplyTopic;
import im.rivers.backend.topic.TaskTopic;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.topic.TopicMessage;
import im.rivers.backend.topic.TopicReplyFile;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.MessageUtility;
import im.rivers.client.BaseActivity;
import im.rivers.client.R;
import im.rivers.client.binding.ChatInfoBindingBase;
import im.rivers.client.chat.ChatItemClickListener;
import im.rivers.client.chat.MessageAdapter;
import im.rivers.client.chat.MessageSelectListener;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.share.ForwardTargetFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.List;

public class StarredMessagesFragment extends BaseConnectionFragment implements ChatEventListener, UserInitializedListener, ChatItemClickListener, MessageSelectListener {

    private ChatInfoBindingBase binding;

    private String groupJid;
    private String topicId;
    private TopicChatManager topicStore;
    private UserSession session;
    private GroupManager groupStore;

    /**
     * Keyed by adapter position, so each entry points to the row that was selected. keyAt walks
     * the keys in ascending order. clearSelection empties it.
     */
    private SparseArray<im.rivers.backend.message.Message2> selectedMessages = new SparseArray<>();
    private LinearLayoutManager layoutManager;

    private int firstVisibleItem;
    private int lastVisibleItem;
    private int visibleCount;

    private Cursor cursor = null;
    private SQLiteDatabase database;
    /**
     * Previews of the date headers already inserted, so each day's header is added once per load.
     * setupMessageList resets it, so a reload rebuilds the headers.
     */
    private List<String> loadedIds = new ArrayList<>();
    /**
     * Rows read per page. setupMessageList lowers it to the cursor's row count when that is
     * smaller: with 12 starred rows it becomes 12 and keeps that value for later pages.
     */
    private int pageSize = 30;
    /**
     * Stops the scroll listener from starting a page load while one is running. loadMoreMessages
     * sets it back to true at its end.
     */
    private boolean canLoadMore = true;
    private MessageAdapter messageAdapter;

    /**
     * The ids are set directly on the fields rather than as arguments. onSaveInstanceState writes
     * them to the bundle and onCreate reads them back after recreation.
     */
    public static StarredMessagesFragment newInstance(String groupJid, String topicId) {
        StarredMessagesFragment fragment = new StarredMessagesFragment();
        fragment.groupJid = groupJid;
        fragment.topicId = topicId;
        return fragment;
    }

    /**
     * With no topic id, hasTopicId is false, so loading, un-starring and listening all go through
     * the group store.
     */
    public static StarredMessagesFragment newInstanceForGroup(String group) {
        StarredMessagesFragment fragment = new StarredMessagesFragment();
        fragment.groupJid = group;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString("group_Jid");
            topicId = savedInstanceState.getString("topic_id");
        }
        // get the database
        database = DatabaseHelper.getInstance(getActivity().getApplicationContext()).getWritableDatabase();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.topic_starred_message_fragment, container, false);

        session = SessionManager2.getInstance().getSession();
        // Setup needs the session's group chat manager, so it runs now if the session is ready, or
        // later through onUserInitialized.
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBackButton();
        // registerConnectionReceiver and unregisterConnectionReceiver only attach the cancel and
        // un-star click listeners. They do no receiver work.
        registerConnectionReceiver();
        unregisterConnectionReceiver();
        setupMenuButton();
        forwardSelectedMessages();
        copySelectedMessage();
    }

    private void forwardSelectedMessages() {
        binding.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is copied into a list in ascending position order before it is
                // handed to the forward screen. The selection is then cleared.
                List<im.rivers.backend.message.Message2> messages = new ArrayList<>();
                for (int i = 0; i < selectedMessages.size(); i++) {
                    int key = selectedMessages.keyAt(i);
                    messages.add(selectedMessages.get(key));
                }
                ForwardTargetFragment forwardTargetFragment = ForwardTargetFragment.addMessageItems(messages);
                NavigationManager.getInstance().addFragment(forwardTargetFragment, true);
                clearSelection();
            }
        });
    }

    private void copySelectedMessage() {
        binding.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateSelectionTitle shows the copy button only for a single selected TEXT, LINK
                // or CONTACT message, so the first key is the only one.
                int key = selectedMessages.keyAt(0);
                TopicMessage topicMessage = (TopicMessage) selectedMessages.get(key);

                String message = topicMessage.getPreview();

                // A contact copies its address and a link copies its actual text. Every other type
                // copies its preview.
                if (topicMessage.getType() == MessageType.CONTACT) {
                    ContactTopic contactTopic = (ContactTopic) topicMessage;
                    message = contactTopic.getFromAddress();
                } else if (topicMessage.getType() == MessageType.LINK) {
                    LinkPreviewMessage linkPreviewMessage = (LinkPreviewMessage) topicMessage;
                    message = linkPreviewMessage.getLinkPreview().getActualText();
                }
                // The clipboard service needs the activity. Without one, nothing is copied and the
                // selection stays.
                if (getActivity() == null)
                    return;
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", message);
                clipboard.setPrimaryClip(clip);
                clearSelection();
            }
        });
    }

    private void setupBackButton() {
        binding.backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        getActivity().onBackPressed();
    }

    private void registerConnectionReceiver() {
        binding.cancelButton.setOnClickListener(v -> onClearClicked(v));

    }

    private void onClearClicked(View view) {
        clearSelection();
    }


    private void unregisterConnectionReceiver() {
        binding.unStarButton.setOnClickListener(v -> onDeleteClicked(v));
    }

    // un-stars every selected message and removes it from the list
    private void onDeleteClicked(View view) {
        // Each selected message is marked unarchived and removed from the adapter. It is then
        // persisted through the topic store (starred flag plus meta) or, in group mode, saved
        // through the group store.
        int size = selectedMessages.size();
        for (int i = 0; i < size; i++) {
            int key = selectedMessages.keyAt(i);
            im.rivers.backend.message.Message2 message = selectedMessages.get(key);
            message.setArchived(false);
            messageAdapter.remove(message);
            if (hasTopicId(topicId)) {
                topicStore.updateStarred(message);
                topicStore.updateMeta(message);
            } else {
                groupStore.saveMessage(message);
            }
        }
        // clearSelection also updates the empty view and notifies both stores' listeners, so other
        // screens pick up the change.
        clearSelection();
    }


    private void setupMenuButton() {
        binding.moreIcon.setOnClickListener(v -> showStarMenu(v));
    }

    private void showStarMenu(View v) {
        PopupMenu starPopup = new PopupMenu(getActivity(), v);
        starPopup.getMenuInflater().inflate(R.menu.star_message_menu, starPopup.getMenu());
        MenuItem unStarButton = starPopup.getMenu().findItem(R.id.un_star);

        starPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.un_star) {
                    // The topic path un-stars all adapter items and then deletes them through the
                    // topic store. The group path only un-stars them.
                    if (hasTopicId(topicId)) {
                        topicStore.unstarMessages(messageAdapter.getMessageItems(), groupJid, topicId);
                        topicStore.deleteMessages(messageAdapter.getMessageItems());
                    } else {
                        groupStore.unstarMessages(messageAdapter.getMessageItems(), groupJid);
                    }
                    // removing messages from starred messages screen
                    messageAdapter.removeAllItems();
                    clearSelection();
                }

                return true;
            }
        });
        starPopup.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads.
        outState.putString("group_Jid", this.groupJid);
        outState.putString("topic_id", this.topicId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUserInitialized(UserSession session) {
        // groupStore is set in both modes because clearSelection notifies its listeners even when
        // a topic id is present.
        groupStore = session.getGroupChatManager().getCurrentGroup();
        // Only group mode listens for message events. onSingleEvent then rebuilds the list, and
        // onDestroyView removes the listener under the same condition.
        if (!hasTopicId(topicId))
            groupStore.addMessageListener(this);

        if (hasTopicId(topicId))
            topicStore = session.getGroupChatManager().getCurrentGroup().getActiveSession();

        setupMessageList(session);
        setupScrollListener();

    }

    private void setupMessageList(UserSession session) {
        loadedIds = new ArrayList<>();
        messageAdapter = new MessageAdapter((BaseActivity) getActivity());
        messageAdapter.setMessageSelectListener(this);
        //handle item click
        messageAdapter.setChatItemClickListener(this::onChatItemClick);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        binding.topicList.setLayoutManager(layoutManager);
        binding.topicList.setAdapter(messageAdapter);

        // A reload from onSingleEvent replaces the cursor, so the old one is closed first.
        if (cursor != null)
            cursor.close();
        if (!hasTopicId(topicId))
            cursor = session.getGroupChatManager().getCurrentGroup().getMessageCursor();
        else
            cursor = session.getGroupChatManager().getCurrentGroup().getActiveSession().loadMessages();

        int count = cursor != null ? cursor.getCount() : 0;
        if (cursor != null && count > 0) {
            // Caps the page at the row count. With 30 rows per page and 45 rows, the first page is
            // 30 and the second stops early at 15 when the cursor runs out.
            pageSize = count > pageSize ? pageSize : count;
            loadMoreMessages();
        }

        updateMenuVisibility();
    }

    private boolean hasTopicId(String topicId) {
        return !TextUtils.isEmpty(topicId);
    }


    private void loadMoreMessages() {
        List loadedMessages = new ArrayList<>();
        // The new items are appended after the current ones. With 31 items already present and 20
        // new ones, the insert is reported for positions 31 to 50.
        int startPos = messageAdapter.getMessageItems().size();
        for (int i = 0; i < pageSize; i++) {
            // An exhausted cursor ends the page early, so the last page can be shorter than
            // pageSize.
            if (!cursor.moveToNext())
                break;

            TopicMessage topicMessage = MessageUtility.messageFromCursor(cursor);
            // timestamp not added to every chat message  view holder
            TopicMessage dateMessage = CommonUtils.createDateConversationMessage(topicMessage.getTimestamp(), -1L, groupJid, "");
            // The header's preview serves as its key. Two messages from the same day share one
            // header, and a null header is skipped.
            if (dateMessage != null && !loadedIds.contains(dateMessage.getPreview())) {
                loadedMessages.add(dateMessage);
                loadedIds.add(dateMessage.getPreview());
            }
            // A row with text is shown as a reply topic or, failing that, as a reply file. If both
            // lookups return null, nothing is added for that row.
            if (!TextUtils.isEmpty(topicMessage.getText())) {
                ReplyTopic replyTopic = MessageUtility.loadGroupMessage(database, groupJid, topicMessage.getTopicId(), topicMessage);
                if (replyTopic != null)
                    loadedMessages.add(replyTopic);
                else {
                    TopicReplyFile replyFile = MessageUtility.loadGroupFileMessage(database, groupJid, topicMessage.getTopicId(), topicMessage);
                    if (replyFile != null)
                        loadedMessages.add(replyFile);
                }
            } else if (topicMessage.getType() == MessageType.VIDEO || topicMessage.getType() == MessageType.IMAGE || topicMessage.getType() == MessageType.DOCUMENT || topicMessage.getType() == MessageType.VOICE) {
                // creating media message type
                MediaMessage mediaMessage = MessageUtility.loadFirstMediaMessage(database, topicMessage);
                if (mediaMessage != null)
                    loadedMessages.add(mediaMessage);
            } else if (topicMessage.getType() == MessageType.TASK) {
                TaskTopic taskTopic = MessageUtility.createTaskMessage(topicMessage);
                if (taskTopic != null)
                    loadedMessages.add(taskTopic);
            } else if (topicMessage.getType() == MessageType.CONTACT) {
                ContactTopic contactMessage = MessageUtility.createContactMessage(topicMessage);
                if (contactMessage != null)
                    loadedMessages.add(contactMessage);
            } else if (topicMessage.getType() == MessageType.LINK) {
                LinkPreviewMessage linkMessage = MessageUtility.createLinkMessage(topicMessage);
                if (linkMessage != null)
                    loadedMessages.add(linkMessage);
            } else {
                // Types without a special wrapper are shown as read from the cursor.
                loadedMessages.add(topicMessage);
            }
        }

        messageAdapter.getMessageItems().addAll(loadedMessages);
        messageAdapter.notifyItemRangeInserted(startPos, loadedMessages.size());
        // Re-enables the scroll trigger even when the page came back empty.
        canLoadMore = true;
    }

    private void setupScrollListener() {
        binding.topicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int x, int y) {
                // Only downward scrolls can start a load.
                if (y > 0) { // check for scroll down
                    firstVisibleItem = layoutManager.getChildCount();
                    lastVisibleItem = layoutManager.getItemCount();
                    visibleCount = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // Loads when child count plus the first visible position reaches the item
                        // count. For example, 10 children with position 20 first visible and 30
                        // items gives 30 ≥ 30, so the next page loads.
                        if ((firstVisibleItem + visibleCount) >= lastVisibleItem) {
                            canLoadMore = false;
                            loadMoreMessages();
                        }
                    }
                }

            }
        });
    }

    private void updateMenuVisibility() {
        // Needs more than one item. A date header with a single message counts as two, so the menu
        // shows and the empty view hides.
        if (messageAdapter.getMessageItems().size() > 1) {
            binding.emptyView.setVisibility(View.GONE);
            binding.moreIcon.setVisibility(View.VISIBLE);
        } else {
            binding.moreIcon.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessageSelected(im.rivers.backend.message.Message2 message, int position) {
        if (message == null) {
            return;
        }
        // The holder is null for rows that are not laid out. setItemHighlighted then does nothing,
        // and the selection is still recorded.
        setItemHighlighted(binding.topicList.findViewHolderForAdapterPosition(position), true);
        selectedMessages.put(position, message);
        binding.toolbarWithoutMessageAction.setVisibility(View.GONE);
        binding.toolbarWithMessageAction.setVisibility(View.VISIBLE);
        // Switching to the action toolbar re-attaches the cancel button's listener.
        registerConnectionReceiver();
        updateSelectionTitle(message);
    }

    @Override
    public void onMessageUnSelected(im.rivers.backend.message.Message2 message, int position) {
        setItemHighlighted(binding.topicList.findViewHolderForAdapterPosition(position), false);

        // With no selection left, selection mode ends. With one left, the title is based on that
        // remaining message, so the copy button matches its type.
        selectedMessages.delete(position);
        if (selectedMessages.size() == 0) {
            clearSelection();
        } else if (selectedMessages.size() == 1) {
            updateSelectionTitle((TopicMessage) selectedMessages.get(selectedMessages.keyAt(0)));
        } else {
            updateSelectionTitle(message);
        }
    }

    @Override
    public void onRepliedTapped(int position) {

    }

    @Override
    public void onMessageSelectionStartedStatusChanged(boolean isStarted) {

    }

    @Override
    public void onMessageUnSelectAll(SparseBooleanArray selectedMessages) {
        //make sure previous selected item color change when clear selection
        for (int i = 0; i < selectedMessages.size(); i++) {
            final int key = selectedMessages.keyAt(i);
            // The keys are adapter positions. Rows off screen have no holder and are skipped.
            setItemHighlighted(binding.topicList.findViewHolderForAdapterPosition(key), false);
        }
        showDefaultToolbar();
    }

    private void showDefaultToolbar() {
        binding.toolbarWithoutMessageAction.setVisibility(View.VISIBLE);
        binding.toolbarWithMessageAction.setVisibility(View.GONE);

    }

    private void setItemHighlighted(RecyclerView.ViewHolder holder, boolean highlighted) {
        if (holder == null) {
            return;
        }
        if (highlighted) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selected_message));
        } else {
            // 0 is a fully transparent color, which removes the highlight.
            holder.itemView.setBackgroundColor(0);
        }
    }


    private void updateSelectionTitle(im.rivers.backend.message.Message2 message) {
        LocaleHelper helper = CalendarManager.getInstance().getTextHelper();

        // Shows the selection count in locale digits.
        binding.selectedMessages.setText(helper.localizeDigits(selectedMessages.size()));
        // Copy is offered only for a single TEXT, LINK or CONTACT message, which is what
        // copySelectedMessage handles.
        if (selectedMessages.size() > 1) {
            binding.copyButton.setVisibility(View.GONE);
        } else {
            if (message.getType() == MessageType.TEXT || message.getType() == MessageType.LINK || message.getType() == MessageType.CONTACT) {
                binding.copyButton.setVisibility(View.VISIBLE);
            } else {
                binding.copyButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        // While the action toolbar is visible, back clears the selection and the press is
        // consumed. Otherwise it returns false and the press is left unhandled here.
        if (binding.toolbarWithMessageAction.getVisibility() == View.VISIBLE) {
            clearSelection();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the cursor and, in group mode, drops the listener that onUserInitialized added.
        if (cursor != null)
            cursor.close();
        if (!hasTopicId(topicId) && groupStore != null)
            groupStore.removeMessageListener(this);

        super.onDestroyView();
    }

    private void clearSelection() {
        // The adapter's selection state and highlights are reset before the map, so both stay in
        // step.
        if (binding.topicList != null) {
            messageAdapter.unSelectAllMessages();
            selectedMessages.clear();
            binding.topicList.clearFocus();
        }
        updateMenuVisibility();
        // Topic listeners are notified only in topic mode. The group's listeners are notified
        // every time.
        if (hasTopicId(topicId))
            topicStore.notifyEventListeners(groupJid, topicId);
        groupStore.notifyMessageListeners(groupJid);
    }

    @Override
    public void onChatItemClick(im.rivers.backend.message.Message2 message) {
        // Message is cast to TopicMessage to read its topic id, then that topic is opened with the
        // message's address and display name.
        NavigationManager.getInstance().openTopic(groupJid, ((TopicMessage) message).getTopicId(), message.getAddress(), message.getDisplayName());
    }

    @Override
    public void onSingleEvent(String messageId) {
        // Any message event rebuilds the list from a fresh cursor. This is skipped until a session
        // is known.
        if (session != null)
            setupMessageList(session);
    }
}
