/*
 * Ties the generic chat message manager to one peer's conversation, keying every query, sync
 * request and chat-store call by the session contact's jid. Its overrides of the base class's
 * protected methods read and update ChatTable and the reply and file side stores, ask the message
 * sync service for ranges, and rebuild fetched rows into typed messages with date separators. Most
 * outgoing content goes through the chat store. Replies are stored locally and sent over the Smack
 * chat directly. Listeners set here get added, updated and typing events until reset clears them.
 */
package im.rivers.backend.message;

import im.rivers.backend.session.SessionManager2;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.R;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.chat.ChatMessageManager;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.log.Log2;
import im.rivers.backend.messageSync.SyncMessage;
import im.rivers.backend.messageSync.SyncResponse;
import im.rivers.backend.messageSync.BaseSyncResponse;
import im.rivers.backend.model.FilePayLoad;
import im.rivers.backend.model.LinkInfo;
import im.rivers.backend.model.LinkPreviewPayload;
import im.rivers.backend.model.OriginalContactMessageInfo;
import im.rivers.backend.model.OriginalDocumentMessageInfo;
import im.rivers.backend.model.OriginalImageMessageInfo;
import im.rivers.backend.model.OriginalMessageInfo;
import im.rivers.backend.model.OriginalTextMessageInfo;
import im.rivers.backend.model.OriginalVideoMessageInfo;
import im.rivers.backend.model.ReplyContactMessageBody;
import im.rivers.backend.model.ReplyDocumentMessageBody;
import im.rivers.backend.model.ReplyImageMessageBody;
import im.rivers.backend.model.ReplyMessageBody;
import im.rivers.backend.model.ReplyTextMessageBody;
import im.rivers.backend.model.ReplyVideoMessageBody;
import im.rivers.backend.model.ReplyVoiceMessageBody;
import im.rivers.backend.session.SessionManager;
import im.rivers.backend.storage.ChatTable;
import im.rivers.backend.storage.P2pFileStore;
import im.rivers.backend.storage.P2pInfoStore;
import im.rivers.backend.storage.ReplyChatStore;
import im.rivers.backend.storage.ReplyFileStore;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.util.MessageUtility;
import im.rivers.backend.extension.SendTypeExtension;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

public class ReplySender extends ChatMessageManager {
    private static final String TAG = "q";
    /**
     * Receives added and updated callbacks. It is null until setListener is called and again after
     * reset.
     */
    private MessageListener messageListener;
    private TypingListener typingListener;
    /**
     * The single conversation this instance serves; its contact jid keys every query and send.
     */
    private Conversation session;
    /**
     * Smack chat to the peer, used for reply stanzas and chat-state stanzas.
     */
    private org.jivesoftware.smack.chat2.Chat chat;

    /**
     * Gets the Smack chat for the peer's jid after toRiverJid converts it; the session must
     * already hold a contact.
     */
    ReplySender(XMPPConnection connection, Conversation session, SQLiteDatabase database) {
        super(connection, database);
        this.session = session;
        chat = ChatManager.getInstanceFor(connection).chatWith(CommonUtils.toRiverJid(session.getContact().getJid()));
    }

    /**
     * If the chat store marks this contact's history as loaded, older messages are paged in;
     * otherwise the latest ones are loaded.
     */
    @Override
    public void start() {
        if (store.getChatStore().isHistoryLoaded(session.getContact().getJid())) {
            loadOlder();
        } else {
            loadLatest();
        }
    }

    @Override
    protected List<Message2> queryMessages(long time, int limit) {
        return ChatTable.getRecentMessages(database, session.getContact().getJid(), time, limit);
    }

    @Override
    protected Message2 queryLatestMessage() {
        return ChatTable.getLatestMessage(database, session.getContact().getJid());
    }

    @Override
    protected void fetchFromServer(Message2 pending, BaseApiListener cb) {
        // Starts from the pending message's getDisplayName value. Once reachedEnd is set, or when
        // there is no pending message, it sends a null timestamp.
        String timestamp = reachedEnd || pending == null ? null : pending.getDisplayName();
        store.getMessageSync().loadMessagesRange(session.getContact().getJid(), timestamp, cb);
    }

