package im.rivers.backend.message;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.Gson;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jxmpp.jid.EntityBareJid;

import im.rivers.backend.chat.MessageBatchSink;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.groupchat.ReadReceiptExtension;
import im.rivers.backend.log.Log2;
import im.rivers.backend.messageSync.P2PRoasterListener;
import im.rivers.backend.model.P2PRoasterSnapShotItem;
import im.rivers.backend.history.HistorySource;
import im.rivers.backend.model.CallMessageBody;
import im.rivers.backend.model.FilePayLoad;
import im.rivers.backend.model.LinkPreviewPayload;
import im.rivers.backend.session.ConnectionManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.storage.ChatTable;
import im.rivers.backend.storage.P2pFileStore;
import im.rivers.backend.storage.ReplyChatStore;
import im.rivers.backend.storage.ReplyFileStore;
import im.rivers.backend.storage.P2pInfoStore;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.MessageUtility;

/**
 * The session's 1:1 chats: the conversation list over P2pInfoStore (mute, pin, archive, remove),
 * one ReplySender per open chat, sending over Smack's chat2 and storing what comes in.
 * Conversations are keyed by the peer's username (the local part of its JID).
 */
public class P2PChatManager implements IncomingChatMessageListener, P2PRoasterListener {
    private static final String TAG = "P2PChatManager";

    private final AbstractXMPPConnection connection;
    private final Context context;
    private final SQLiteDatabase database;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, ReplySender> chats = new LinkedHashMap<>();
    private final Set<String> loadedHistory = new HashSet<>();
    private final List<HistorySource> historySources = new ArrayList<>();
    private final List<MessageGroupListener> groupListeners = new ArrayList<>();
    private final List<ChatEventListener> chatListeners = new ArrayList<>();
    private ReplySender openChat;
    private final StanzaListener receiptListener;

    public P2PChatManager(ConnectionManager connectionManager, Context context, SQLiteDatabase database) {
        this.connection = connectionManager.getConnection();
        this.context = context;
        this.database = database;
        for (Conversation conversation : P2pInfoStore.loadAll(database)) {
            conversations.put(conversation.getContact().getJid(), conversation);
        }
        ChatManager.getInstanceFor(connection).addIncomingListener(this);
        // chat2 passes on only messages with a body: receipts and read markers come by their own.
        receiptListener = stanza -> newIncomingMessage(stanza.getFrom().asEntityBareJidIfPossible(), (Message) stanza, null);
        connection.addAsyncStanzaListener(receiptListener,
                new AndFilter(MessageTypeFilter.CHAT, new OrFilter(new StanzaExtensionFilter(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE),
                        new StanzaExtensionFilter("read", "river:groupchat:receipts"))));
    }

