/*
 * Keeps an in-memory cache of one chat's messages keyed by address and fills it in pages from
 * local storage and from server sync requests, handing each batch to a single MessageBatchSink.
 * loadLatest, loadOlder, loadAround and loadNewer first read stored rows through the abstract
 * query methods. When they reach a row marked not visible, which marks a gap left behind a full
 * server page, they call a request method instead. That request's callback stores the page through
 * processSyncResult and then re-enters the same loader. All loaders share the oldestLoaded and
 * newestLoaded cursors, the reachedEnd and noMoreOlder flags and the offset, and reset clears all
 * of these except the offset. Subclasses supply storage, network requests, message construction
 * and sending.
 */
package im.rivers.backend.chat;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Resources2;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.DeleteState;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.Message2;
import im.rivers.backend.messageSync.SyncMessage;
import im.rivers.backend.messageSync.BaseSyncResponse;
import im.rivers.backend.model.CallMessageBody;
import im.rivers.backend.model.LinkInfo;
import im.rivers.backend.model.ReplyMessageBody;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.MessageUtility;
import im.rivers.backend.util.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;

public abstract class ChatMessageManager {
    private static final String TAG = "k";
    /**
     * Page size for local queries; the first page read by loadLatest and loadOlder is getOffset()
     * + LIMIT rows.
     */
    public static final int LIMIT = 50;

    protected final XMPPConnection connection;
    protected final SQLiteDatabase database;

    /**
     * Only one sink is held at a time, and batches are dropped while it is null.
     */
    private MessageBatchSink listener;
    /**
     * Keyed by message address; the add, find, update and replace methods lock on this map itself.
     */
    protected Map<String, Message2> messages = new HashMap<>();
    /**
     * Set when loadLatest finds no stored messages, which makes its sync callback rebuild the view
     * from scratch; notifyMessages reports the previous value and then overwrites it.
     */
    protected boolean reachedEnd = false;
    /**
     * Becomes true when a local query returns fewer rows than asked for, and stops loadOlder from
     * querying the database again until reset.
     */
    private boolean noMoreOlder = false;
    /**
     * Oldest message handed to the sink; when it is not visible, loadOlder asks the server instead
     * of the database.
     */
    private Message2 oldestLoaded = null;
    private Message2 newestLoaded = null;
    /**
     * Extra rows added to the first page; loadOlder sets it back to 0 as soon as it pages from an
     * existing cursor.
     */
    private int offset = 0;

    protected final UserSession store;

    protected ChatMessageManager(XMPPConnection connection, SQLiteDatabase database) {
        this.connection = connection;
        this.database = database;
        // The session may be null, and every sync callback returns early in that case because
        // processSyncResult compares senders with its username.
        this.store = SessionManager2.getInstance().getSession();
    }



    public void setListener(MessageBatchSink listener) {
        this.listener = listener;
    }

