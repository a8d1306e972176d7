/*
 * Connects one topic inside a group chat to local SQLite storage, the XMPP connection and the
 * shared group chat manager. It supplies the topic-specific hooks that the ChatMessageManager base
 * class calls to query, fetch, sync, store and show messages. A background job started from the
 * constructor fills the member map; that map is guarded by its own monitor and copied before it is
 * handed to TopicObserver callbacks, and chatListeners is likewise its own lock for registration
 * and for every notification loop. Outgoing text, files, links, contacts and replies are built
 * here or passed to the group chat manager, and receipts are written per member and refreshed from
 * the server on demand. Edit, close and member-delete IQs go out only while the connection is
 * authenticated, and reset clears members, observers and the receipts listener after the base
 * state.
 */
package im.rivers.backend.topic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Resources2;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.chat.ChatMessageManager;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.groupchat.MemberItem;
import im.rivers.backend.groupchat.MembersRequestStanza;
import im.rivers.backend.groupchat.TopicDeleteIQ;
import im.rivers.backend.groupchat.TopicEditIQ;
import im.rivers.backend.groupchat.TopicMemberDeleteIQ;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.ChatEventListener;
import im.rivers.backend.message.DeleteState;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.ReadState;
import im.rivers.backend.messageSync.ReceiptSyncResponse;
import im.rivers.backend.messageSync.SyncMessage;
import im.rivers.backend.messageSync.SyncReceiptItem;
import im.rivers.backend.messageSync.BaseSyncResponse;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.storage.GroupMemberDao;
import im.rivers.backend.storage.ReplyTopicFileStore;
import im.rivers.backend.storage.ReplyTopicMessageStore;
import im.rivers.backend.storage.RiverGroupDao;
import im.rivers.backend.storage.TopicFileTable;
import im.rivers.backend.storage.TopicMemberTable;
import im.rivers.backend.storage.TopicMessageStore;
import im.rivers.backend.storage.TopicReceiptTable;
import im.rivers.backend.storage.TopicTable;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.util.MessageUtility;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;

import im.rivers.backend.model.FilePayLoad;
import im.rivers.backend.model.LinkInfo;
import im.rivers.backend.model.LinkPreviewPayload;
import im.rivers.backend.model.OriginalContactMessageInfo;
import im.rivers.backend.model.OriginalDocumentMessageInfo;
import im.rivers.backend.model.OriginalImageMessageInfo;
import im.rivers.backend.model.OriginalMessageInfo;
import im.rivers.backend.model.OriginalTaskMessageInfo;
import im.rivers.backend.model.OriginalTextMessageInfo;
import im.rivers.backend.model.OriginalVideoMessageInfo;
import im.rivers.backend.model.ReplyContactMessageBody;
import im.rivers.backend.model.ReplyDocumentMessageBody;
import im.rivers.backend.model.ReplyImageMessageBody;
import im.rivers.backend.model.ReplyMessageBody;
import im.rivers.backend.model.ReplyTaskMessageBody;
import im.rivers.backend.model.ReplyTextMessageBody;
import im.rivers.backend.model.ReplyVideoMessageBody;
import im.rivers.backend.model.ReplyVoiceMessageBody;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * Extends ChatMessageManager, which supplies store, database, connection, messages and reachedEnd;
 * these are used here without being declared in this class.
 */
public class TopicChatManager extends ChatMessageManager {
    /**
     * Log tag passed to every Log2 call in this class.
     */
    private static final String TAG = "ai";
    /**
     * Enclosing group session; its getTopicId() is the group half of every storage key and jid
     * built here, paired with this class's getTopicId() for the topic half.
     */
    private final Topic session;
    /**
     * Topic record; its getMessageId() is the topic id, and its draft, visibility, owner flag,
     * deleted flag and last-message fields are read and written through it.
     */
    private final im.rivers.backend.topic.Message2 topicData;
    /**
     * Members keyed by contact jid, as addMembers stores them; every read and write synchronizes
     * on this map, and callers only ever receive copies of it.
     */
    private Map<String, ContactRecipient> members = new HashMap<>();
    /**
     * Observers for topic events; the list itself is the lock for add, remove and every
     * notification loop, so registration cannot change it while a loop is running.
     */
    private List<TopicObserver> chatListeners = new ArrayList<>();
    /**
     * Last callback set by requestMembers or removeAndSetCallback; each new request replaces the
     * previous one, and getTopicCallback exposes whichever is current.
     */
    private Callback topicCallback;
    /**
     * Listener from the latest getReceipts call; fetchReceiptStatus reads this field when the
     * server answers, so a later getReceipts or clearReceiptsListener changes who hears that
     * answer.
     */
    private ReceiptCallback receiptsListener;
    /**
     * Pair-event listeners; add, remove and notify on this list take no lock, unlike members and
     * chatListeners.
     */
    private ArrayList<ChatEventListener> eventListeners = new ArrayList<>();

    /**
     * The connection and database go to the base class first because loadMembers reads database;
     * the member load then runs in the background, so members can still be empty when the
     * constructor returns.
     */
    TopicChatManager(AbstractXMPPConnection abstractXMPPConnection, im.rivers.backend.topic.Message2 topicData,
                     SQLiteDatabase sqLiteDatabase, Topic session) {
        super(abstractXMPPConnection, sqLiteDatabase);
        this.topicData = topicData;
        this.session = session;
        loadMembers();
    }