    /**
     * requestOlder, requestAround and requestNewer pass the offset or pivot unchanged to the
     * matching range call on message sync for this peer.
     */
    @Override
    protected void requestOlder(String offset, BaseApiListener cb) {
        store.getMessageSync().loadMessagesBefore(session.getContact().getJid(), offset, cb);
    }

    @Override
    protected void requestAround(String pivot, BaseApiListener cb) {
        store.getMessageSync().loadMessagesAround(session.getContact().getJid(), pivot, cb);
    }

    @Override
    protected void requestNewer(String pivot, BaseApiListener cb) {
        store.getMessageSync().loadMessagesAfter(session.getContact().getJid(), pivot, cb);
    }

    /**
     * Opens this contact's chat in the chat store; clearCurrent closes the same chat.
     */
    @Override
    protected void beginUpdate() {
        store.getChatStore().openChat(session.getContact().getJid());
    }

    @Override
    protected void clearCurrent() {
        store.getChatStore().closeChat(session.getContact().getJid());
    }

    /**
     * The response must be a SyncResponse, here and in parseResponse; any other type throws
     * ClassCastException.
     */
    @Override
    protected SyncMessage[] extractSyncMessages(BaseSyncResponse response) {
        return ((SyncResponse) response).getRecords();
    }

    @Override
    protected BaseSyncResponse parseResponse(Object object) {
        return (SyncResponse) object;
    }

    /**
     * Builds the message for this peer from the sync record's id, body, timestamp, topic and type,
     * passing reply and parentBody through unchanged.
     */
    @Override
    protected Message2 createMessage(SyncMessage sync, boolean reply, ReplyMessageBody parentBody) {
        return MessageUtility.buildSingleMessageItem(session.getContact().getJid(),
                sync.getMessageId(), sync.getBody(), sync.getTimestamp(),
                sync.getTopicId(), reply, parentBody, sync.getType(),
                SessionManager2.getInstance().getContext(), database);
    }

    /**
     * Only ReplyMessage instances change. A non-empty parentText is URL-decoded as UTF-8 and
     * written back, so "a%20b" or "a+b" becomes "a b". Malformed escapes make URLDecoder throw;
     * that is logged and the encoded text is kept.
     */
    @Override
    protected void decodeReplyText(Message2 message) {
        if (message instanceof ReplyMessage) {
            String parentText = ((ReplyMessage) message).getParentText();
            try {
                if (!TextUtils.isEmpty(parentText)) {
                    parentText = URLDecoder.decode(parentText, "utf-8");
                    ((ReplyMessage) message).setParentText(parentText);
                }
            } catch (Exception e) {
                Log2.error(TAG, "Exception in updateBodyOfReplyMessage  " + parentText);
            }
        }
    }

    @Override
    protected void persistMessage(Message2 message) {
        MessageUtility.saveMessage(message, database);
    }

    @Override
    protected Message2 queryMessage(String messageId) {
        return ChatTable.getMessageById(database, messageId);
    }

    @Override
    protected void updateSyncState(Message2 message) {
        ChatTable.updateSyncState(database, message);
    }

    @Override
    protected List<Message2> queryAfter(long timestamp, int limit) {
        // The int limit is widened to long for the table query.
        return ChatTable.getMessagesAfter(database, session.getContact().getJid(), timestamp, (long) limit);
    }

    @Override
    protected List<Message2> listUnread() {
        return ChatTable.getUnreadMessages(database, session.getContact().getJid());
    }

    @Override
    protected void onSyncComplete() {
        store.getChatStore().refreshChatList();
    }

    /**
     * Marks the row DELETE_FROM_SYNC, one of the two delete states that storeMessages drops from
     * fetched pages.
     */
    @Override
    protected void storeDeletedMessage(Message2 message) {
        ChatTable.updateMessageType(database, message, DeleteState.DELETE_FROM_SYNC);
    }