    public boolean isListener(MessageBatchSink sink) {
        return listener == sink;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * The preview text depends on direction, then the deleted state is stored through
     * storeDeletedMessage.
     */
    protected void markDeleted(Message2 message) {
        message.setType(MessageType.DELETE);
        if (message.isOutgoing())
            message.setPreview(BackendApplication.getInstance().getString(Resources2.Strings.you_deleted_message));
        else
            message.setPreview(BackendApplication.getInstance().getString(Resources2.Strings.this_message_deleted));
        storeDeletedMessage(message);
    }

    /**
     * The stored row is updated right after the flag, so later queries see the same visibility the
     * loaders test.
     */
    private void setFlag(Message2 message, boolean visible) {
        message.setVisible(visible);
        updateSyncState(message);
    }

    protected void applySyncStatus(Message2 message, SyncMessage syncMessage) {
        // Read wins over deleted: a sync entry that is both read and deleted becomes READ, deleted
        // only becomes DELIVERED, and anything else becomes SENT_TO_SERVER.
        if (syncMessage.isRead()) {
            message.setStatus(DeliveryStatus.READ);
        } else if (syncMessage.isDeleted()) {
            message.setStatus(DeliveryStatus.DELIVERED);
        } else {
            message.setStatus(DeliveryStatus.SENT_TO_SERVER);
        }
    }

    protected void notifyMessages(List<Message2> data, boolean fromTop, boolean moreOlder) {
        if (listener != null) {
            // The sink receives reachedEnd as it stood before this call, and moreOlder only takes
            // effect for the next batch; without a sink, reachedEnd stays unchanged.
            listener.reloadMessages(data, fromTop, reachedEnd);
            reachedEnd = moreOlder;
        }
    }

    public void markUnreadAsRead() {
        // Runs off the caller's thread and marks each unread message separately, through the
        // connection and the database.
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                List<Message2> pending = listUnread();
                for (Message2 m : pending) {
                    markAsRead(m);
                }
            }
        });

    }

    public void markAsRead(Message2 message) {
        MessageUtility.markAsRead(message, connection, database);
    }


    /*
     * Message Management
     */

    public void addMessage(Message2 message) {
        // Keys are message addresses. A known address is ignored and not reported again, and a
        // selected message is reported but not cached.
        synchronized (messages) {
            if (!messages.containsKey(message.getAddress())) {
                // The sink is notified while the lock is still held and before the message is
                // cached.
                notifyMessageAdded(message);
                if (!message.isSelected())
                    messages.put(message.getAddress(), message);
            }
        }
    }

    public Message2 findMessage(String messageId) {
        synchronized (messages) {
            // Returns null for an address that is not cached, even when it is stored in the
            // database.
            return messages.get(messageId);
        }
    }


    /**
     * Reads the latest page from the database only when the cache is empty. It then syncs from the
     * server, starting after the latest stored message.
     */
    protected void loadLatest() {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {

                // The database is read only when the cache is empty, so a chat that is already
                // loaded goes straight to the server sync; with offset 10 the page is 60 rows.
                if (messages.isEmpty()) {
                    List<Message2> data = queryMessages(-1, getOffset() + LIMIT);

                    if (!data.isEmpty()) {
                        // Index 0 is taken as the oldest row, matching loadOlder, which walks
                        // toward index 0 as it moves its cursor back.
                        oldestLoaded = data.get(0);
                        boolean moreOlder = storeMessages(data, true);
                        notifyMessages(data, true, moreOlder);

                    } else {
                        // An empty database is recorded so the sync callback can page in whatever
                        // the server returns.
                        reachedEnd = true;
                    }
                }

                // The newest stored message is the starting point for the server sync; it is null
                // when nothing is stored yet.
                final Message2 pending = queryLatestMessage();
                fetchFromServer(pending, new BaseApiListener() {
                    @Override
                    public void handleSuccess(Object responseObject) {
                        if (store == null)
                            return;

                        beginUpdate();
                        boolean storeResult = storeSyncResult(parseResponse(responseObject));
                        if (storeResult) {
                            // After a first sync into an empty chat, the cache and cursor are
                            // cleared so that loadOlder reads the newly stored rows with fromTop
                            // true.
                            if (reachedEnd) {
                                messages.clear();
                                oldestLoaded = null;
                                loadOlder();
                                reachedEnd = false;

                            } else if (pending != null) {
                                // Otherwise only rows after the starting message are read and sent
                                // to the sink, with -1 passed as the limit.
                                List<Message2> data = queryAfter(pending.getTimestamp(), -1);
                                boolean moreOlder = storeMessages(data, false);
                                notifyMessages(data, true, moreOlder);
                            }
                        } else {
                            // When nothing new was stored, reachedEnd is cleared so later batches
                            // do not report the chat as empty.
                            reachedEnd = false;
                        }

                        // The view is refreshed and the hook runs only when the sync created at
                        // least one message.
                        if (storeResult) {
                            refreshView();
                            onSyncComplete();
                        }
                    }

                    @Override
                    public void handleError(String errorMessage) {
                        Log2.error(TAG, "fetchLatestMessages onAPIFailure: " + errorMessage);
                    }
                });
            }
        });
    }

    public synchronized void loadOlder() {
        // A hidden cursor means a gap, so the server is asked first; processSyncResult makes that
        // cursor visible again, so the loadOlder call in the callback reads the database.
        if (oldestLoaded != null && !oldestLoaded.isVisible()) {
            fetchOlder(oldestLoaded.getDisplayName());

        } else if (!noMoreOlder) {

            long ts = -1;
            boolean fromTop = true;
            // With a cursor, rows before its timestamp are read and the offset is dropped; only
            // the very first page uses -1 and fromTop true.
            if (oldestLoaded != null) {
                ts = oldestLoaded.getTimestamp();
                setOffset(0);
                fromTop = false;
            }

            int available = getOffset() + LIMIT;
            List<Message2> data = queryMessages(ts, available);

            // For example, asking for 50 rows and getting 30 means local history is exhausted.
            noMoreOlder = data.size() < available;

            List<Message2> visible = new ArrayList<>();
            // Walks from newest to oldest, prepending so the batch keeps query order, and stops at
            // the first hidden row, which is included and becomes the cursor.
            for (int i = data.size() - 1; i >= 0; i--) {
                Message2 it = data.get(i);
                visible.add(0, it);
                oldestLoaded = it;

                if (!it.isVisible()) {
                    // A hidden row means the server holds more history, so the exhausted flag is
                    // undone.
                    noMoreOlder = false;
                    // The server is asked at once only for a short batch: with 50 requested, fewer
                    // than 25 rows triggers the fetch; otherwise the next loadOlder sees the
                    // hidden cursor and fetches then.
                    if (visible.size() < available / 2) {
                        fetchOlder(oldestLoaded.getDisplayName());
                    }
                    break;
                }
            }

            storeMessages(visible, false);
            notifyMessages(visible, fromTop, false);
        }
    }

    private void fetchOlder(String displayName) {
        requestOlder(displayName, new BaseApiListener() {
            @Override
            public void handleSuccess(Object responseObject) {
                if (store == null)
                    return;

                BaseSyncResponse data = parseResponse(responseObject);
                storeSyncResult(data);
                loadOlder();
            }

            @Override
            public void handleError(String errorMessage) {
                Log2.error(TAG, "fetchOlderMessagesFromServer onAPIFailure: " + errorMessage);
            }
        });

    }

    public void loadAround(final String messageId, final String displayName) {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {

                // A target that is not stored, or is hidden, is fetched from the server first; the
                // callback calls loadAround again with a null display name.
                Message2 map = queryMessage(messageId);
                if (map == null || !map.isVisible()) {
                    fetchAround(displayName, messageId);
                    return;
                }

                // A target that is already cached is only handed back, with a null batch.
                if (messages.containsKey(messageId)) {
                    if (listener != null)
                        listener.appendMessage(null, messages.get(messageId));
                    return;

                }

                List<Message2> visible = new ArrayList<>();
                boolean hasOlder = false;
                boolean hasNewer = false;

                // Up to 25 older rows are walked back the same way as in loadOlder, stopping at a
                // hidden row, which is kept and sets hasOlder.
                List<Message2> older = queryMessages(map.getTimestamp(), 25);
                for (int i = older.size() - 1; i >= 0; i--) {
                    Message2 it = older.get(i);
                    visible.add(0, it);
                    oldestLoaded = it;

                    if (!it.isVisible()) {
                        hasOlder = true;
                        break;
                    }
                }
                visible.add(map);

                // Rows stamped in the target's millisecond (sent in a burst) count as newer.
                List<Message2> newer = queryAfter(map.getTimestamp() - 1, 25);
                for (Message2 it : newer) {
                    // The target itself is skipped here, because querying from one millisecond
                    // earlier returns it again.
                    if (it.getAddress().equals(map.getAddress())) continue;
                    if (it.isVisible()) {
                        visible.add(it);
                        newestLoaded = it;
                    } else {
                        hasNewer = true;
                        break;
                    }
                }

                // A thin window next to a gap goes to the server: for example, 4 older rows, the
                // target and 3 newer rows make 8, and a hidden newer row triggers the fetch.
                if (visible.size() <= 10 && (hasNewer || hasOlder)) {
                    fetchAround(map.getDisplayName(), map.getAddress());
                    return;
                }

                if (listener != null) {
                    // Cursors that neither loop set, and that were null before, fall back to the
                    // target.
                    if (oldestLoaded == null) {
                        oldestLoaded = map;
                    }

                    if (newestLoaded == null) {
                        newestLoaded = map;
                    }

                    storeMessages(visible, false);
                    // The target is looked up in the cache after storeMessages, so the sink gets
                    // the cached instance.
                    listener.appendMessage(visible, messages.get(messageId));

                }
            }
        });

    }

    private void fetchAround(String displayName, final String messageId) {
        requestAround(displayName, new BaseApiListener() {
            @Override
            public void handleSuccess(Object responseObject) {
                if (store == null)
                    return;

                BaseSyncResponse data = parseResponse(responseObject);
                storeSyncResult(data);

                // An empty server page clears newestLoaded, so no newer paging follows; loadAround
                // then reruns with the same id.
                if (data != null && data.getCount() > 0) {
                    refreshView();
                    onSyncComplete();

                } else {
                    newestLoaded = null;
                }

                loadAround(messageId, null);

            }

            @Override
            public void handleError(String errorMessage) {
                Log2.error(TAG, "fetchAroundMessagesFromServer onAPIFailure: " + errorMessage);
            }
        });
    }

    public synchronized void loadNewer() {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (newestLoaded == null)
                    return;

                // Reads up to LIMIT rows after the newest cursor; nothing happens when no cursor
                // has been set yet.
                List<Message2> data = queryAfter(newestLoaded.getTimestamp(), LIMIT);
                if (!data.isEmpty()) {

                    List<Message2> visible = new ArrayList<>();
                    // Rows are walked oldest first and the walk stops at the first hidden row,
                    // which, unlike in loadOlder, is left out of the batch.
                    for (Message2 it : data) {
                        if (it.isVisible()) {
                            visible.add(it);
                            newestLoaded = it;

                        } else {
                            // Fewer than 25 visible rows before a gap triggers a server fetch from
                            // the last visible row.
                            if (visible.size() < 25)
                                fetchNewer(newestLoaded.getDisplayName());

                            break;
                        }
                    }

                    storeMessages(visible, false);
                    notifyMessages(visible, true, false);

                } else {
                    // Nothing newer is stored, so the server is asked directly.
                    fetchNewer(newestLoaded.getDisplayName());
                }
            }
        });
    }

    private void fetchNewer(String displayName) {
        requestNewer(displayName, new BaseApiListener() {

            @Override
            public void handleSuccess(Object responseObject) {
                if (store == null)
                    return;

                BaseSyncResponse data = parseResponse(responseObject);
                // keepLastVisible is true, so the last row of a full page stays visible here.
                processSyncResult(data, true);

                if (data != null && data.getCount() > 0) {
                    refreshView();
                    onSyncComplete();

                } else {
                    // An empty page clears the cursor, so the loadNewer call below returns without
                    // querying.
                    newestLoaded = null;
                }

                loadNewer();
            }

            @Override
            public void handleError(String errorMessage) {
                Log2.error(TAG, "fetchNewerMessagesFromServer onAPIFailure: " + errorMessage);
            }
        });

    }

    private boolean storeSyncResult(BaseSyncResponse syncResponse) {
        // Passes false, so the last row of a full page is stored hidden as a gap marker.
        return processSyncResult(syncResponse, false);
    }

    /**
     * Stores a server sync page and returns true only if at least one message new to this chat was
     * created. It needs a non-null store, because outgoing is decided by comparing the sender with
     * its username.
     */
    private boolean processSyncResult(BaseSyncResponse syncResponse, boolean keepLastVisible) {
        boolean searchResultMayExist = false;

        if (syncResponse != null && syncResponse.getCount() != 0) {
            SyncMessage[] messages = extractSyncMessages(syncResponse);

            int totalMessagesCount = messages.length;
            Log2.debug(TAG, "getSyncMessages successful and count is " + totalMessagesCount);

            for (int i = 0; i < totalMessagesCount; i++) {

                final SyncMessage messageRef = messages[i];
                if (messageRef.getType() == MessageType.CALL) {
                    // Call entries are parsed from their JSON body, and every signal type except
                    // INITIATED is skipped entirely.
                    final CallMessageBody body = new Gson().fromJson(messageRef.getBody(), CallMessageBody.class);
                    final CallMessageBody.SignalType type = body.getSignalType();
                    if (type != CallMessageBody.SignalType.INITIATED)
                        continue;
                }

                final boolean outGoing = messageRef.getSenderName().equals(store.getUsername());

                final ReplyMessageBody replyBody = CommonUtils.parseReplyBody(messageRef.getBody(), messageRef.getType());
                // A quote parsed from the body wins; otherwise one is built from the report and
                // the body.
                final ReplyMessageBody quote = replyBody != null ? replyBody : CommonUtils.buildReplyBody(messageRef.getReport(), messageRef.getBody());

                final Message2 newMessage = createMessage(messageRef, outGoing, quote);
                // A null result is handled as an existing message, which is looked up in the cache
                // first and then in the database.
                if (newMessage == null) {
                    Message2 message;
                    synchronized (this.messages) {
                        message = this.messages.get(messageRef.getMessageId());
                    }
                    if (message == null) {
                        message = queryMessage(messageRef.getMessageId());
                    }

                    if (message != null) {
                        // A DELETE entry marks a known message deleted unless its delete state
                        // code is 3.
                        if (messageRef.getType() == MessageType.DELETE &&
                                message.getDeleteState() != null && message.getDeleteState() != null && message.getDeleteState().getCode() != 3) {
                            markDeleted(message);
                        }

                        // A known hidden message is made visible again because the server has now
                        // returned it.
                        if (!message.isVisible()) {
                            setFlag(message, true);
                        }
                    }

                } else {

                    // Outgoing status comes from the sync flags; incoming messages are updated by
                    // the subclass.
                    if (outGoing) {
                        applySyncStatus(newMessage, messageRef);

                    } else {
                        applyToMessage(newMessage, messageRef);
                    }

                    // The last message of a full page is hidden so that the gap behind it gets fetched
                    if (i == messages.length - 1) {
                        // For example, with limit 50, a page of 50 fetched rows stores its last
                        // row hidden, while a page of 30 leaves every row visible.
                        if (syncResponse.getFetchedCount() == syncResponse.getLimit() && !keepLastVisible) {
                            newMessage.setVisible(false);

                        }
                    }

                    decodeReplyText(newMessage);
                    persistMessage(newMessage);
                    // The result becomes true once any message has been created, whatever its
                    // visibility.
                    searchResultMayExist = true;
                }
            }

        } else {
            Log2.debug(TAG, "getSyncMessages successful and count is 0");
        }

        // After every sync, even an empty one, a hidden oldest cursor is made visible so that
        // loadOlder reads local rows next.
        if (oldestLoaded != null && !oldestLoaded.isVisible()) {
            setFlag(oldestLoaded, true);

        }
        return searchResultMayExist;
    }


    public void updateText(String messageId, String message) {
        synchronized (this.messages) {

            // Only cached messages change; the new text goes into the preview field.
            if (this.messages.containsKey(messageId)) {
                Message2 find = this.messages.get(messageId);
                find.setPreview(message);
            }

        }
    }

    public void mergeMessage(Message2 message) {

        synchronized (this.messages) {
            if (this.messages.containsKey(message.getAddress())) {
                Message2 find = this.messages.get(message.getAddress());
                // Status is always copied, while display name and timestamp are taken only once
                // the message reaches SENT_TO_SERVER.
                find.setStatus(message.getStatus());

                if (message.getStatus() == DeliveryStatus.SENT_TO_SERVER) {
                    find.setDisplayName(message.getDisplayName());
                    find.setTimestamp(message.getTimestamp());
                }
            }
        }

    }

    protected void replaceMessage(Message2 oldMessage, Message2 message, DeleteState state) {
        // When the replaced message is the hidden oldest cursor, the next newer stored row becomes
        // the cursor and is hidden, so the gap is still marked; with no newer row, clearCurrent is
        // called.
        if (oldestLoaded != null && !oldestLoaded.isVisible() && oldestLoaded.getAddress().equals(oldMessage.getAddress())) {
            List<Message2> data = queryAfter(oldestLoaded.getTimestamp(), -1);
            if (!data.isEmpty()) {
                oldestLoaded = data.get(0);
                setFlag(oldestLoaded, false);

            } else {
                clearCurrent();

            }
        }

        synchronized (messages) {
            // A DELETE_ME_PENDING state removes the old address from the cache; any other state
            // caches the new message under its own address.
            if (state.getCode() == DeleteState.DELETE_ME_PENDING.getCode()) {
                messages.remove(oldMessage.getAddress());
            } else {
                messages.put(message.getAddress(), message);
            }
        }
    }


    public void updateMeta(Message2 meta) {
        synchronized (messages) {
            Message2 find = messages.get(meta.getAddress());
            if (find != null) {
                // Only the archived flag is copied onto the cached message.
                find.setArchived(meta.isArchived());
            }
        }

    }


    public void reset() {
        // The offset is not cleared here and keeps its last value.
        listener = null;

        messages.clear();
        oldestLoaded = null;
        newestLoaded = null;
        reachedEnd = false;
        noMoreOlder = false;

    }


    // Called after a sync stored new messages; does nothing by default
    protected void onSyncComplete() {
    }


    /*
     * Abstract methods
     */


    public abstract void sendReply(String text, Message2 parent);

    public abstract void attachLink(String messageId, LinkInfo info);

    public abstract void sendDocumentMessage(String filePath, String caption);

    public abstract void sendImageMessage(String filePath, String caption, String fileName);

    public abstract void sendContactMessage(String name, List<String> phoneNumbers);

    public abstract void deleteMessageById(String messageId, boolean forMe);

    protected abstract Message2 queryMessage(String messageId);

    /**
     * The returned flag is used by loadLatest as moreOlder for the batch it reports.
     */
    protected abstract boolean storeMessages(List<Message2> data, boolean fromTop);

    protected abstract void notifyMessageAdded(Message2 message);

    protected abstract Message2 queryLatestMessage();

    protected abstract void updateSyncState(Message2 message);

    public abstract void refreshView();

    /**
     * Rows newer than the given timestamp; the callers pass -1 as the limit in loadLatest and
     * replaceMessage.
     */
    protected abstract List<Message2> queryAfter(long lastRead, int limit);

    /**
     * Rows older than the given timestamp; -1 is passed when paging starts without a cursor.
     */
    protected abstract List<Message2> queryMessages(long lastRead, int limit);

    public abstract void sendTextMessage(String text);

    protected abstract Message2 createMessage(SyncMessage messageRef, boolean outGoing, ReplyMessageBody quote);

    protected abstract void persistMessage(Message2 newMessage);

    public abstract void saveDraft(String draft);

    protected abstract void beginUpdate();

    public abstract void updateStarred(Message2 message);

    protected abstract void storeDeletedMessage(Message2 message);

    protected abstract void decodeReplyText(Message2 newMessage);

    public abstract void updateStored(Message2 oldMessage, Message2 message, DeleteState state);

    protected abstract BaseSyncResponse parseResponse(Object responseObject);

    /**
     * The starting message may be null when the database holds nothing for this chat.
     */
    protected abstract void fetchFromServer(final Message2 pending, BaseApiListener listener);

    protected abstract void applyToMessage(Message2 newMessage, SyncMessage messageRef);

    protected abstract void requestOlder(String displayName, BaseApiListener listener);

    protected abstract void requestNewer(String displayName, BaseApiListener listener);

    public abstract void sendVoiceMessage(String filePath, String caption);

    protected abstract void requestAround(String displayName, BaseApiListener listener);

    public abstract void sendVideoMessage(String filePath, String caption, String fileName);

    public abstract String getDraft();

    protected abstract SyncMessage[] extractSyncMessages(BaseSyncResponse syncResponse);

    protected abstract List<Message2> listUnread();

    public abstract void start();

    protected abstract void clearCurrent();



}