    private void loadMembers() {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                // The whole load runs under the members lock, so getMembers, addMembers and
                // removeMembers on other threads wait until the loaded rows are in the map.
                synchronized (members) {
                    // System topics take their members from the group's non-guest members; any
                    // other topic reads its own member table and also asks the group chat manager
                    // to fetch topic members, passing false as the last argument.
                    if (topicData.isSystemTopicOne() || topicData.isSystemTopicTwo()) {
                        Map<String, ContactRecipient> data = GroupMemberDao.getNonGuestMemberMap(
                                database,
                                session.getTopicId(), getTopicId());
                        // putAll merges into whatever is already in the map, so a jid that was
                        // added earlier is overwritten by the loaded row for the same jid.
                        members.putAll(data);
                    } else {
                        members.putAll(TopicMemberTable.queryMembersByTopic(database,
                                session.getTopicId(),
                                getTopicId()));
                        store.getGroupChatManager().fetchTopicMembers(topicData.getMessageId(),
                                topicData.getContactKey(), false);
                    }
                }
                // Observers get a snapshot taken under the members lock and are notified after it
                // is released. Nothing is sent when no members were found.
                List<ContactRecipient> snapshot = getMembers();
                if (!snapshot.isEmpty()) {
                    notifyMembersAdded(snapshot);
                }

            }
        };
        // Runs off the calling thread and returns nothing; observers learn of the loaded members
        // only through onRecipientsLoaded.
        TaskExecutor.getInstance().runInBackground(job);
    }

    @Override
    public void start() {
        // Hidden topics load nothing at start. While the group chat manager reports a sync in
        // progress for this topic jid, the base class loads older pages; otherwise it loads the
        // latest ones.
        if (topicData.isVisible()) {
            if (store.getGroupChatManager().isSyncing(getTopicJid())) {
                loadOlder();
            } else {
                loadLatest();
            }
        }
    }


    @Override
    protected List<Message2> queryMessages(long timestamp, int limit) {
        // Local page for this topic relative to timestamp, at most limit rows; the direction and
        // order of the rows are decided by TopicMessageStore.
        return TopicMessageStore.getMessages(database,
                session.getTopicId(),
                topicData.getMessageId(),
                timestamp,
                limit);
    }

    @Override
    protected Message2 queryLatestMessage() {
        return TopicMessageStore.getLatestMessage(database,
                session.getTopicId(),
                getTopicId());
    }

    @Override
    protected void fetchFromServer(Message2 from, BaseApiListener l) {
        // The anchor sent to the server is from's getDisplayName(), and only while reachedEnd is
        // false and from is non-null; for example, a first load with from == null, or any load
        // after reachedEnd is set, requests with a null anchor.
        String id = !this.reachedEnd && from != null ? from.getDisplayName() : null;
        this.store.getMessageSync().loadTopicMessagesRange(this.session.getTopicId(),
                this.getTopicId(), id, l);
    }

    @Override
    protected void requestOlder(String messageId, BaseApiListener listener) {
        // topicData.getMessageId() is the same value getTopicId() returns, so the before, around
        // and after requests all address the same group and topic pair.
        store.getMessageSync().loadTopicMessagesBefore(session.getTopicId(), topicData.getMessageId(), messageId,
                listener);
    }

    @Override
    protected void requestAround(String messageId, BaseApiListener listener) {
        store.getMessageSync().loadTopicMessagesAround(session.getTopicId(), getTopicId(), messageId,
                listener);
    }

    @Override
    protected void requestNewer(String messageId, BaseApiListener listener) {
        store.getMessageSync().loadTopicMessagesAfter(session.getTopicId(), getTopicId(),
                messageId, listener);
    }

    /**
     * beginUpdate and clearCurrent bracket a sync: the first marks this topic jid as syncing in
     * the group chat manager, which start() reads through isSyncing, and the second clears that
     * mark.
     */
    @Override
    protected void beginUpdate() {
        store.getGroupChatManager().startSync(getTopicJid());
    }

    @Override
    protected void clearCurrent() {
        store.getGroupChatManager().finishSync(getTopicJid());
    }

    @Override
    protected SyncMessage[] extractSyncMessages(BaseSyncResponse response) {
        // Topic sync responses are expected to be ReceiptSyncResponse; any other type fails with
        // ClassCastException here and in parseResponse.
        return ((ReceiptSyncResponse) response).getRecords();
    }

    @Override
    protected BaseSyncResponse parseResponse(Object response) {
        return (ReceiptSyncResponse) response;
    }

    @Override
    protected Message2 createMessage(SyncMessage data, boolean isSender,
                                     ReplyMessageBody replyMessageBody) {
        // Builds a group message row from server data. The sender flag and the reply body come
        // from the caller, and data.getTopicId() and getTopicId() are both passed on.
        return MessageUtility.buildGroupMessageItem(session.getTopicId(),
                getTopicId(), data.getSenderName(),
                data.getMessageId(), data.getBody(), data.getTimestamp(),
                data.getTopicId(), isSender, replyMessageBody,
                data.getType(), SessionManager2.getInstance().getContext(), database);
    }

    @Override
    protected void decodeReplyText(Message2 message) {
        // Only ReplyTopic messages are touched, and their subject is URL-decoded as UTF-8 in
        // place, so a plus sign becomes a space and %XX escapes become characters. Empty subjects
        // are left as they are, and a malformed escape is logged and leaves the subject unchanged.
        if (message instanceof ReplyTopic) {
            String replyText = ((ReplyTopic) message).getSubject();
            try {
                if (!TextUtils.isEmpty(replyText)) {
                    String decodedText = URLDecoder.decode(replyText, "utf-8");
                    ((ReplyTopic) message).setSubject(decodedText);
                }
            } catch (Exception e) {
                Log2.error(TAG, "Exception in updateBodyOfReplyMessage  " + replyText);
            }
        }
    }

    @Override
    protected void persistMessage(Message2 message) {
        // Storage of every message for this manager goes through the shared group-message helper
        // rather than TopicMessageStore directly.
        MessageUtility.saveGroupMessage(message, database);
    }

    @Override
    protected Message2 queryMessage(String messageId) {
        return TopicMessageStore.getMessageById(database, messageId);
    }

    @Override
    protected void updateSyncState(Message2 message) {
        // Expects a TopicMessage; any other Message2 fails the cast before storage is touched.
        TopicMessageStore.updateSyncState(database, (TopicMessage) message);
    }

    @Override
    protected List<Message2> queryAfter(long timestamp, int limit) {
        // Rows newer than timestamp for this topic, at most limit of them, as TopicMessageStore
        // returns them.
        List<Message2> data = TopicMessageStore.getMessagesAfter(database,
                session.getTopicId(),
                getTopicId(),
                timestamp,
                limit);
        return data;
    }

    @Override
    protected List<Message2> listUnread() {
        // Unread rows for this topic as TopicMessageStore defines them; the base class decides
        // what to do with them.
        return TopicMessageStore.getUnreadMessages(database, session.getTopicId(),
                topicData.getMessageId());
    }

    @Override
    protected void storeDeletedMessage(Message2 message) {
        // Rewrites the stored row with DELETE_FROM_SYNC, the same state storeMessages uses to drop
        // rows from a fetched page.
        TopicMessageStore.updateMessageContent(database, (TopicMessage) message,
                DeleteState.DELETE_FROM_SYNC);
    }

    @Override
    protected void applyToMessage(Message2 message, SyncMessage data) {
        // Every sync item for a topic is treated as a SyncReceiptItem; a read receipt only marks
        // the message READ_ACKNOWLEDGED and sends nothing.
        SyncReceiptItem receiptItem = (SyncReceiptItem) data;
        if (receiptItem.isReadReceipt()) {
            message.setReadState(ReadState.READ_ACKNOWLEDGED);
        } else {
            // A read receipt goes back to the topic only for items that are not delivery receipts,
            // and only while the session's unread count is below the client config's read receipt
            // limit; with a limit of 50, 49 unread sends it and 50 skips it.
            if (!receiptItem.isDeliveryReceipt()
                    && session.getUnreadCount() < CommonUtils.getClientConfig(
                    SessionManager2.getInstance().getContext()).getReadReceiptLimit()) {
                // The receipt target is the full jid built from the group id and this topic id,
                // sent as a groupchat receipt over the base connection.
                org.jxmpp.jid.EntityFullJid ownerJid = CommonUtils.toFullJid(
                        CommonUtils.buildFullJid(session.getTopicId(), getTopicId()));
                store.getGroupChatManager().sendReadReceipt(ownerJid, Message.Type.groupchat,
                        data.getMessageId(),
                        connection);
            }
            // Delivery receipts and the other non-read items both end here: the message is set to
            // READ and passed to markAsRead whether or not a receipt was sent.
            message.setReadState(ReadState.READ);
            markAsRead(message);
        }
    }

    @Override
    protected void applySyncStatus(Message2 message,
                                   SyncMessage data) {
        // Base handling runs first. Then one receipt row is inserted per topic member listed on
        // the item, keyed by the message address; a missing or empty list only logs and inserts
        // nothing.
        super.applySyncStatus(message, data);
        SyncReceiptItem receiptItem = (SyncReceiptItem) data;
        if (receiptItem.getTopics() != null && receiptItem.getTopics().length > 0) {
            insertReceipts(message.getAddress(), receiptItem.getTopics());
        } else {
            Log2.error(TAG, "Server sending null topic members for Message with message id : " + message.getAddress());
        }
    }

    /** Our message reached the server: one receipt row per member, which the server's records mark delivered or read. */
    void insertMemberReceipts(String id) {
        // The key set is copied into an array under the members lock, so the rows match the
        // membership at that moment even if members change afterwards.
        synchronized (members) {
            insertReceipts(id, members.keySet().toArray(new String[0]));
        }
    }

    /**
     * Builds one MessageRecord per entry and skips the entry equal to store.getUsername(), so the
     * sender gets no receipt row for its own message; entries {me, a, b} give two rows, for a and
     * b, all keyed by id.
     */
    private void insertReceipts(final String id, final String[] receipts) {
        List<MessageRecord> records = new ArrayList<>();

        for (String receipt : receipts) {
            String senderId = receipt;
            if (!store.getUsername().equals(senderId)) {
                MessageRecord record = new MessageRecord();
                record.setMessageId(id);
                record.setSenderId(senderId);
                records.add(record);
            }

        }
        TopicReceiptTable.insertReceiptsAsync(database,
                records,
                session.getTopicId(),
                getTopicId());
    }

    /**
     * Walks the fetched page once: each kept row is replaced in place by its richer typed form,
     * registered in messages and preceded by a date row when a new day starts. The return value is
     * true when checkState is set and any kept row is not visible.
     */
    @Override
    protected boolean storeMessages(List<Message2> fetched, boolean checkState) {

        // Rows to drop are delete markers in the pending or sync state and any address already in
        // messages. They stay in the list during the loop so indexes remain valid, and are removed
        // together at the end.
        List<Message2> deletd = new ArrayList<>();
        // toSave is the same list object as fetched, so the replacements and date rows added here
        // are what the caller ends up with.
        List<Message2> toSave = fetched;
        boolean outdated = false;
        // size grows with each inserted date row, so the loop still reaches the last original row.
        int size = toSave.size();

        Message2 prevKept = null;
        for (int i = 0; i < size; i++) {
            TopicMessage msg = (TopicMessage) toSave.get(i);
            // getDeleteState() is checked for null before getCode() is read, so delete markers
            // without a state are kept and reach the DELETE branch below.
            if ((msg.getType() == MessageType.DELETE && msg.getDeleteState() != null
                    && ((msg.getDeleteState().getCode() == DeleteState.DELETE_ME_PENDING.getCode())
                    || msg.getDeleteState().getCode() == DeleteState.DELETE_FROM_SYNC.getCode())) || messages.containsKey(msg.getAddress())) {
                deletd.add(msg);
                continue;
            }
            // One invisible kept row is enough to mark the page outdated; dropped rows never set
            // it because they were skipped above.
            if (checkState && !msg.isVisible()) {
                outdated = true;
            }
            // Non-delete rows with text are tried as a text reply and then as a file reply. If
            // neither loads, the row stays as it is in the list and is not registered in messages.
            if (msg.getType() != MessageType.DELETE && !TextUtils.isEmpty(msg.getText())) {
                ReplyTopic replyMessage = MessageUtility.loadGroupMessage(database,
                        session.getTopicId(), getTopicId(), msg);
                if (replyMessage != null) {
                    // Removing and then adding at the same index replaces the row without shifting
                    // any later row.
                    toSave.remove(i);
                    toSave.add(i, replyMessage);
                    messages.put(replyMessage.getAddress(), replyMessage);
                } else {
                    TopicReplyFile replyFileMessage = MessageUtility.loadGroupFileMessage(database,
                            session.getTopicId(), getTopicId(),
                            msg);
                    if (replyFileMessage != null) {
                        toSave.remove(i);
                        toSave.add(i, replyFileMessage);
                        messages.put(replyFileMessage.getAddress(), replyFileMessage);
                    }
                }
            } else if (msg.getType() == MessageType.VIDEO
                    || msg.getType() == MessageType.IMAGE
                    || msg.getType() == MessageType.DOCUMENT
                    || msg.getType() == MessageType.VOICE) {
                MediaMessage media = MessageUtility.loadFirstMediaMessage(database, msg);
                if (media != null) {
                    toSave.remove(i);
                    toSave.add(i, media);
                    messages.put(media.getAddress(), media);
                }
            } else if (msg.getType() == MessageType.TASK) {
                // Tasks, contacts and links are rebuilt from the row itself by MessageUtility, and
                // a null result leaves the original row in place and unregistered.
                TaskTopic task = MessageUtility.createTaskMessage(msg);
                if (task != null) {
                    toSave.remove(i);
                    toSave.add(i, task);
                    messages.put(task.getAddress(), task);
                }
            } else if (msg.getType() == MessageType.CONTACT) {
                ContactTopic contact = MessageUtility.createContactMessage(msg);
                if (contact != null) {
                    toSave.remove(i);
                    toSave.add(i, contact);
                    messages.put(contact.getAddress(), contact);
                }
            } else if (msg.getType() == MessageType.LINK) {
                LinkPreviewMessage link = MessageUtility.createLinkMessage(msg);
                if (link != null) {
                    toSave.remove(i);
                    toSave.add(i, link);
                    messages.put(link.getAddress(), link);
                }
            } else if (msg.getType() == MessageType.DELETE) {
                // Delete rows reaching here are in neither dropped state; they are always replaced
                // and registered, with no null check on the converted row.
                DeleteMessageTopic deleteMessage = CommonUtils.toDraftMessage(msg);
                toSave.remove(i);
                toSave.add(i, deleteMessage);
                messages.put(deleteMessage.getAddress(), deleteMessage);
            } else {
                // All other rows stay in the list, but rows that mention the user are not
                // registered in messages, which matches the filter in addMessage.
                if (!msg.isMentionsMe()) {
                    messages.put(msg.getAddress(), msg);
                }
            }
            // A date entry is inserted before the first kept message; the index skips over it
            if (prevKept == null) {
                // Read after the replacement and before the insert, so prevKept holds the typed
                // object, not the date row.
                prevKept = toSave.get(i);
                // Worked case: fetched [X, A] with X dropped. At i=1 the date row goes to index 0,
                // giving [D, X, A], i becomes 2, the loop ends after the increment, and X is
                // removed afterwards.
                TopicMessage conversation = CommonUtils.createDateConversationMessage(msg.getTimestamp(),
                        -1, getSession().getTopicId(),
                        getTopicId());
                toSave.add(0, conversation);
                size++;
                i = i + 1;
            } else {
                // Days are compared with the last kept message, not a skipped row.
                Message2 prevMessage = prevKept;
                // Worked case: [A, B, C] becomes [D1, A, B, C] after A. If
                // createDateConversationMessage returns a row for C against B's timestamp, it goes
                // in at C's index, giving [D1, A, B, D2, C], and i moves onto C so C is not
                // handled twice; a null result adds nothing.
                prevKept = toSave.get(i);
                TopicMessage conversationMessage = CommonUtils.createDateConversationMessage(msg.getTimestamp(),
                        prevMessage.getTimestamp(),
                        getSession().getTopicId(),
                        getTopicId());
                if (conversationMessage != null) {
                    toSave.add(i, conversationMessage);
                    size++;
                    i = i + 1;
                }
            }

        }
        // Dropped rows leave the list only now, once no loop index depends on them.
        fetched.removeAll(deletd);
        return outdated;
    }

    public Topic getSession() {
        return this.session;
    }

    String getTopicId() {
        // The topic id is the message id of the topic record; getTopicId() and
        // topicData.getMessageId() are used interchangeably in this class.
        return this.topicData.getMessageId();
    }

    private String getTopicJid() {
        // Group id and topic id joined by CommonUtils.buildFullJid; this is the key for sync state
        // in the group chat manager and the target of member requests and member deletion.
        String jid = CommonUtils.buildFullJid(session.getTopicId(),
                topicData.getMessageId());
        return jid;
    }

    public im.rivers.backend.topic.Message2 getTopicData() {
        return this.topicData;
    }

    public List<ContactRecipient> getMembers() {
        synchronized (members) {
            // A new list made under the lock, so callers can iterate or change it without touching
            // members; the ContactRecipient objects themselves are shared.
            return new ArrayList<>(members.values());
        }
    }

    public Map<String, ContactRecipient> getMembersCopy() {
        synchronized (members) {
            // A new map made under the lock, with the same ContactRecipient values as members.
            return new HashMap<>(members);
        }
    }

    public Callback getTopicCallback() {
        return topicCallback;
    }

    void setTopicCallback(Callback callback) {
        this.topicCallback = callback;
    }

    public void requestMembers(List<String> jids, final Callback callback) {
        // The callback is stored before the request is attempted, so it is replaced even when the
        // connection is not authenticated and no stanza goes out.
        setTopicCallback(callback);
        sendMembersRequest(jids);
    }

    private void sendMembersRequest(List<String> memberJids) {
        // Every jid goes into a MemberItem with an empty second value. Failures while building or
        // sending are logged at debug level and not reported to the caller.
        try {
            if (connection.isAuthenticated()) {
                List<MemberItem> items = new ArrayList<>();
                for (String memberJid : memberJids) {
                    items.add(new MemberItem(memberJid,
                            ""));
                }
                MembersRequestStanza request = new MembersRequestStanza(getTopicJid());
                request.setMembers(items);
                connection.sendStanza(request);
            }
        } catch (Exception e) {
            Log2.debug(TAG, "topic sendMembersRequest: failed");
        }
    }

    public void saveTopic() {
        // Both topic-wide actions are handed to the group chat manager with the topic record or
        // its id.
        store.getGroupChatManager().saveTopic(topicData);
    }

    public void removeTopic() {
        store.getGroupChatManager().removeTopic(topicData.getMessageId());
    }

    /**
     * Only jids not yet present are stored and reported: adding a and b when a exists stores and
     * reports only b. Observers are called after the lock is released, and a list of duplicates
     * only notifies nobody, because notifyMembersAdded skips empty lists.
     */
    void addMembers(List<ContactRecipient> recipients) {
        if (!recipients.isEmpty()) {
            List<ContactRecipient> added = new ArrayList<>();
            synchronized (members) {
                for (ContactRecipient recipient : recipients) {
                    if (!members.containsKey(recipient.getContact().getJid())) {
                        added.add(recipient);
                        members.put(recipient.getContact().getJid(), recipient);
                    }
                }

            }
            notifyMembersAdded(added);
        }
    }

    /**
     * Jids that are not members are ignored. Observers are notified while the members lock is
     * still held, so a callback that reads members on this thread re-enters the lock, which Java's
     * monitors allow.
     */
    void removeMembers(List<String> toRemove) {
        if (!toRemove.isEmpty()) {
            List<ContactRecipient> removed = new ArrayList<>();
            synchronized (members) {
                for (String target : toRemove) {
                    // getMember takes the members lock again; the nested take is allowed because
                    // the monitor is reentrant.
                    ContactRecipient item = getMember(target);
                    if (item != null) {
                        removed.add(item);
                        members.remove(target);
                    }
                }
                notifyMembersRemoved(removed);
            }

        }
    }

    public ContactRecipient getMember(String jid) {
        synchronized (members) {
            return members.get(jid);
        }
    }

    private void notifyMembersRemoved(List<ContactRecipient> removed) {
        // Empty lists are filtered out here, so observers never receive an empty removal.
        if (!removed.isEmpty()) {
            synchronized (chatListeners) {
                for (TopicObserver listener : chatListeners) {
                    listener.onRecipientsUpdated(removed);
                }
            }
        }

    }

    private void notifyMembersAdded(List<ContactRecipient> added) {
        // Same empty-list filter as for removals; observers run on the caller's thread while
        // chatListeners is locked.
        if (!added.isEmpty()) {
            synchronized (chatListeners) {
                for (TopicObserver listener : chatListeners) {
                    listener.onRecipientsLoaded(added);
                }
            }
        }
    }

    @Override
    public void sendTextMessage(String text) {
        // Text, contact and link-preview sends pass the session and topic record to the group chat
        // manager with false as the last argument.
        store.getGroupChatManager().sendTextMessage(text, session, topicData, false);
    }

    @Override
    public void sendContactMessage(String name, List<String> phoneNumbers) {
        store.getGroupChatManager().sendContactMessage(name, phoneNumbers, session, topicData, false);
    }

    @Override
    public void attachLink(String messageId, LinkInfo linkInfo) {
        // The messageId argument is stored as the payload's actual text, next to the link info.
        LinkPreviewPayload payload = new LinkPreviewPayload();
        payload.setLinkInfo(linkInfo);
        payload.setActualText(messageId);
        store.getGroupChatManager().sendLinkPreview(payload, session, topicData, false);
    }

    @Override
    public void sendVoiceMessage(String filePath, String caption) {
        // File sends pass the topic's contact key and id plus the message type; voice and document
        // sends pass an empty file name.
        store.getGroupChatManager().sendFileMessage(filePath, caption, "",
                topicData.getContactKey(), getTopicId(), MessageType.VOICE);
    }


    @Override
    public void sendImageMessage(String filePath, String caption, String fileName) {
        store.getGroupChatManager().sendFileMessage(filePath, caption, fileName,
                topicData.getContactKey(), getTopicId(),
                MessageType.IMAGE);
    }

    @Override
    public void sendVideoMessage(String filePath, String caption, String fileName) {
        store.getGroupChatManager().sendFileMessage(filePath, caption, fileName,
                topicData.getContactKey(), getTopicId(),
                MessageType.VIDEO);
    }

    @Override
    public void sendDocumentMessage(String filePath, String caption) {
        store.getGroupChatManager().sendFileMessage(filePath, caption, "",
                topicData.getContactKey(), getTopicId(),
                MessageType.DOCUMENT);
    }

    /**
     * Builds a reply whose quoted info matches the type of the replied-to message, shows and
     * stores it locally, then sends its JSON body as a group stanza. Types without a case, and
     * images or videos whose preview cannot be parsed, leave the reply null, and then nothing is
     * stored or sent.
     */
    @Override
    public void sendReply(String text, Message2 message) {
        // The random UUID is both the local message id and the stanza id sent below.
        String id = UUID.randomUUID().toString();
        ReplyTopic replyMessage;
        ReplyMessageBody replyBody;
        OriginalMessageInfo replyOriginalInfo;
        switch (message.getType()) {
            case TEXT:
                // Text replies use the original preview as both the shown subject and the quoted
                // text.
                replyMessage = new ReplyTopic(store.getUserId(), id);
                replyMessage.setSubject(message.getPreview());
                replyOriginalInfo = new OriginalTextMessageInfo();
                ((OriginalTextMessageInfo) replyOriginalInfo).setText(message.getPreview());
                replyBody = new ReplyTextMessageBody();
                ((ReplyTextMessageBody) replyBody).setOriginalInfo(
                        (OriginalTextMessageInfo) replyOriginalInfo);
                break;
            case IMAGE:
            case VIDEO:
                // Image and video previews hold a file payload, and only its thumbnail URL is
                // carried into the reply.
                FilePayLoad filePayLoad = CommonUtils.parseFilePayload(message.getPreview());
                if (filePayLoad != null) {
                    replyMessage = new TopicReplyFile(store.getUserId(), id);
                    ((TopicReplyFile) replyMessage)
                            .setFilePath(filePayLoad.getThumbnail_url());
                    if (message.getType() == MessageType.VIDEO) {
                        replyOriginalInfo = new OriginalVideoMessageInfo();
                        ((OriginalVideoMessageInfo) replyOriginalInfo)
                                .setThumbnailUrl(filePayLoad.getThumbnail_url());
                        replyBody = new ReplyVideoMessageBody();
                        ((ReplyVideoMessageBody) replyBody).setOriginalInfo(
                                (OriginalVideoMessageInfo) replyOriginalInfo);
                    } else {
                        replyOriginalInfo = new OriginalImageMessageInfo();
                        ((OriginalImageMessageInfo) replyOriginalInfo)
                                .setThumbnailUrl(filePayLoad.getThumbnail_url());
                        replyBody = new ReplyImageMessageBody();
                        ((ReplyImageMessageBody) replyBody).setOriginalInfo(
                                (OriginalImageMessageInfo) replyOriginalInfo);
                    }
                    break;
                } else {
                    // No break follows, so a null payload falls through to default, which sets all
                    // three values to null.
                    Log2.error(TAG, "reply: File Payload is null for messageId "
                            + message.getAddress());
                }
            default:
                replyBody = null;
                replyMessage = null;
                replyOriginalInfo = null;
                break;
            case DOCUMENT:
                replyMessage = new TopicReplyFile(store.getUserId(), id);
                // The replied-to message must be a MediaMessage here, and its getExtension() value
                // is used as the file name in both the reply and the quoted info.
                String fileName = ((MediaMessage) message).getExtension();
                ((TopicReplyFile) replyMessage).setFileName(fileName);
                replyOriginalInfo = new OriginalDocumentMessageInfo();
                ((OriginalDocumentMessageInfo) replyOriginalInfo).setFilename(fileName);
                replyBody = new ReplyDocumentMessageBody();
                ((ReplyDocumentMessageBody) replyBody).setOriginalInfo(
                        (OriginalDocumentMessageInfo) replyOriginalInfo);
                break;
            case LINK:
                // Link replies quote the link's actual text and are sent with a text reply body.
                String actualText = ((LinkPreviewMessage) message).getLinkPreview().getActualText();
                replyMessage = new ReplyTopic(store.getUserId(), id);
                replyMessage.setSubject(actualText);
                replyOriginalInfo = new OriginalTextMessageInfo();
                ((OriginalTextMessageInfo) replyOriginalInfo).setText(actualText);
                replyBody = new ReplyTextMessageBody();
                ((ReplyTextMessageBody) replyBody).setOriginalInfo(
                        (OriginalTextMessageInfo) replyOriginalInfo);
                break;
            case TASK:
                replyMessage = new ReplyTopic(store.getUserId(), id);
                String title = ((TaskTopic) message).getTask().getTitle();
                replyOriginalInfo = new OriginalTaskMessageInfo();
                ((OriginalTaskMessageInfo) replyOriginalInfo).setTitle(title);
                // Task and contact replies store their quoted info as Gson JSON in the subject,
                // rather than plain text.
                replyMessage.setSubject(new Gson().toJson(replyOriginalInfo));
                replyBody = new ReplyTaskMessageBody();
                ((ReplyTaskMessageBody) replyBody).setOriginalInfo(
                        (OriginalTaskMessageInfo) replyOriginalInfo);
                break;
            case CONTACT:
                replyMessage = new ReplyTopic(store.getUserId(), id);
                ContactTopic contactMessage = (ContactTopic) message;
                String contactname = contactMessage.getFromName();
                replyOriginalInfo = new OriginalContactMessageInfo();
                ((OriginalContactMessageInfo) replyOriginalInfo).setContactname(contactname);
                ((OriginalContactMessageInfo) replyOriginalInfo)
                        .setPhonenumber(contactMessage.getFromAddress());
                replyMessage.setSubject(new Gson().toJson(replyOriginalInfo));
                replyBody = new ReplyContactMessageBody();
                ((ReplyContactMessageBody) replyBody).setOriginalInfo(
                        (OriginalContactMessageInfo) replyOriginalInfo);
                break;
            case VOICE:
                replyMessage = new ReplyTopic(store.getUserId(), id);
                // Voice replies show the enum name as the subject and carry a text info with no
                // text set.
                replyMessage.setSubject(message.getType().name());
                replyOriginalInfo = new OriginalTextMessageInfo();
                replyBody = new ReplyVoiceMessageBody();
                ((ReplyVoiceMessageBody) replyBody).setOriginalInfo(
                        (OriginalTextMessageInfo) replyOriginalInfo);
                break;
        }
        // Each case that sets replyBody and replyMessage also sets replyOriginalInfo, so it is
        // non-null inside this block.
        if (replyBody != null && replyMessage != null) {
            replyBody.setReplyText(text);
            replyOriginalInfo.setMessageId(message.getAddress());
            // Replying to one's own message records the user id as original sender, clears the
            // contact id and shows the localized "you" string; otherwise the original sender's
            // contact id and name are used.
            if (message.isOutgoing()) {
                replyOriginalInfo.setUsername(store.getUserId());
                replyMessage.setContactId(null);
                replyMessage.setOriginalSenderName(BackendApplication.getInstance()
                        .getString(Resources2.Strings.you));
            } else {
                replyOriginalInfo.setUsername(message.getContactId());
                replyMessage.setContactId(message.getContactId());
                replyMessage.setOriginalSenderName(message.getSenderName());
            }
            replyMessage.setOriginalType(message.getType());
            replyMessage.setSenderName(store.getUsername());
            replyMessage.setGroupJid(session.getTopicId());
            replyMessage.setTopicId(getTopicId());
            replyMessage.setOutgoing(true);
            replyMessage.setPreview(text);
            replyMessage.setStatus(DeliveryStatus.PENDING);
            // The body holds the replied-to message's address, which updateStored later uses to
            // delete the stored reply info.
            replyMessage.setBody(replyOriginalInfo.getMessageId());
            // The reply is added to the in-memory list, stored, set as last message, announced,
            // marked pending and added to the conversation before the stanza is built, so local
            // state already holds it when sendGroupMessage runs.
            addMessage(replyMessage);

            store.getGroupChatManager().storeReplyMessage(replyMessage);
            store.getGroupChatManager().storeReplyInfo(replyMessage);
            store.getGroupChatManager().updateLastMessage(true, replyMessage);
            store.getGroupChatManager().notifyMessageAdded((Message2) replyMessage);
            store.getGroupChatManager().updateConversation(replyMessage);
            store.getGroupChatManager()
                    .markPending(id, session.getTopicId(), getTopicId());
            Message stanza = new Message();
            // Reusing id as the stanza id ties the sent stanza to the stored reply and its pending
            // mark.
            stanza.setStanzaId(id);
            stanza.setBody(new Gson().toJson(replyBody));
            store.getGroupChatManager().sendGroupMessage(stanza, session.getTopicId(),
                    getTopicId(),
                    replyBody.getMessageType());
        }
    }

    @Override
    public void addMessage(Message2 message) {
        // Messages that mention the user never reach the base list; the cast means only
        // TopicMessage instances are accepted here.
        if (!((TopicMessage) message).isMentionsMe()) {
            super.addMessage(message);
        }
    }

    @Override
    protected void notifyMessageAdded(Message2 message) {
        // Every observer gets the message as a TopicMessage through onTopicAdded while
        // chatListeners is locked.
        synchronized (chatListeners) {
            for (TopicObserver listener : chatListeners) {
                listener.onTopicAdded((TopicMessage) message);
            }
        }

    }

    void notifyTopicPinned(boolean isPinned) {
        // Each of these helpers locks chatListeners and forwards the flag with topicData to one
        // observer method; pinned goes to onMessageChanged, locked to onMessageFlag, public to
        // onMessageStatus and private to onTopicMovedToPrivate.
        synchronized (chatListeners) {
            for (TopicObserver listener : chatListeners) {
                listener.onMessageChanged(isPinned, topicData);
            }
        }
    }

    void notifyTopicLocked(boolean isLocked) {
        synchronized (chatListeners) {
            for (TopicObserver listener : chatListeners) {
                listener.onMessageFlag(isLocked, topicData);
            }
        }
    }

    void notifyTopicPublic(boolean isPublic) {
        synchronized (chatListeners) {
            for (TopicObserver listener : chatListeners) {
                listener.onMessageStatus(isPublic, topicData);
            }
        }
    }

    void notifyTopicPrivate(boolean isPrivate) {
        synchronized (chatListeners) {
            for (TopicObserver listener : chatListeners) {
                listener.onTopicMovedToPrivate(isPrivate, topicData);
            }
        }
    }

    void notifyMessageUpdated(TopicMessage message) {
        // Forwards the updated message to every observer's onTopicRemoved.
        synchronized (chatListeners) {
            for (TopicObserver listener : chatListeners) {
                listener.onTopicRemoved(message);
            }
        }
    }

    public void clearReceiptsListener() {
        this.receiptsListener = null;
    }

    public void getReceipts(String messageId, ReceiptCallback listener) {
        // A missing id or listener only logs, and the listener, if any, is never called.
        if (TextUtils.isEmpty(messageId) || listener == null) {
            Log2.error(TAG, "getReceipts: Either messageId or listener is null");
            return;
        }
        // Set before the row lookup, so even when there are no receipt rows the new listener has
        // replaced the old one without being called.
        this.receiptsListener = listener;
        // Local receipt rows for messageId; its count, sent, delivered and read lists and
        // by-sender map drive the decision below and the merge in fetchReceiptStatus.
        final ReceiptState receiptState = TopicReceiptTable.queryReceiptsByMessageId(database, messageId);
        if (receiptState.getCount() == 0) {
            Log2.error(TAG, "getReceipts: There is no receipts present.");
            return;
        }
        // When every receipt is already in getRead(), the listener is answered from local data
        // with no request.
        if (receiptState.getCount() == receiptState.getRead().size()) {
            receiptsListener.onReceiptsLoaded(receiptState);
        } else {
            fetchReceiptStatus(receiptState);
        }
    }

    /**
     * Asks the server for the receipts of receiptState.getLabel() and merges them into
     * receiptState. The current receipts listener gets the state on success and on error alike, so
     * after an error it sees the local data unchanged.
     */
    private void fetchReceiptStatus(final ReceiptState receiptState) {
        BaseApiListener baseApiListener = new BaseApiListener() {
            @Override
            public void handleSuccess(Object object) {
                MessageRecord[] records = (MessageRecord[]) object;
                if (records != null && records.length > 0) {
                    boolean shouldUpdate = false;
                    for (MessageRecord record : records) {
                        // Server records for senders with no local row are ignored.
                        if (receiptState.getMessagesById().containsKey(record.getSenderId())) {
                            MessageRecord existingRecord
                                    = receiptState.getMessagesById().get(record.getSenderId());
                            // A SENT_TO_SERVER row takes the server status: DELIVERED moves it to
                            // the delivered list and any other status files it under read. A
                            // DELIVERED row changes only on READ, and a read row is left alone; a
                            // local DELIVERED row with a server DELIVERED record changes nothing.
                            if (existingRecord.getStatus() == DeliveryStatus.SENT_TO_SERVER) {
                                existingRecord.setTimestamp(record.getTimestamp());
                                existingRecord.setStatus(record.getStatus().name());
                                shouldUpdate = true;
                                // The stored row is updated from the server record, while the
                                // in-memory entry keeps its object and only moves between lists.
                                TopicReceiptTable.updateReceipt(database, record);
                                receiptState.getSent().remove(existingRecord);
                                if (record.getStatus() == DeliveryStatus.DELIVERED) {
                                    receiptState.getDelivered().add(existingRecord);
                                } else {
                                    receiptState.getRead().add(existingRecord);
                                }
                            } else if (existingRecord.getStatus() == DeliveryStatus.DELIVERED) {
                                if (record.getStatus() == DeliveryStatus.READ) {
                                    existingRecord.setTimestamp(record.getTimestamp());
                                    existingRecord.setStatus(record.getStatus().name());
                                    shouldUpdate = true;
                                    TopicReceiptTable.updateReceipt(database, record);
                                    receiptState.getDelivered().remove(existingRecord);
                                    receiptState.getRead().add(existingRecord);
                                }
                            }
                        }
                    }
                    // The message is read again and refreshed in the group chat manager only when
                    // at least one row changed.
                    if (shouldUpdate) {
                        store.getGroupChatManager().refreshMessage(
                                TopicMessageStore.getMessageById(database, receiptState.getLabel()));
                    }
                }
                if (receiptsListener != null) {
                    receiptsListener.onReceiptsLoaded(receiptState);
                }
            }

            @Override
            public void handleError(String error) {
                if (receiptsListener != null) {
                    receiptsListener.onReceiptsLoaded(receiptState);
                }
            }
        };
        this.store.getMessageSync().fetchReceipts(receiptState.getLabel(), baseApiListener);

    }

    /**
     * Recomputes the topic's last-message preview from the latest shown row. With no shown row
     * left, the last message becomes an empty string at the current time with a zero third value,
     * and the session's created time is also set to now before both rows are written.
     */
    @Override
    public void refreshView() {
        TopicMessage latest = TopicMessageStore.getLatestShownMessage(database,
                session.getTopicId(),
                topicData.getMessageId());
        if (latest != null) {
            // The topic's deleted flag follows whether its latest shown row is a delete marker.
            if (latest.getType() == MessageType.DELETE) {
                topicData.setDeleted(true);
            } else {
                topicData.setDeleted(false);
            }
            store.getGroupChatManager().refreshLastMessage(true, latest, false);
        } else {
            topicData.update("", System.currentTimeMillis(), 0);
            session.setCreatedTime(System.currentTimeMillis());
            TopicTable.updateLastMessage(database, topicData);
            RiverGroupDao.updateLastMessageAndUnread(database, session);
        }
    }

    /**
     * forMe is passed to deleteTopicMessage and also picks the analytics label: true is logged
     * as "Delete for me".
     */
    @Override
    public void deleteMessageById(String messageId, boolean forMe) {
        // Deletes first, then logs the analytics event, then refreshes so the last-message preview
        // reflects the deletion.
        store.getGroupChatManager().deleteTopicMessage(messageId, session.getTopicId(), getTopicId(), forMe);
        trackDeleteEvent(forMe);
        refreshView();
    }

    private void trackDeleteEvent(boolean forMe) {
        Map<String, String> params = new HashMap<>();
        params.put("chat_type", "TOPIC");
        params.put("delete_type", forMe ? "Delete for me" : "Delete for everyone");
        store.getEventHandler().dispatch(EventCategories.EventType.Delete_Message,
                params);
    }


    @Override
    public void updateStored(Message2 from, Message2 target, DeleteState dm) {
        // Side-table rows tied to from are removed by its runtime type; MediaMessage is checked
        // first and only one branch runs. Reply rows are deleted by getBody(), which sendReply
        // sets to the replied-to address.
        if (from instanceof MediaMessage) {
            TopicFileTable.deleteFilesByTopicMessage(database, (TopicMessage) from);
        } else if (from instanceof TopicReplyFile) {
            ReplyTopicFileStore.deleteByMessageId(database, ((TopicReplyFile) from).getBody());
        } else if (from instanceof ReplyTopic) {
            ReplyTopicMessageStore.deleteByMessageId(database, ((ReplyTopic) from).getBody());
        }
        // All receipt rows of from go, then the in-memory message is swapped for target and
        // target's stored content is rewritten with dm.
        TopicReceiptTable.deleteReceiptsByMessageId(database,
                from.getAddress());
        replaceMessage(from, target, dm);
        TopicMessageStore.updateMessageContent(database, (TopicMessage) target, dm);
    }

    /**
     * Each observer first gets the message currently held for this address. Then the map entry is
     * stored when stored is true, or removed when it is false.
     */
    public void setFlag(Message2 message, boolean stored) {
        // The two locks are always taken in this order, chatListeners then messages, and message
        // must be a DeleteMessageTopic or the cast fails inside the loop.
        synchronized (chatListeners) {
            synchronized (messages) {
                TopicMessage current = (TopicMessage) messages.get(message.getAddress());
                for (TopicObserver listener : chatListeners) {
                    listener.onTopicChanged(current, (DeleteMessageTopic) message, stored);
                }
                if (stored) {
                    messages.put(message.getAddress(), message);
                } else {
                    messages.remove(message.getAddress());
                }
            }
        }
    }

    public void editTopic(String requestId, String name, TopicPrivacy privacy,
                          TopicType type) {
        // The target is the group id and topic id joined with a slash by String.format. The IQ
        // goes out only while authenticated, and send errors are logged at debug level and
        // dropped, so callers get no failure signal from here.
        String streamJid = String.format("%s/%s",
                session.getTopicId(),
                topicData.getMessageId());
        TopicEditIQ iq = new TopicEditIQ(requestId, streamJid, name, privacy, type);
        try {
            if (connection.isAuthenticated()) {
                connection.sendStanza(iq);
            }
        } catch (Exception e) {
            Log2.debug(TAG, "Edit topic failed");
        }
    }

    /**
     * True exactly when topicData.isFromMe() is true. It gates member removal in removeFromTopic.
     */
    public boolean isTopicOwner() {
        return topicData.isFromMe();
    }

    public void closeTopic() {
        // Same slash-joined target and the same authenticated-only send with debug logging as
        // editTopic, here with a TopicDeleteIQ.
        String groupJid = String.format("%s/%s",
                session.getTopicId(),
                topicData.getMessageId());
        TopicDeleteIQ deleteIQ = new TopicDeleteIQ(groupJid);
        try {
            if (connection.isAuthenticated()) {
                connection.sendStanza(deleteIQ);
            }
        } catch (Exception e) {
            Log2.debug(TAG, "close topic failed");
        }
    }

    public void addChatListener(TopicObserver chatListener) {
        synchronized (chatListeners) {
            // Registering an observer that equals one already present keeps a single entry, so it
            // is notified once per event.
            if (!this.chatListeners.contains(chatListener)) {
                this.chatListeners.add(chatListener);
            }
        }
    }

    public void removeChatListener(TopicObserver chatObserver) {
        synchronized (chatListeners) {
            this.chatListeners.remove(chatObserver);
        }
    }

    /**
     * The member-delete IQ goes out only when the connection is authenticated and isTopicOwner()
     * is true. Otherwise the call does nothing.
     */
    void removeFromTopic(String contactJid) {
        try {
            // The owner check reads topicData.isFromMe(); errors from the send are logged with the
            // exception message and not thrown.
            if (connection.isAuthenticated() && isTopicOwner()) {
                TopicMemberDeleteIQ iq = new TopicMemberDeleteIQ(contactJid,
                        getTopicJid());
                connection.sendStanza(iq);
            }
        } catch (Exception e) {
            Log2.error(TAG, "Exception in removeFromTopic: " + e.getMessage());
        }
    }

    public void removeAndSetCallback(String memberId, Callback callback) {
        // Replaces the stored callback, then asks the group chat manager to remove the member from
        // this topic.
        setTopicCallback(callback);
        store.getGroupChatManager().removeMember(memberId, session.getTopicId(), getTopicId());

    }

    /**
     * Makes the member the topic's owner; the callback hears the outcome through the cube's
     * manager, whose callback the reply reaches.
     */
    public void transferOwnership(String memberId, Callback callback) {
        // The request goes through the group manager looked up by the session's group id, with
        // this topic id and the caller's callback.
        store.getGroupChatManager().getGroupManager(session.getTopicId()).promoteToTopicOwner(memberId, getTopicId(), callback);
    }

    /**
     * Counts members whose isInGroup() is true; three members of whom one has left gives 2.
     * getMembers takes the same lock again, which the reentrant monitor allows.
     */
    public int countActiveMembers() {
        int result = 0;
        synchronized (members) {
            for (ContactRecipient member : getMembers()) {
                if (member.isInGroup()) {
                    result++;
                }
            }
        }
        return result;
    }

    void notifyRefresh() {
        // Each observer's onLoaded runs on the caller's thread while chatListeners is locked.
        synchronized (chatListeners) {
            for (TopicObserver listener : chatListeners) {
                listener.onLoaded();
            }
        }
    }

    /**
     * Returns an open Cursor over this topic's starred messages; as with any Android Cursor, the
     * caller has to close it.
     */
    public Cursor loadMessages() {
        return TopicMessageStore.getStarredMessages(database, getSession().getTopicId(),
                getTopicId());
    }

    public int countMessages() {
        // Count of this topic's starred messages, using the same group and topic keys as
        // loadMessages.
        return TopicMessageStore.countStarredMessages(database, getSession().getTopicId(),
                getTopicId());
    }

    @Override
    public void updateStarred(Message2 message) {
        TopicMessageStore.updateStarred(database, message);
    }

    /**
     * An unread incoming message that was shown becomes read: stored so, and a read receipt goes
     * to the topic.
     */
    public void markAsViewed(Message2 message) {
        // Outgoing messages and every state other than UNREAD return early, so a second call for
        // the same message sends no second receipt.
        if (message.isOutgoing() || message.getReadState() != ReadState.UNREAD) {
            return;
        }
        // The in-memory state changes before the store write is queued, so a later call on the
        // same object already sees READ.
        message.setReadState(ReadState.READ);
        TopicMessageStore.updateReadStatusAsync(database, ReadState.READ, message.getAddress());
        store.getGroupChatManager().sendReadReceipt(CommonUtils.toFullJid(
                CommonUtils.buildFullJid(session.getTopicId(), getTopicId())), Message.Type.groupchat,
                message.getAddress(), connection);
    }

    public void unstarMessages(List<Message2> messages, String address, String text) {
        // Storage receives a copy of the caller's list, not the list itself.
        List<Message2> save = new ArrayList<>(messages);
        TopicMessageStore.unstarMessages(database, save);
    }

    public void addEventListener(ChatEventListener chatEventListener) {
        // Duplicates are allowed here, unlike addChatListener, so a listener added twice hears
        // each pair event twice.
        eventListeners.add(chatEventListener);
    }

    public void removeEventListener(ChatEventListener chatEventListener) {
        eventListeners.remove(chatEventListener);
    }

    public void notifyEventListeners(String groupJid, String topicId) {
        for (ChatEventListener listener : eventListeners) {
            listener.onPairEvent(groupJid, topicId);
        }
    }

    public void deleteMessages(List<Message2> messages) {
        // Each message has its archived flag cleared and is written back through updateMeta;
        // iterating over a copy keeps the caller's list out of the loop.
        List<Message2> clones = new ArrayList<>(messages);
        for (Message2 clone : clones) {
            clone.setArchived(false);
            updateMeta(clone);
        }
    }

    /**
     * Returns the value that saveDraft last stored as topicData's draft.
     */
    @Override
    public String getDraft() {
        return topicData.getDraft();
    }

    /**
     * Stores draft as the topic's draft and persists it. getDraft reads it back.
     */
    @Override
    public void saveDraft(String draft) {
        topicData.setDraft(draft);
        TopicTable.updateTypedMessage(database, topicData);
    }

    @Override
    public void reset() {
        // Base state goes first, then the receipts listener, members and observers. Members are
        // not reloaded, so a reset instance has none until addMembers runs.
        super.reset();
        receiptsListener = null;
        synchronized (members) {
            members.clear();
        }
        synchronized (chatListeners) {
            chatListeners.clear();
        }
    }

    public boolean isPending() {
        // Asks the group chat manager whether it holds pending messages for this group and topic
        // pair.
        return store.getGroupChatManager().hasPendingMessages(session.getTopicId(),
                getTopicId());
    }
}