    /**
     * A read record only gets READ_ACKNOWLEDGED. An unread one gets a delivery receipt back to its
     * sender unless it is deleted, and is then passed to markAsRead either way.
     */
    @Override
    protected void applyToMessage(Message2 message, SyncMessage descriptor) {
        boolean read = descriptor.isRead();
        if (read) {
            message.setReadState(ReadState.READ_ACKNOWLEDGED);
        } else {
            if (!descriptor.isDeleted()) {
                // The receipt is addressed to the record's sender jid and names the record's
                // message id.
                CommonUtils.sendDeliveryReceipt(CommonUtils.toRiverJid(descriptor.getSenderName()), Message.Type.chat, descriptor.getMessageId(), connection);
            }
            markAsRead(message);
        }
    }

    /**
     * Rewrites a fetched page in place into display order and returns true only if clearPending is
     * set and some kept row is not visible. Pending or synced deletions and rows already in
     * messages are removed at the end. Empty-text or DELETE rows are swapped for typed objects
     * rebuilt from their stores, and text rows for stored replies. Rebuilt rows go into messages.
     * Date separators go before the first kept row and before each later row for which the
     * separator helper returns one.
     */
    @Override
    protected boolean storeMessages(List<Message2> fetched, boolean clearPending) {
        boolean unreadFound = false;
        int count = fetched.size();
        ArrayList<Message2> toRemove = new ArrayList<>();
        Message2 prevKept = null;
        for (int i = 0; i < count; i++) {
            Message2 message = fetched.get(i);
            // Rows that are deleted pending or deleted from sync, or already held in messages, are
            // collected rather than removed at once. Removing them inside the loop would shift the
            // indices it walks. They stay in the list until the end, and the day comparison below
            // uses the last kept message instead of them.
            if ((message.getType() == MessageType.DELETE &&
                    message.getDeleteState() != null &&
                    (message.getDeleteState().getCode() == DeleteState.DELETE_ME_PENDING.getCode() ||
                            message.getDeleteState().getCode() == DeleteState.DELETE_FROM_SYNC.getCode()))
                            || messages.containsKey(message.getAddress())) {
                toRemove.add(message);
                continue;
            }

            // Rows skipped above never count toward this flag.
            if (clearPending && !message.isVisible()) {
                unreadFound = true;
            }

            // A DELETE row cannot match the file, CONTACT or LINK tests, so those branches only
            // see rows whose text is empty.
            if (message.getType() == MessageType.DELETE || TextUtils.isEmpty(message.getText())) {
                if (message.getType() == MessageType.VIDEO || message.getType() == MessageType.IMAGE
                        || message.getType() == MessageType.DOCUMENT || message.getType() == MessageType.VOICE) {
                    List<FileMessage> msgList = P2pFileStore.loadFilesByMessage(database, message);
                    // With no stored file rows, the raw row stays in the list and is not put into
                    // messages.
                    if (msgList.size() > 0) {
                        FileMessage text = msgList.get(0);
                        text.setOutgoing(message.isOutgoing());
                        text.setTimestamp(message.getTimestamp());
                        text.setStatus(message.getStatus());
                        text.setReadState(message.getReadState());
                        text.setText(message.getText());
                        text.setPreview(message.getPreview());
                        text.setArchived(message.isArchived());
                        // Removing and re-adding at i swaps the entry in place, so the indices of
                        // later entries stay unchanged. The same is done in every branch below.
                        fetched.remove(i);
                        fetched.add(i, text);
                        messages.put(text.getAddress(), text);
                    }
                } else if (message.getType() == MessageType.CONTACT) {
                    ContactMessage contactMessage = MessageUtility.createSingleContactItem(message.getPreview(), message.getContactId(), message.getAddress());
                    contactMessage.setType(MessageType.CONTACT);
                    contactMessage.setTimestamp(message.getTimestamp());
                    contactMessage.setStatus(message.getStatus());
                    contactMessage.setReadState(message.getReadState());
                    contactMessage.setOutgoing(message.isOutgoing());
                    contactMessage.setArchived(message.isArchived());
                    fetched.remove(i);
                    fetched.add(i, contactMessage);
                    messages.put(contactMessage.getAddress(), contactMessage);
                } else if (message.getType() == MessageType.LINK) {
                    LinkPreviewMessage linkPreviewMessage = new LinkPreviewMessage(message.getContactId(), message.getAddress());
                    linkPreviewMessage.setType(MessageType.LINK);
                    linkPreviewMessage.setTimestamp(message.getTimestamp());
                    linkPreviewMessage.setStatus(message.getStatus());
                    linkPreviewMessage.setReadState(message.getReadState());
                    linkPreviewMessage.setOutgoing(message.isOutgoing());
                    linkPreviewMessage.setArchived(message.isArchived());
                    // The preview must hold link payload JSON; malformed JSON makes Gson throw out
                    // of this method.
                    LinkPreviewPayload payload = new Gson().fromJson(message.getPreview(), LinkPreviewPayload.class);
                    linkPreviewMessage.setPayload(payload);
                    fetched.remove(i);
                    fetched.add(i, linkPreviewMessage);
                    messages.put(linkPreviewMessage.getAddress(), linkPreviewMessage);
                } else if (message.getType() == MessageType.DELETE) {
                    DeleteMessage deleteMessage = CommonUtils.toDeletedMessage(message);
                    fetched.remove(i);
                    fetched.add(i, deleteMessage);
                    messages.put(deleteMessage.getAddress(), deleteMessage);
                } else {
                    // Other empty-text rows are kept as fetched and indexed by address.
                    messages.put(message.getAddress(), message);
                }
            } else {
                // Text rows are looked up first as text replies and then as file replies. A row
                // found in neither stays as fetched and is not added to messages.
                ReplyMessage reply = ReplyChatStore.findReply(database, message);
                if (reply != null) {
                    reply.setPreview(message.getPreview());
                    reply.setOutgoing(message.isOutgoing());
                    reply.setTimestamp(message.getTimestamp());
                    reply.setReadState(message.getReadState());
                    reply.setStatus(message.getStatus());
                    reply.setArchived(message.isArchived());
                    fetched.remove(i);
                    fetched.add(i, reply);
                    messages.put(reply.getAddress(), reply);
                } else {
                    FileReplyMessage fileReplyMessage = ReplyFileStore.findReply(database, message);
                    if (fileReplyMessage != null) {
                        fileReplyMessage.setPreview(message.getPreview());
                        fileReplyMessage.setOutgoing(message.isOutgoing());
                        fileReplyMessage.setTimestamp(message.getTimestamp());
                        fileReplyMessage.setReadState(message.getReadState());
                        fileReplyMessage.setStatus(message.getStatus());
                        fileReplyMessage.setArchived(message.isArchived());
                        fetched.remove(i);
                        fetched.add(i, fileReplyMessage);
                        messages.put(fileReplyMessage.getAddress(), fileReplyMessage);
                    }
                }
            }

            // Insert a date separator before the first message and wherever the day changes
            if (prevKept == null) {
                prevKept = fetched.get(i);
                // The first kept message always gets a separator, built with -1 as the previous
                // timestamp and used without a null check. The insert moves the message to index
                // 1. Raising count and i keeps the loop on the same messages. For [A, B], the list
                // becomes [S, A, B] and the next pass reads B at index 2.
                fetched.add(0, CommonUtils.createDateSeparatorMessage(message.getTimestamp(), -1L));
                count++;
                i = i + 1;
                continue;
            }
            // The previous entry is the last kept message, possibly a typed replacement.
            Message2 prevMessage = prevKept;
            prevKept = fetched.get(i);
            // message is the row as fetched, but every replacement copies its timestamp, so the
            // day comparison gives the same result.
            TextMessage dateSeparatorMessage = CommonUtils.createDateSeparatorMessage(message.getTimestamp(),
                    prevMessage.getTimestamp());
            // A null result adds nothing. For kept [A, B] with B on a new day: after A the list is
            // [S1, A, B] and i moves to 2. B then gets S2 inserted at index 2, giving [S1, A, S2,
            // B], and i becomes 3, so the loop ends after B.
            if (dateSeparatorMessage != null) {
                fetched.add(i, dateSeparatorMessage);
                count++;
                i = i + 1;
            }
        }
        // Skipped rows were never given separators, so removing them here leaves the separators
        // aligned with the kept rows.
        fetched.removeAll(toRemove);
        return unreadFound;
    }