    /**
     * Stores an incoming chat message, counts it unread unless its chat is open, answers its
     * receipt request and passes it to the open chat. Receipts and read markers update the status
     * of the message they name.
     */
    @Override
    public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
        String peer = from.getLocalpart().toString();
        DeliveryReceipt received = message.getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE);
        ReadReceiptExtension read = message.getExtension("read", "river:groupchat:receipts");
        if (received != null || read != null) {
            updateStatus(received != null ? received.getId() : read.getId(),
                    read != null ? DeliveryStatus.READ : DeliveryStatus.DELIVERED);
            return;
        }
        MessageType type = CommonUtils.getMessageType(message);
        if (TextUtils.isEmpty(message.getBody()) || type == MessageType.FRIEND || type == MessageType.PROFILE_NOTIFICATION) {
            return;
        }
        TextMessage item = MessageUtility.createSingleMessageReplacingPending(CommonUtils.getTimeUuid(message),
                CommonUtils.getMessageTimestamp(message), message.getStanzaId(), message.getBody(), type, peer, context, database);
        CommonUtils.sendDeliveryReceiptIfRequested(message, connection);
        if (item != null) {
            item.setStatus(DeliveryStatus.DELIVERED);
            if (isRow(type, message.getBody())) store(item, peer);
            CommonUtils.moveLastMessageTimeIdInDevice(context, item.getTimestamp());
        }
    }

    private synchronized void updateStatus(String messageId, DeliveryStatus status) {
        TextMessage message = ChatTable.getMessageById(database, messageId);
        // A read message stays read when its delivery receipt comes late.
        if (message != null && (message.getStatus() == null || message.getStatus().ordinal() < status.ordinal())) {
            message.setStatus(status);
            ChatTable.updateMessageStatus(database, message);
            P2pInfoStore.updateMessageStatus(database, message);
            Conversation conversation = conversations.get(message.getContactId());
            if (conversation != null && messageId.equals(conversation.getLastSender())) {
                conversation.setLastStatus(status);
            }
            // The open chat shows its own copy of the message: it takes the new status too.
            ReplySender sender = chats.get(message.getContactId());
            if (sender != null) {
                sender.mergeMessage(message);
                if (sender == openChat) sender.refreshView();
            }
        }
    }

    /**
     * Saves a message of the chat with peer, updates the conversation row and tells the open
     * chat and the listeners.
     */
    private synchronized void store(TextMessage item, String peer) {
        MessageUtility.saveMessage(item, database);
        boolean isOpen = openChat != null && chats.get(peer) == openChat;
        MessageUtility.updateConversation(item, peer, database);
        Conversation conversation = P2pInfoStore.loadChat(database, peer);
        if (isOpen && conversation != null && conversation.getUnreadCount() > 0) {
            conversation.setUnreadCount(0);
            P2pInfoStore.updateLastMessage(database, conversation);
        }
        // The chat list's rows hold the known conversation: it takes the new message itself.
        Conversation known = conversations.get(peer);
        if (known != null && conversation != null) {
            known.updateFromMessage(item, conversation.getUnreadCount());
            known.setArchived(conversation.isArchived());
            conversation = known;
        }
        boolean added = conversation != null && conversations.put(peer, conversation) == null;
        ReplySender sender = chats.get(peer);
        if (sender != null) {
            sender.addMessage(item);
            if (isOpen) sender.refreshView();
        }
        if (added) {
            notifyAdded(Collections.singletonList(conversation));
        } else {
            refreshChatList();
        }
    }

    /**
     * The roster snapshot of another device: each item becomes or updates its conversation (the
     * body comes URL-encoded). A partial snapshot leaves a conversation that is newer here as it is.
     */
    @Override
    public synchronized void onP2PRoasterSnapshot(List<P2PRoasterSnapShotItem> items, boolean isPartialSnapshot) {
        List<Conversation> added = new ArrayList<>();
        for (P2PRoasterSnapShotItem item : items) {
            Conversation conversation = conversations.get(item.getPeerId());
            if (isPartialSnapshot && conversation != null && conversation.getLastTimestamp() >= item.getMessageTimeStamp()) continue;
            if (conversation == null) conversation = new Conversation(item.getPeerId(), item.getDisplayName());
            conversation.setLastMessage(CommonUtils.urlDecoded(item.getBody()));
            conversation.setLastTimestamp(item.getMessageTimeStamp());
            conversation.setUnreadCount(item.getUnreadCount());
            conversation.setPinned(item.isMine());
            conversation.setLastSender(item.getMessageId());
            conversation.setLastStatus(item.getDeliveryStatus());
            conversation.setUnread(item.isDelete());
            P2pInfoStore.insertChat(database, conversation);
            P2pInfoStore.updateLastMessage(database, conversation);
            if (conversations.put(item.getPeerId(), conversation) == null) added.add(conversation);
        }
        if (!added.isEmpty()) notifyAdded(added);
        refreshChatList();
    }

    /**
     * Sends one chat message to peer with a receipt request and its type, stores it as sent, and
     * returns its id; null when it could not be handed to the connection (it stays PENDING).
     */
    private String send(String messageId, String peer, String body, MessageType type) {
        TextMessage item = MessageUtility.createSingleMessage(null, System.currentTimeMillis(), messageId, body, type, peer, context, database);
        if (item == null) {
            return null;
        }
        item.setStatus(DeliveryStatus.PENDING);
        sendStanza(messageId, peer, body, type, item);
        if (isRow(type, body)) store(item, peer);
        return messageId;
    }

    /**
     * Of call signals only INITIATED becomes a chat row, as in ChatMessageManager's sync; CallManager
     * takes every signal through its own listener. ChatManager2 stores a topic call's row by it too.
     */
    public static boolean isRow(MessageType type, String body) {
        return type != MessageType.CALL || new Gson().fromJson(body, CallMessageBody.class).getSignalType() == CallMessageBody.SignalType.INITIATED;
    }

    private void sendStanza(String messageId, String peer, String body, MessageType type, Message2 item) {
        try {
            if (connection.isAuthenticated()) {
                Message message = new Message(CommonUtils.toRiverJid(peer), Message.Type.chat);
                message.setStanzaId(messageId);
                message.setBody(body);
                message.addExtension(new DeliveryReceiptRequest());
                message.addExtension(new SendTypeExtension(type.name()));
                ChatManager.getInstanceFor(connection).chatWith(CommonUtils.toRiverJid(peer)).send(message);
                item.setStatus(DeliveryStatus.SENT_TO_SERVER);
            }
        } catch (Exception e) {
            Log2.error(TAG, "send failed: " + e.getMessage());
        }
    }

    public void sendTextMessage(String text, String peer, boolean resend) {
        send(UUID.randomUUID().toString(), peer, text, MessageType.TEXT);
    }

    /**
     * Sends a call signal (the JSON of CallMessageBody) as a CALL message.
     */
    public void sendMessage(String messageId, String peer, String body) {
        send(messageId, peer, body, MessageType.CALL);
    }

    public void sendCallSignal(String signal, String peer) {
        sendMessage(UUID.randomUUID().toString(), peer, signal);
    }

    /**
     * Sends a contact card: the name and phone numbers of a phone-book contact (the body that
     * MessageUtility parses as a CONTACT payload).
     */
    public void sendContactMessage(String name, List<String> phoneNumbers, String peer, boolean resend) {
        send(UUID.randomUUID().toString(), peer, CommonUtils.contactPayloadBody(name, phoneNumbers), MessageType.CONTACT);
    }

    public void sendLinkMessage(LinkPreviewPayload payload, String peer, boolean resend) {
        send(UUID.randomUUID().toString(), peer, new Gson().toJson(payload), MessageType.LINK);
    }

    /**
     * For me: the row goes. For everyone: the message becomes a DELETE on both sides, the peer
     * told by a DELETE message whose body is the deleted id.
     */
    public void deleteMessage(String messageId, boolean forMe, String peer) {
        TextMessage message = ChatTable.getMessageById(database, messageId);
        if (message == null) {
            return;
        }
        if (forMe) {
            ChatTable.deleteMessage(database, message);
        } else {
            message.setType(MessageType.DELETE);
            ChatTable.updateMessageType(database, message, DeleteState.DELETE_SHOW_ON_UI);
            // The peer is told by a DELETE stanza whose body is the deleted id; the chat keeps the
            // one deleted row, which is the chat list's last message when it was the last one.
            sendStanza(UUID.randomUUID().toString(), peer, messageId, MessageType.DELETE, message);
            Conversation conversation = P2pInfoStore.loadChat(database, peer);
            if (conversation != null && messageId.equals(conversation.getLastSender())) MessageUtility.updateConversation(message, peer, database);
        }
        resetConversation(peer);
    }

    public synchronized ReplySender findChat(String peer) {
        ReplySender sender = chats.get(peer);
        if (sender == null) {
            Conversation conversation = getConversation(peer);
            if (conversation == null) {
                conversation = new Conversation(peer, peer);
            }
            sender = new ReplySender(connection, conversation, database);
            chats.put(peer, sender);
        } else {
            // The chat's screen opens its manager afresh, as GroupManager.closeTopic leaves a topic's
            // (the screen it had may close only after this one opened, at the end of its exit animation).
            sender.reset();
        }
        openChat = sender;
        return sender;
    }

    public ReplySender getReplySender() {
        return openChat;
    }

    public synchronized void openChat(String peer) {
        openChat = chats.get(peer);
        Conversation conversation = conversations.get(peer);
        if (conversation != null && conversation.getUnreadCount() > 0) {
            conversation.setUnreadCount(0);
            P2pInfoStore.updateLastMessage(database, conversation);
            refreshChatList();
        }
    }

    public synchronized void closeChat(String peer) {
        if (openChat != null && openChat == chats.get(peer)) {
            openChat = null;
        }
        loadedHistory.add(peer);
    }

    public synchronized void close(MessageBatchSink screen) {
        // A chat screen closing after the chat's new screen opened (exit animation) leaves that one open.
        if (openChat == null || openChat.isListener(screen)) openChat = null;
        for (ReplySender sender : chats.values()) if (sender.isListener(screen)) sender.reset();
    }

    public boolean isHistoryLoaded(String peer) {
        return loadedHistory.contains(peer);
    }

    public Conversation getConversation(String peer) {
        return conversations.get(peer);
    }

    public Conversation getChat(String peer) {
        return conversations.get(peer);
    }

    /** The number of starred messages of a chat (the profile's starred messages row). */
    public int getStarredCount(String peer) {
        return ChatTable.countStarredMessages(database, peer);
    }

    /**
     * Every conversation, newest first.
     */
    public synchronized List<Conversation> getConversations() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list);
        return list;
    }

    /**
     * The conversations not archived.
     */
    public List<Conversation> getChats() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : getConversations()) {
            if (!conversation.isArchived()) list.add(conversation);
        }
        return list;
    }

    /**
     * The archived conversations, shown as one row of the chat list.
     */
    public MessageGroup getArchivedChats() {
        MessageGroup group = new MessageGroup();
        for (Conversation conversation : getConversations()) {
            if (conversation.isArchived()) group.addMessage(conversation);
        }
        return group;
    }

    /**
     * Moves each conversation into the archive or out of it.
     */
    public void updateChats(List<Conversation> selected) {
        for (Conversation conversation : selected) {
            conversation.setArchived(!conversation.isArchived());
            P2pInfoStore.updateArchived(database, conversation);
        }
        refreshChatList();
    }

    public void muteChat(Conversation conversation) {
        toggleMute(conversation);
    }

    public void toggleMute(Conversation conversation) {
        boolean mute = !conversation.isNotificationMuted();
        conversation.setNotificationMuted(mute);
        P2pInfoStore.updateMute(database, conversation.getContact().getJid(), mute);
        refreshChatList();
    }

    /**
     * Stores the pin its caller has set on the conversation.
     */
    public void pinChat(Conversation conversation) {
        P2pInfoStore.updatePinned(database, conversation);
        refreshChatList();
    }

    public synchronized void removeChat(Conversation conversation) {
        String peer = conversation.getContact().getJid();
        ChatTable.deleteChat(database, peer);
        P2pInfoStore.deleteByUsername(database, peer);
        conversations.remove(peer);
        chats.remove(peer);
        for (MessageGroupListener listener : new ArrayList<>(groupListeners)) {
            listener.onItemsRemoved(Collections.singletonList(conversation));
        }
    }

    /**
     * Reloads a conversation's row, e.g. after its messages changed elsewhere.
     */
    public synchronized void resetConversation(String peer) {
        Conversation conversation = P2pInfoStore.loadChat(database, peer);
        // The chat list's rows hold the known conversation: it takes the reloaded values itself.
        Conversation known = conversations.get(peer);
        if (known != null && conversation != null) {
            known.setPinned(conversation.isPinned());
            known.setLastSender(conversation.getLastSender());
            known.setLastMessage(conversation.getLastMessage());
            known.setLastTimestamp(conversation.getLastTimestamp());
            known.setLastStatus(conversation.getLastStatus());
            known.setUnreadCount(conversation.getUnreadCount());
            known.setUnread(conversation.isUnread());
            known.setNotificationMuted(conversation.isNotificationMuted());
            known.setArchived(conversation.isArchived());
        } else if (conversation != null) {
            conversations.put(peer, conversation);
        }
        refreshChatList();
    }

    public void updateChatName(String peer, String displayName) {
        P2pInfoStore.updateDisplayName(database, peer, displayName);
        Conversation conversation = conversations.get(peer);
        if (conversation != null) {
            conversation.getContact().setName(displayName);
        }
    }

    /**
     * The upload result (the file's JSON) of a message still waiting in memory: it becomes the
     * stored preview.
     */
    public void updatePreview(String preview, String messageId) {
        TextMessage message = ChatTable.getMessageById(database, messageId);
        if (message != null) {
            message.setPreview(preview);
            ChatTable.updateMessageBody(database, message);
        }
    }

    /**
     * The upload result of a file message, in sending order: stored as its preview, then sent to
     * the peer under the message's own id.
     */
    public void updateChatPreview(String preview, String messageId) {
        TextMessage message = ChatTable.getMessageById(database, messageId);
        if (message != null) {
            message.setPreview(preview);
            ChatTable.updateMessageBody(database, message);
            sendStanza(messageId, message.getContactId(), preview, message.getType(), message);
            ChatTable.updateMessageStatus(database, message);
            // The open chat shows its own copy of the message: it takes the new status too.
            ReplySender sender = chats.get(message.getContactId());
            if (sender != null) sender.mergeMessage(message);
            resetConversation(message.getContactId());
        }
    }

    /**
     * Stores a file message as PENDING and uploads the file; the server's upload result then goes
     * through updateChatPreview.
     */
    public void sendFileMessage(String filePath, String caption, String tags, String peer, MessageType type) {
        FileMessage item = new FileMessage(peer, UUID.randomUUID().toString());
        item.setType(type);
        item.setOutgoing(true);
        item.setFilePath(filePath);
        item.setFileUrl(new File(filePath).getName());
        item.setFileName(new File(filePath).getName());
        item.setWidth((int) new File(filePath).length()); // the size in bytes, which a file message keeps as its width
        item.setCaption(caption);
        item.setEncrypted(true); // the file the user sends is on the phone
        item.setStatus(DeliveryStatus.PENDING);
        store(item, peer);
        sendFileMessage(item);
    }

    public void sendFileMessage(FileMessage item) {
        FilePayLoad payLoad = new FilePayLoad();
        payLoad.setName(item.getFileName());
        payLoad.setDescr(item.getCaption());
        payLoad.setFrom(SessionManager2.getInstance().getSession().getUsername());
        payLoad.setTo(item.getContactId());
        payLoad.setMsgid(item.getAddress());
        payLoad.setStype(item.getType().name());
        SessionManager2.getInstance().getSession().getFileTransferManager().uploadFile(item.getFilePath(), payLoad, item);
    }

    public void clearUnread(String peer) {
        openChat(peer);
    }

    /**
     * History loaders of 1:1 chats, dropped with the session.
     */
    public void register(HistorySource loader) {
        historySources.add(loader);
    }

    /**
     * The starred messages of a chat, newest first; the caller closes the cursor. A starred
     * message is one with the archived flag.
     */
    public Cursor queryMessages(String peer) {
        return ChatTable.queryStarredMessages(database, peer);
    }

    public TextMessage cursorToMessage(Cursor cursor) {
        return ChatTable.readMessage(cursor);
    }

    public ReplyMessage toTextModel(TextMessage message) {
        return ReplyChatStore.findReply(database, message);
    }

    public FileReplyMessage toImageModel(TextMessage message) {
        return ReplyFileStore.findReply(database, message);
    }

    public FileMessage toChatModel(TextMessage message) {
        List<FileMessage> files = P2pFileStore.loadFilesByMessage(database, message);
        return files.isEmpty() ? null : files.get(0);
    }

    public ContactMessage toContactModel(TextMessage message) {
        return MessageUtility.createSingleContactItem(message.getPreview(), message.getContactId(), message.getAddress());
    }

    public LinkPreviewMessage toLinkModel(TextMessage message) {
        LinkPreviewMessage item = new LinkPreviewMessage(message.getContactId(), message.getAddress());
        item.setPayload(new Gson().fromJson(message.getPreview(), LinkPreviewPayload.class));
        return item;
    }

    /**
     * Unstars the messages as stored.
     */
    public void unstarMessages(List<Message2> messages) {
        ChatTable.unstarMessages(database, messages);
    }

    public void updateStarred(Message2 message) {
        ChatTable.updateStarred(database, message);
    }

    /**
     * The open chat of peer takes the star state of the messages.
     */
    public void markAllRead(List<Message2> messages, String peer) {
        for (Message2 message : messages) {
            markOneRead(message, peer);
        }
    }

    public void markOneRead(Message2 message, String peer) {
        ReplySender sender = chats.get(peer);
        if (sender != null) {
            sender.updateMeta(message);
        }
    }

    /**
     * The history loader registered last: the one whose messages the open media screen shows.
     */
    public HistorySource getStorage() {
        return historySources.isEmpty() ? null : historySources.get(historySources.size() - 1);
    }

    public void refreshChatList() {
        // Posted to the main thread, so a call made while the list lays out its rows sorts it after the pass.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessageGroupListener listener : new ArrayList<>(groupListeners)) {
                    listener.onUpdateStarted();
                    listener.onUpdateFinished();
                }
            }
        });
    }

    public void updateRecentChat(Message2 message) {
        resetConversation(message.getContactId());
    }

    public void notifyNewMessage(Message2 message) {
        for (ChatEventListener listener : new ArrayList<>(chatListeners)) {
            listener.onPairEvent(message.getContactId(), message.getAddress());
        }
    }

    private void notifyAdded(List<Conversation> added) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessageGroupListener listener : new ArrayList<>(groupListeners)) {
                    listener.onItemsAdded(added);
                }
            }
        });
    }

    public void registerListener(MessageGroupListener listener) {
        if (!groupListeners.contains(listener)) groupListeners.add(listener);
    }

    public void unregisterListener(MessageGroupListener listener) {
        groupListeners.remove(listener);
    }

    public void removeSyncListener(MessageGroupListener listener) {
        unregisterListener(listener);
    }

    public void addChatListener(ChatEventListener listener) {
        if (!chatListeners.contains(listener)) chatListeners.add(listener);
    }

    public void removeChatListener(ChatEventListener listener) {
        chatListeners.remove(listener);
    }

    public synchronized void release() {
        ChatManager.getInstanceFor(connection).removeIncomingListener(this);
        connection.removeAsyncStanzaListener(receiptListener);
        groupListeners.clear();
        chatListeners.clear();
        chats.clear();
        historySources.clear();
        openChat = null;
    }
}