    @Override
    public void sendTextMessage(String text) {
        store.getChatStore().sendTextMessage(text, session.getContact().getJid(), false);
    }

    @Override
    public void sendContactMessage(String name, List<String> phoneNumbers) {
        store.getChatStore().sendContactMessage(name, phoneNumbers, session.getContact().getJid(), false);
    }

    @Override
    public void attachLink(String content, LinkInfo linkInfo) {
        // Wraps the user's text and the link info in one payload and sends it through the chat
        // store.
        LinkPreviewPayload linkPreviewPayload = new LinkPreviewPayload();
        linkPreviewPayload.setLinkInfo(linkInfo);
        linkPreviewPayload.setActualText(content);
        store.getChatStore().sendLinkMessage(linkPreviewPayload, session.getContact().getJid(), false);
    }

    /**
     * sendImageMessage, sendVideoMessage, sendDocumentMessage and sendVoiceMessage each send a file
     * message of a fixed type: IMAGE, VIDEO, DOCUMENT and VOICE. The last two pass an empty fileName.
     */
    @Override
    public void sendImageMessage(String filePath, String caption, String fileName) {
        store.getChatStore().sendFileMessage(filePath, caption, fileName, session.getContact().getJid(), MessageType.IMAGE);
    }

    @Override
    public void sendVideoMessage(String filePath, String caption, String fileName) {
        store.getChatStore().sendFileMessage(filePath, caption, fileName, session.getContact().getJid(), MessageType.VIDEO);
    }

    @Override
    public void sendDocumentMessage(String filePath, String caption) {
        store.getChatStore().sendFileMessage(filePath, caption, "", session.getContact().getJid(), MessageType.DOCUMENT);
    }

    @Override
    public void sendVoiceMessage(String filePath, String caption) {
        store.getChatStore().sendFileMessage(filePath, caption, "", session.getContact().getJid(), MessageType.VOICE);
    }

    /**
     * Builds a reply with text message to parent, stores it locally as PENDING and sends it when
     * connected. The random stanzaID is both the new reply's address and the outgoing stanza id.
     */
    @Override
    public void sendReply(String message, Message2 parent) {
        ReplyMessageBody replyMessageBody = null;
        ReplyMessage replyMessage = null;
        OriginalMessageInfo originalMessageInfo = null;
        // Created before the switch so that each branch's reply object and the outgoing stanza
        // share it.
        String stanzaID = UUID.randomUUID().toString();
        // Each branch builds three linked objects: the local reply, the original-info record
        // describing the parent, and the wire body that carries that record. A branch that leaves
        // the reply or the body null makes the rest of the method do nothing.
        switch (parent.getType()) {
            case TEXT: {
                replyMessage = new ReplyMessage(session.getContact().getJid(), stanzaID);
                replyMessage.setParentText(parent.getPreview());
                originalMessageInfo = new OriginalTextMessageInfo();
                OriginalTextMessageInfo originalTextMessageInfo = (OriginalTextMessageInfo) originalMessageInfo;
                originalTextMessageInfo.setText(parent.getPreview());
                replyMessageBody = new ReplyTextMessageBody();
                ((ReplyTextMessageBody) replyMessageBody).setOriginalInfo((OriginalTextMessageInfo) originalMessageInfo);
                break;
            }
            case DOCUMENT: {
                replyMessage = new FileReplyMessage(session.getContact().getJid(), stanzaID);
                // The parent must be a FileMessage here, or the cast throws.
                String fileName = ((FileMessage) parent).getFileName();
                ((FileReplyMessage) replyMessage).setFilename(fileName);
                originalMessageInfo = new OriginalDocumentMessageInfo();
                OriginalDocumentMessageInfo originalDocumentMessageInfo = (OriginalDocumentMessageInfo) originalMessageInfo;
                originalDocumentMessageInfo.setFilename(fileName);
                replyMessageBody = new ReplyDocumentMessageBody();
                ((ReplyDocumentMessageBody) replyMessageBody).setOriginalInfo((OriginalDocumentMessageInfo) originalMessageInfo);
                break;
            }
            case VIDEO:
            case IMAGE: {
                // The thumbnail comes from the parent's preview payload. If it cannot be parsed,
                // the reply and body stay null and nothing is stored or sent.
                FilePayLoad payLoad = CommonUtils.parseFilePayload(parent.getPreview());
                if (payLoad == null) {
                    Log2.error(TAG, "reply: File Payload is null for messageId " + parent.getAddress());
                    break;
                }
                String thumbnail_url = payLoad.getThumbnail_url();
                replyMessage = new FileReplyMessage(session.getContact().getJid(), stanzaID);
                ((FileReplyMessage) replyMessage).setThumbnailUrl(thumbnail_url);
                if (parent.getType() == MessageType.VIDEO) {
                    originalMessageInfo = new OriginalVideoMessageInfo();
                    ((OriginalVideoMessageInfo) originalMessageInfo).setThumbnailUrl(thumbnail_url);
                    replyMessageBody = new ReplyVideoMessageBody();
                    ((ReplyVideoMessageBody) replyMessageBody).setOriginalInfo((OriginalVideoMessageInfo) originalMessageInfo);
                } else {
                    originalMessageInfo = new OriginalImageMessageInfo();
                    ((OriginalImageMessageInfo) originalMessageInfo).setThumbnailUrl(thumbnail_url);
                    replyMessageBody = new ReplyImageMessageBody();
                    ((ReplyImageMessageBody) replyMessageBody).setOriginalInfo((OriginalImageMessageInfo) originalMessageInfo);

                }
                break;
            }
            case CONTACT: {
                replyMessage = new ReplyMessage(session.getContact().getJid(), stanzaID);
                // The parent must be a ContactMessage; its name and number become the quoted info.
                String contactName = ((ContactMessage) parent).getContactName();
                String phoneNumber = ((ContactMessage) parent).getContactNumber();
                originalMessageInfo = new OriginalContactMessageInfo();
                ((OriginalContactMessageInfo) originalMessageInfo).setContactname(contactName);
                ((OriginalContactMessageInfo) originalMessageInfo).setPhonenumber(phoneNumber);
                // For contact parents the local parentText is this JSON, not plain text.
                String contactData = new Gson().toJson(originalMessageInfo);
                replyMessage.setParentText(contactData);
                replyMessageBody = new ReplyContactMessageBody();
                ((ReplyContactMessageBody) replyMessageBody).setOriginalInfo((OriginalContactMessageInfo) originalMessageInfo);
                break;
            }
            case VOICE: {
                replyMessage = new ReplyMessage(session.getContact().getJid(), stanzaID);
                // Voice parents have no text, so the parent type name is stored locally and the
                // original info carries no text.
                replyMessage.setParentText(parent.getType().name());
                originalMessageInfo = new OriginalTextMessageInfo();
                replyMessageBody = new ReplyVoiceMessageBody();
                ((ReplyVoiceMessageBody) replyMessageBody).setOriginalInfo((OriginalTextMessageInfo) originalMessageInfo);
                break;
            }
            case LINK: {
                // The parent must be a LinkPreviewMessage with a payload; its actual text is what
                // gets quoted.
                String getLinkdata = ((LinkPreviewMessage) parent).getPayload().getActualText();
                replyMessage = new ReplyMessage(session.getContact().getJid(), stanzaID);
                replyMessage.setParentText(getLinkdata);
                originalMessageInfo = new OriginalTextMessageInfo();
                OriginalTextMessageInfo originalTextMessageInfo = (OriginalTextMessageInfo) originalMessageInfo;
                originalTextMessageInfo.setText(getLinkdata);
                replyMessageBody = new ReplyTextMessageBody();
                ((ReplyTextMessageBody) replyMessageBody).setOriginalInfo((OriginalTextMessageInfo) originalMessageInfo);
                break;
            }
            // DELETE parents, and any type without a case, leave everything null, so no reply is
            // made.
            case DELETE:
                break;
        }
        // Both checks pass only when a branch finished, and that branch has also set
        // originalMessageInfo.
        if (replyMessageBody != null && replyMessage != null) {
            replyMessageBody.setReplyText(message);
            originalMessageInfo.setMessageId(parent.getAddress());
            // For the user's own parent, the quoted username is the store's username and the
            // display name is the localized "you" string; setUsername(null) skips the contact
            // lookup. For the peer's parent, the peer's jid and name are used and the contact is
            // resolved.
            if (parent.isOutgoing()) {
                originalMessageInfo.setUsername(store.getUsername());
                replyMessage.setUsername(null);
                replyMessage.setName(BackendApplication.getInstance().getString(R.string.you));
            } else {
                originalMessageInfo.setUsername(session.getContact().getJid());
                replyMessage.setUsername(session.getContact().getJid());
                replyMessage.setName(session.getContact().getName());
            }
            replyMessage.setMessageType(parent.getType());
            replyMessage.setOutgoing(true);
            replyMessage.setPreview(message);
            replyMessage.setStatus(DeliveryStatus.PENDING);
            // Records the parent's address as stanzaId and, through setStanzaId, as the reply's
            // text. updateStored later deletes reply side rows by this id.
            replyMessage.setStanzaId(originalMessageInfo.getMessageId());
            // The reply goes into memory first. It is then written to ChatTable and to the reply
            // table that matches its class.
            addMessage(replyMessage);
            ChatTable.insertMessage(database, replyMessage);
            if (replyMessage instanceof FileReplyMessage) {
                ReplyFileStore.insertReply(database, (FileReplyMessage) replyMessage);
            } else {
                ReplyChatStore.insertReply(database, replyMessage);
            }
            // The session preview, chat list, recent chat and new-message notice are all updated
            // before the network send, so the reply appears as pending even when offline.
            refreshView();
            store.getChatStore().refreshChatList();
            store.getChatStore().updateRecentChat(replyMessage);
            store.getChatStore().notifyNewMessage(replyMessage);
            try {
                // The stanza is sent only with a chat and an authenticated connection; otherwise
                // the reply stays stored as PENDING.
                if (chat != null && connection.isAuthenticated()) {
                    Message outgoingMessage = new Message();
                    outgoingMessage.setStanzaId(stanzaID);
                    outgoingMessage.setType(Message.Type.chat);
                    // The body is the JSON of the wire reply body, not the display text. A
                    // delivery receipt is requested, and the send-type extension carries the
                    // body's message type name.
                    String jsonBody = new Gson().toJson(replyMessageBody);
                    outgoingMessage.setBody(jsonBody);
                    outgoingMessage.addExtension(new DeliveryReceiptRequest());
                    SendTypeExtension sendTypeExtension = new SendTypeExtension(replyMessageBody.getMessageType().name());
                    outgoingMessage.addExtension(sendTypeExtension);
                    chat.send(outgoingMessage);
                }
            } catch (Exception e) {
                Log2.error(TAG, "Exception in Reply: " + e.getMessage());
            }
        }
    }

    @Override
    public void refreshView() {
        // The session preview takes the row returned by getLatestShownMessage, or null when
        // there is none. The result is then written back to the info store.
        Message2 message = ChatTable.getLatestShownMessage(database, session.getContact().getJid());
        if (message != null) {
            session.updateFromMessage(message, 0);
        } else {
            session.updateFromMessage(null, 0);
        }
        // Written whether or not a message was found, so an empty preview is saved too.
        P2pInfoStore.updateLastMessage(database, session);
    }

    @Override
    protected void notifyMessageAdded(Message2 message) {
        if (messageListener != null) {
            messageListener.onMessageAdded(message);
        }
    }

    /**
     * Sends a chat-state stanza with a fresh random id and no body. false sends inactive, not
     * paused. Nothing is sent without an authenticated connection.
     */
    public void sendChatState(boolean composing) {
        if (chat != null && connection.isAuthenticated()) {
            try {
                Message outgoingMessage = new Message();
                outgoingMessage.setStanzaId(UUID.randomUUID().toString());
                ChatState chatState = composing ? ChatState.composing : ChatState.inactive;
                outgoingMessage.addExtension(new ChatStateExtension(chatState));
                chat.send(outgoingMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deleteMessageById(String messageId, boolean forMe) {
        // forMe is passed straight on as the delete flag. Analytics records true as "Delete for
        // me" and false as "Delete for everyone".
        store.getChatStore().deleteMessage(messageId, forMe, session.getContact().getJid());
        trackDeleteAction(forMe);
        // refreshView updates the session preview after the delete, and onSyncComplete then
        // refreshes the chat list.
        refreshView();
        onSyncComplete();
    }

    /**
     * Dispatches one Delete_Message analytics event tagged P2P with the kind of delete.
     */
    private void trackDeleteAction(boolean forMe) {
        Map<String, String> atomicityDimensions = new HashMap<>();
        atomicityDimensions.put("chat_type", "P2P");
        atomicityDimensions.put("delete_type", forMe ? "Delete for me" : "Delete for everyone");
        store.getEventHandler().dispatch(EventCategories.EventType.Delete_Message, atomicityDimensions);
    }

    /**
     * Drops the old message's side-table row first, then replaces it in memory and updates its
     * ChatTable type and delete state. FileReplyMessage must be tested before ReplyMessage, its
     * superclass, or file replies would be deleted from the text-reply table instead.
     */
    @Override
    public void updateStored(Message2 old, Message2 updated, DeleteState state) {
        if (old instanceof FileMessage) {
            P2pFileStore.deleteByMessage(database, old);
        } else if (old instanceof FileReplyMessage) {
            ReplyFileStore.deleteByMessageId(database, ((FileReplyMessage) old).getStanzaId());
        } else if (old instanceof ReplyMessage) {
            ReplyChatStore.deleteByMessageId(database, ((ReplyMessage) old).getStanzaId());
        }
        replaceMessage(old, updated, state);
        ChatTable.updateMessageType(database, updated, state);
    }

    /**
     * Passes the listener the message currently held for the same address, then stores the new one
     * or removes that address. The read and the change happen under one lock on messages. While no
     * listener is set, nothing happens and the map is left unchanged.
     */
    public void setFlag(Message2 message, boolean stored) {
        if (messageListener != null) {
            synchronized (messages) {
                messageListener.onMessageUpdated(messages.get(message.getAddress()), message, stored);
                if (stored) {
                    messages.put(message.getAddress(), message);
                } else {
                    messages.remove(message.getAddress());
                }
            }
        }
    }

    /**
     * Does nothing until a typing listener is set.
     */
    void notifyTyping(boolean isTyping) {
        if (typingListener != null) {
            typingListener.onComposingChanged(isTyping);
        }
    }

    public int countMessages(String id, boolean flag) {
        return ChatTable.countMessagesByOwner(database, id, flag);
    }

    public void setListener(MessageListener listener) {
        this.messageListener = listener;
    }

    public void setTypingListener(TypingListener listener) {
        this.typingListener = listener;
    }

    public Conversation getSession() {
        return session;
    }

    public void setReadState(boolean read, String jid) {
        P2pInfoStore.updateHideRequestNumber(database, jid, read);
    }

    @Override
    public void updateStarred(Message2 message) {
        ChatTable.updateStarred(database, message);
    }

    /**
     * The draft returned here is the session's last preview value.
     */
    @Override
    public String getDraft() {
        return session.getLastPreview();
    }

    /**
     * The draft becomes the session's last preview and is persisted as its typed message.
     */
    @Override
    public void saveDraft(String draft) {
        session.setLastPreview(draft);
        P2pInfoStore.updateTypedMessage(database, session);
    }

    /**
     * The base reset runs first; then both listeners are dropped so no further callbacks reach
     * their old owners.
     */
    @Override
    public void reset() {
        super.reset();
        this.messageListener = null;
        typingListener = null;
    }
}
