package im.rivers.backend.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Resources2;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.xmpp.ChatReadReceiptExtension;
import im.rivers.backend.groupchat.ReadReceiptExtension;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.Conversation;
import im.rivers.backend.message.ContactMessage;
import im.rivers.backend.message.DeleteMessage;
import im.rivers.backend.message.DeleteState;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.FileReplyMessage;
import im.rivers.backend.message.LinkPreviewMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.ReadState;
import im.rivers.backend.message.ReplyMessage;
import im.rivers.backend.message.TextMessage;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.storage.ChatTable;
import im.rivers.backend.storage.FriendTable;
import im.rivers.backend.storage.GroupMemberDao;
import im.rivers.backend.storage.P2pFileStore;
import im.rivers.backend.storage.P2pInfoStore;
import im.rivers.backend.storage.ReplyChatStore;
import im.rivers.backend.storage.ReplyFileStore;
import im.rivers.backend.storage.ReplyTopicFileStore;
import im.rivers.backend.storage.ReplyTopicMessageStore;
import im.rivers.backend.storage.RiverGroupDao;
import im.rivers.backend.storage.TopicFileTable;
import im.rivers.backend.storage.TopicMessageStore;
import im.rivers.backend.storage.TopicTable;
import im.rivers.backend.topic.ContactTopic;
import im.rivers.backend.topic.DeleteMessageTopic;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.ReplyTopic;
import im.rivers.backend.topic.TaskTopic;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicMessage;
import im.rivers.backend.topic.TopicReplyFile;
import im.rivers.backend.transfer.FileTransferManager;
import im.rivers.backend.model.ContactPayLoad;
import im.rivers.backend.model.FilePayLoad;
import im.rivers.backend.model.LinkPreviewPayload;
import im.rivers.backend.model.MediaSettingInfo;
import im.rivers.backend.model.OriginalDocumentMessageInfo;
import im.rivers.backend.model.OriginalImageMessageInfo;
import im.rivers.backend.model.OriginalMessageInfo;
import im.rivers.backend.model.OriginalTextMessageInfo;
import im.rivers.backend.model.OriginalVideoMessageInfo;
import im.rivers.backend.model.ReplyActivityMessageBody;
import im.rivers.backend.model.ReplyContactMessageBody;
import im.rivers.backend.model.ReplyDocumentMessageBody;
import im.rivers.backend.model.ReplyImageMessageBody;
import im.rivers.backend.model.ReplyMessageBody;
import im.rivers.backend.model.ReplyTaskMessageBody;
import im.rivers.backend.model.ReplyTextMessageBody;
import im.rivers.backend.model.ReplyVideoMessageBody;
import im.rivers.backend.model.ReplyVoiceMessageBody;
import im.rivers.backend.model.TaskuluTask;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class MessageUtility {

    // Serializes the duplicate check and creation of group messages
    private static Object lock = new Object();

    // Serializes the duplicate check and creation of one-to-one messages
    private static Object chatLock = new Object();

    /**
     * Builds an outgoing group item (isOutgoing is always true here). It returns null when the id
     * is already stored or the body cannot be turned into an item. Nothing is inserted;
     * saveGroupMessage does that.
     */
    public static TopicMessage createGroupMessage(String displayName, long timeInMillis, String messageRef, String body, MessageType type, String contactId, String groupJid, String groupAuthor, Context context, SQLiteDatabase db) {
        ReplyMessageBody replyMessageBody = CommonUtils.parseReplyBody(body, type);
        return buildGroupMessageItem(groupJid, groupAuthor, contactId, messageRef, body, timeInMillis, displayName, true, replyMessageBody, type, context, db);
    }

    /**
     * Incoming variant (isOutgoing false). If this ref is in the saved set of truncated push ids,
     * the stored body is replaced with the full one and the ref is dropped from the set. If a row
     * exists under this id, the duplicate check in buildGroupMessageItem then returns null, so no
     * second item is built.
     */
    public static TopicMessage createGroupMessageReplacingPending(String displayName, long timeInMillis, String messageRef, String body, MessageType type, String contactId, String groupJid, String groupAuthor, Context context, SQLiteDatabase db) {
        Set<String> pendingMessageRefs = CommonUtils.getTruncatedPushMessageIds(context);
        if (pendingMessageRefs.contains(messageRef)) {
            TopicMessageStore.updateMessageBodyByKey(db, messageRef, contactId, body);
            pendingMessageRefs.remove(messageRef);
            CommonUtils.saveTruncatedPushMessageIds(context, pendingMessageRefs);
        }
        ReplyMessageBody replyMessageBody = CommonUtils.parseReplyBody(body, type);
        return buildGroupMessageItem(groupJid, groupAuthor, contactId, messageRef, body, timeInMillis, displayName, false, replyMessageBody, type, context, db);
    }

    /**
     * Returns null in three cases: the id already exists, the reply kind has no case below, or a
     * media/contact/task/link payload fails to parse. DELETE is routed before the reply check, so
     * a delete whose body parses as a reply is still built as a deletion.
     */
    public static TopicMessage buildGroupMessageItem(String groupJId, String groupAuthor, String contactId, String id, String body, long timeInMillis, String messageDisplayNumber, boolean isOutgoing, ReplyMessageBody replyMessageBody, MessageType type, Context context, SQLiteDatabase db) {
        MessageType messageType = type;
        String messageBody = body;
        synchronized (lock) {
            if (TopicMessageStore.getMessageById(db, id) != null) {
                return null;
            }
            TopicMessage item = null;
            if (type == MessageType.DELETE || replyMessageBody == null) {
                if (messageType == MessageType.IMAGE || messageType == MessageType.VIDEO || messageType == MessageType.DOCUMENT || messageType == MessageType.VOICE) {
                    item = createFileItem(body, contactId, id);
                } else if (messageType == MessageType.CONTACT) {
                    item = createContactItem(body, contactId, id);
                } else if (messageType == MessageType.TASK) {
                    item = createTaskItem(body, contactId, id);
                } else if (messageType == MessageType.LINK) {
                    item = createLinkItem(body, contactId, id);
                } else if (messageType == MessageType.DELETE) {
                    item = new DeleteMessageTopic(contactId, id);
                    // A deletion previews as fixed localized text chosen by direction, and its
                    // delivery status is cleared.
                    messageBody = isOutgoing ? BackendApplication.getInstance().getString(Resources2.Strings.you_deleted_message) : BackendApplication.getInstance().getString(Resources2.Strings.this_message_deleted);
                    item.setStatus(null);
                    item.setDeleteState(DeleteState.DELETE_FROM_SYNC);
                } else {
                    item = new TopicMessage(contactId, id);
                }
            } else {
                String txt = null;
                OriginalMessageInfo originalMessageInfo = null;
                ReplyTopic replyTopic = null;

                // There is no default. A reply kind without a case leaves replyTopic null and the
                // method returns null. Each cast must match its enum value or a ClassCastException
                // escapes the lock.
                switch (replyMessageBody.getMessageType()) {
                    case REPLY_TEXT:
                        txt = replyMessageBody.getReplyText();
                        replyTopic = new ReplyTopic(contactId, id);
                        replyTopic.setOriginalType(MessageType.TEXT);
                        originalMessageInfo = ((ReplyTextMessageBody) replyMessageBody).getOriginalInfo();
                        // The subject holds the quoted text. VOICE uses the enum name, and
                        // contact, task and activity use the original info as JSON.
                        replyTopic.setSubject(((OriginalTextMessageInfo) originalMessageInfo).getText());
                        break;
                    case REPLY_IMAGE:
                        txt = replyMessageBody.getReplyText();
                        replyTopic = new TopicReplyFile(contactId, id);
                        replyTopic.setOriginalType(MessageType.IMAGE);
                        originalMessageInfo = ((ReplyImageMessageBody) replyMessageBody).getOriginalInfo();
                        ((TopicReplyFile) replyTopic).setFilePath(((OriginalImageMessageInfo) originalMessageInfo).getThumbnailUrl());
                        break;

                    case REPLY_VIDEO:
                        txt = replyMessageBody.getReplyText();
                        replyTopic = new TopicReplyFile(contactId, id);
                        replyTopic.setOriginalType(MessageType.VIDEO);
                        originalMessageInfo = ((ReplyVideoMessageBody) replyMessageBody).getOriginalInfo();
                        ((TopicReplyFile) replyTopic).setFilePath(((OriginalVideoMessageInfo) originalMessageInfo).getThumbnailUrl());
                        break;

                    case REPLY_DOCUMENT:
                        txt = replyMessageBody.getReplyText();
                        replyTopic = new TopicReplyFile(contactId, id);
                        replyTopic.setOriginalType(MessageType.DOCUMENT);
                        originalMessageInfo = ((ReplyDocumentMessageBody) replyMessageBody).getOriginalInfo();
                        ((TopicReplyFile) replyTopic).setFileName(((OriginalDocumentMessageInfo) originalMessageInfo).getFilename());
                        break;

                    case REPLY_VOICE:
                        txt = replyMessageBody.getReplyText();
                        replyTopic = new ReplyTopic(contactId, id);
                        replyTopic.setOriginalType(MessageType.VOICE);
                        originalMessageInfo = ((ReplyVoiceMessageBody) replyMessageBody).getOriginalInfo();
                        replyTopic.setSubject(MessageType.VOICE.name());
                        break;
                    case REPLY_CONTACT:
                        txt = replyMessageBody.getReplyText();
                        replyTopic = new ReplyTopic(contactId, id);
                        replyTopic.setOriginalType(MessageType.CONTACT);
                        originalMessageInfo = ((ReplyContactMessageBody) replyMessageBody).getOriginalInfo();
                        String originalContact = new Gson().toJson(originalMessageInfo);
                        replyTopic.setSubject(originalContact);
                        break;
                    case REPLY_TASK:
                        txt = replyMessageBody.getReplyText();
                        replyTopic = new ReplyTopic(contactId, id);
                        replyTopic.setOriginalType(MessageType.TASK);
                        originalMessageInfo = ((ReplyTaskMessageBody) replyMessageBody).getOriginalInfo();
                        String originalTask = new Gson().toJson(originalMessageInfo);
                        replyTopic.setSubject(originalTask);
                        break;
                    case TASK_ACTIVITY:
                        txt = replyMessageBody.getReplyText();
                        replyTopic = new ReplyTopic(contactId, id);
                        replyTopic.setOriginalType(MessageType.TASK);
                        originalMessageInfo = ((ReplyActivityMessageBody) replyMessageBody).getOriginalInfo();
                        String originalActivity = new Gson().toJson(originalMessageInfo);
                        replyTopic.setSubject(originalActivity);
                        break;
                }
                if (replyTopic == null) {
                    return null;
                }
                // The body carries the id of the message being replied to, not text; the reply
                // text goes into the preview below.
                replyTopic.setBody(originalMessageInfo.getMessageId());
                // Sender of the quoted message. If its username is our own, the localized "you"
                // string is used. If it is another username, only the contact id is set and no
                // name. Without a username, the display name sent in the reply is used as is.
                if (!TextUtils.isEmpty(originalMessageInfo.getUsername())) {
                    if (CommonUtils.getUsername(context).equals(originalMessageInfo.getUsername())) {
                        replyTopic.setOriginalSenderName(BackendApplication.getInstance().getString(Resources2.Strings.you));
                    } else {
                        replyTopic.setContactId(originalMessageInfo.getUsername());
                    }
                } else {
                    replyTopic.setOriginalSenderName(originalMessageInfo.getDisplayName());
                }
                // A reply is shown as a text message carrying the reply text
                item = replyTopic;
                // setType below reads this parameter, not messageType, so this reassignment is
                // what stores a reply as TEXT while the original kind stays in setOriginalType.
                type = MessageType.TEXT;
                messageBody = txt;
            }
            if (item == null) {
                Log2.error("MessageUtility", "createGroupMessageItem: unable to create MessageItem for body : " + messageBody);
                return null;
            }
            // The group JID and topic id are the pair that saveGroupMessage checks with
            // isMessageAbsent and sendReadReceipt uses to build the topic's JID.
            item.setGroupJid(groupJId);
            item.setTopicId(groupAuthor);
            item.setPreview(messageBody);
            item.setTimestamp(timeInMillis);
            item.setDisplayName(messageDisplayNumber);
            item.setType(type);
            // Outgoing items start at SENT_TO_SERVER and keep no read state. Incoming ones start
            // UNREAD.
            if (isOutgoing) {
                item.setSenderName(CommonUtils.getDisplayName(context));
                item.setOutgoing(true);
                item.setStatus(DeliveryStatus.SENT_TO_SERVER);
            } else {
                // Name lookup goes friend table first, then group members, then the localized
                // unknown name.
                String sentBy = BackendApplication.getInstance().getString(Resources2.Strings.unknown_name);

                item.setReadState(ReadState.UNREAD);
                Contact contact = FriendTable.findByUsername(db, contactId);
                if (contact == null) {
                    Member member = GroupMemberDao.findByUsername(db, contactId);
                    if (member != null) {
                        sentBy = member.getContact().getName();
                    }
                } else {
                    sentBy = contact.getName();
                }
                item.setSenderName(sentBy);
            }
            return item;
        }
    }

    /**
     * Gson returns null for a null or empty payload, leaving the preview unset. Malformed JSON
     * throws JsonSyntaxException.
     */
    private static im.rivers.backend.topic.LinkPreviewMessage createLinkItem(String payload, String contactId, String id) {
        LinkPreviewPayload entity = new Gson().fromJson(payload, LinkPreviewPayload.class);
        im.rivers.backend.topic.LinkPreviewMessage item = new im.rivers.backend.topic.LinkPreviewMessage(contactId, id);
        item.setLinkPreview(entity);
        return item;
    }

    /**
     * Returns null when the payload does not parse or lists no phone numbers. Only the first
     * number is kept. The raw JSON stays in the preview so createContactMessage can parse it
     * again.
     */
    public static ContactTopic createContactItem(String body, String contactId, String messageId) {
        ContactPayLoad contactPayLoad = CommonUtils.parseContactPayload(body);
        if (contactPayLoad == null || contactPayLoad.getPhone_numbers().size() <= 0) {
            return null;
        }
        ContactTopic item = new ContactTopic(contactId, messageId);
        item.setFromName(contactPayLoad.getName());
        item.setPreview(body);
        item.setFromAddress(contactPayLoad.getPhone_numbers().get(0));
        return item;
    }

    public static TaskTopic createTaskItem(String body, String contactId, String messageId) {
        TaskuluTask taskPayLoad = CommonUtils.parseTask(body);
        if (taskPayLoad != null) {
            TaskTopic item = new TaskTopic(contactId, messageId);
            item.setTask(taskPayLoad);
            return item;
        }
        return null;
    }

    /**
     * Returns null when the payload does not parse. The payload fields go into the setters exactly
     * as paired here: width receives the byte size and height the page count. Anything reading a
     * MediaMessage must use the same pairing.
     */
    private static TopicMessage createFileItem(String body, String contact, String messageId) {
        FilePayLoad filePayLoad = CommonUtils.parseFilePayload(body);
        if (filePayLoad != null) {
            MediaMessage item = new MediaMessage(contact, messageId);
            item.setMimeType(filePayLoad.getFile_url());
            item.setThumbnailPath(filePayLoad.getThumbnail_url());
            item.setExtension(filePayLoad.getName());
            item.setPreview(body);
            item.setCaption(filePayLoad.getDescr());
            item.setWidth(filePayLoad.getSizeInBytes());
            item.setHeight(filePayLoad.getPages());
            return item;
        }
        return null;
    }


    /**
     * Builds an outgoing one-to-one item. It returns null for an id already in ChatTable or an
     * unusable body.
     */
    public static TextMessage createSingleMessage(String displayName, long timeInMillis, String messageId, String body, MessageType messageType, String contactId, Context context, SQLiteDatabase db) {
        ReplyMessageBody replyMessageBody = CommonUtils.parseReplyBody(body, messageType);
        return buildSingleMessageItem(contactId, messageId, body, timeInMillis, displayName, true, replyMessageBody, messageType, context, db);
    }

    /**
     * Incoming one-to-one variant. Unlike the group version, the truncated body is replaced by id
     * alone, with no contact in the key.
     */
    public static TextMessage createSingleMessageReplacingPending(String displayName, long timeInMillis, String messageId, String body, MessageType messageType, String contactId, Context context, SQLiteDatabase db) {
        Set<String> pendingMessageRefs = CommonUtils.getTruncatedPushMessageIds(context);
        if (pendingMessageRefs.contains(messageId)) {
            ChatTable.updateMessageBodyById(db, messageId, body);
            pendingMessageRefs.remove(messageId);
            CommonUtils.saveTruncatedPushMessageIds(context, pendingMessageRefs);
        }
        ReplyMessageBody replyMessageBody = CommonUtils.parseReplyBody(body, messageType);
        return buildSingleMessageItem(contactId, messageId, body, timeInMillis, displayName, false, replyMessageBody, messageType, context, db);
    }

    /**
     * Same flow as buildGroupMessageItem with three differences. There is no TASK branch, so a
     * TASK body becomes a plain TextMessage. REPLY_TASK and TASK_ACTIVITY replies return null.
     * Incoming items get no read state or sender name here.
     */
    public static TextMessage buildSingleMessageItem(String contactId, String id, String body, long timeInMillis, String messageDisplayNumber, boolean isOutgoing, ReplyMessageBody replyMessageBody, MessageType type, Context context, SQLiteDatabase db) {
        String messageBody = body;
        MessageType messageType = type;
        synchronized (chatLock) {
            if (ChatTable.getMessageById(db, id) != null) {
                return null;
            }
            TextMessage item = null;
            if (type == MessageType.DELETE || replyMessageBody == null) {
                if (messageType == MessageType.IMAGE || messageType == MessageType.VIDEO || messageType == MessageType.DOCUMENT || messageType == MessageType.VOICE) {
                    item = createSingleFileItem(body, contactId, id);
                } else if (messageType == MessageType.CONTACT) {
                    item = createSingleContactItem(body, contactId, id);
                } else if (messageType == MessageType.LINK) {
                    item = createSingleLinkItem(body, contactId, id);
                } else if (messageType == MessageType.DELETE) {
                    item = new DeleteMessage(contactId, id);
                    messageBody = isOutgoing ? BackendApplication.getInstance().getString(Resources2.Strings.you_deleted_message) : BackendApplication.getInstance().getString(Resources2.Strings.this_message_deleted);
                    item.setStatus(null);
                    item.setDeleteState(DeleteState.DELETE_FROM_SYNC);
                } else {
                    item = new TextMessage(contactId, id);
                }
            } else {
                String txt = null;
                OriginalMessageInfo originalMessageInfo = null;
                ReplyMessage replyMessage = null;

                // Only these five reply kinds are handled for one-to-one chats; any other kind
                // leaves replyMessage null.
                switch (replyMessageBody.getMessageType()) {
                    case REPLY_TEXT:
                        txt = replyMessageBody.getReplyText();
                        replyMessage = new ReplyMessage(contactId, id);
                        replyMessage.setMessageType(MessageType.TEXT);
                        originalMessageInfo = ((ReplyTextMessageBody) replyMessageBody).getOriginalInfo();
                        replyMessage.setParentText(((OriginalTextMessageInfo) originalMessageInfo).getText());
                        break;
                    case REPLY_IMAGE:
                        txt = replyMessageBody.getReplyText();
                        replyMessage = new FileReplyMessage(contactId, id);
                        replyMessage.setMessageType(MessageType.IMAGE);
                        originalMessageInfo = ((ReplyImageMessageBody) replyMessageBody).getOriginalInfo();
                        ((FileReplyMessage) replyMessage).setThumbnailUrl(((OriginalImageMessageInfo) originalMessageInfo).getThumbnailUrl());
                        break;
                    case REPLY_VIDEO:
                        txt = replyMessageBody.getReplyText();
                        replyMessage = new FileReplyMessage(contactId, id);
                        replyMessage.setMessageType(MessageType.VIDEO);
                        originalMessageInfo = ((ReplyVideoMessageBody) replyMessageBody).getOriginalInfo();
                        ((FileReplyMessage) replyMessage).setThumbnailUrl(((OriginalVideoMessageInfo) originalMessageInfo).getThumbnailUrl());
                        break;

                    case REPLY_DOCUMENT:
                        txt = replyMessageBody.getReplyText();
                        replyMessage = new FileReplyMessage(contactId, id);
                        replyMessage.setMessageType(MessageType.DOCUMENT);
                        originalMessageInfo = ((ReplyDocumentMessageBody) replyMessageBody).getOriginalInfo();
                        ((FileReplyMessage) replyMessage).setFilename(((OriginalDocumentMessageInfo) originalMessageInfo).getFilename());
                        break;

                    case REPLY_VOICE:
                        txt = replyMessageBody.getReplyText();
                        replyMessage = new ReplyMessage(contactId, id);
                        replyMessage.setMessageType(MessageType.VOICE);
                        originalMessageInfo = ((ReplyVoiceMessageBody) replyMessageBody).getOriginalInfo();
                        replyMessage.setParentText(MessageType.VOICE.name());
                        break;
                    case REPLY_CONTACT:
                        txt = replyMessageBody.getReplyText();
                        replyMessage = new ReplyMessage(contactId, id);
                        replyMessage.setMessageType(MessageType.CONTACT);
                        originalMessageInfo = ((ReplyContactMessageBody) replyMessageBody).getOriginalInfo();
                        String originalContact = new Gson().toJson(originalMessageInfo);
                        replyMessage.setParentText(originalContact);
                        break;
                }
                if (replyMessage == null) {
                    return null;
                }
                // The stanza id here is the id of the quoted original message, not of this reply.
                replyMessage.setStanzaId(originalMessageInfo.getMessageId());
                if (!TextUtils.isEmpty(originalMessageInfo.getUsername())) {
                    if (CommonUtils.getUsername(context).equals(originalMessageInfo.getUsername())) {
                        replyMessage.setName(BackendApplication.getInstance().getString(Resources2.Strings.you));
                    } else {
                        replyMessage.setUsername(originalMessageInfo.getUsername());
                    }
                } else {
                    replyMessage.setName(originalMessageInfo.getDisplayName());
                }
                // A reply is shown as a text message carrying the reply text
                item = replyMessage;
                messageBody = txt;
                // The one-to-one builder passes messageType to setType, so a reply is stored as
                // TEXT through this local instead of the parameter.
                messageType = MessageType.TEXT;
            }
            if (item == null) {
                Log2.error("MessageUtility", "createGroupMessageItem: unable to create MessageItem for body : " + messageBody);
                return null;
            }
            item.setPreview(messageBody);
            item.setTimestamp(timeInMillis);
            item.setDisplayName(messageDisplayNumber);
            item.setType(messageType);
            // Incoming one-to-one items keep default status and read state here.
            if (isOutgoing) {
                item.setOutgoing(true);
                item.setStatus(DeliveryStatus.SENT_TO_SERVER);
            }
            return item;
        }
    }

    /**
     * Same null rule as createFileItem. The payload fields are stored in the setters exactly as
     * paired here, so readers of a FileMessage must use the same pairing.
     */
    private static FileMessage createSingleFileItem(String body, String contact, String messageId) {
        FilePayLoad filePayLoad = CommonUtils.parseFilePayload(body);
        if (filePayLoad != null) {
            FileMessage item = new FileMessage(contact, messageId);
            item.setFilePath(filePayLoad.getFile_url());
            item.setFileName(filePayLoad.getThumbnail_url());
            item.setFileUrl(filePayLoad.getName());
            item.setPreview(body);
            item.setCaption(filePayLoad.getDescr());
            item.setWidth(filePayLoad.getSizeInBytes());
            item.setHeight(filePayLoad.getPages());
            return item;
        }
        return null;
    }

    private static LinkPreviewMessage createSingleLinkItem(String payload, String contactId, String id) {
        LinkPreviewPayload entity = new Gson().fromJson(payload, LinkPreviewPayload.class);
        LinkPreviewMessage item = new LinkPreviewMessage(contactId, id);
        item.setPayload(entity);
        return item;
    }

    public static ContactMessage createSingleContactItem(String body, String contact, String messageId) {
        ContactPayLoad contactPayLoad = CommonUtils.parseContactPayload(body);
        if (contactPayLoad == null || contactPayLoad.getPhone_numbers().size() <= 0) {
            return null;
        }
        ContactMessage item = new ContactMessage(contact, messageId);
        item.setContactName(contactPayLoad.getName());
        item.setPreview(body);
        item.setContactNumber(contactPayLoad.getPhone_numbers().get(0));
        return item;
    }

    /**
     * The visibility flag is set before insertMessage so the row is stored hidden when ChatTable
     * reports a new user.
     */
    public static void saveMessage(Message2 message, SQLiteDatabase database) {
        if (ChatTable.isNewUser(database, message.getContactId())) {
            message.setVisible(false);
        }
        ChatTable.insertMessage(database, message);
        // FileReplyMessage is a subclass of ReplyMessage, so it must be tested first; reversing
        // the checks would file every reply in ReplyChatStore.
        if (message instanceof ReplyMessage) {
            if (message instanceof FileReplyMessage) {
                ReplyFileStore.insertReply(database, (FileReplyMessage) message);
            } else {
                ReplyChatStore.insertReply(database, (ReplyMessage) message);
            }
        }
        if (message instanceof FileMessage)
            P2pFileStore.insertFile(database, (FileMessage) message);
    }

    /**
     * A new conversation starts with 0 unread for an outgoing message or a CALL, and 1 otherwise.
     * The row is inserted even when messageItem is null.
     */
    public static Conversation createConversation(String contactId, TextMessage messageItem, String username, SQLiteDatabase database) {
        Conversation conversation = new Conversation(contactId, username);
        if (messageItem != null) {
            int unreadCount = (messageItem.isOutgoing() || messageItem.getType() == MessageType.CALL) ? 0 : 1;
            conversation.updateFromMessage(messageItem, unreadCount);
        }
        P2pInfoStore.insertChat(database, conversation);
        return conversation;
    }

    /**
     * The cast throws for anything that is not a TopicMessage. The row is stored hidden when
     * isMessageAbsent holds for its title and author.
     */
    public static void saveGroupMessage(Message2 message, SQLiteDatabase database) {
        TopicMessage messageItem = (TopicMessage) message;
        if (TopicMessageStore.isMessageAbsent(database, messageItem.getGroupJid(), messageItem.getTopicId())) {
            message.setVisible(false);
        }
        TopicMessageStore.insertMessage(database, messageItem);
        // TopicReplyFile extends ReplyTopic, so the narrower check must come first or file replies
        // would land in ReplyTopicMessageStore.
        if (message instanceof ReplyTopic) {
            if (message instanceof TopicReplyFile) {
                ReplyTopicFileStore.insertTopicFile(database, (TopicReplyFile) message);
            } else {
                ReplyTopicMessageStore.insertTopicMessage(database, (ReplyTopic) message);
            }
        }
        if (message instanceof MediaMessage)
            TopicFileTable.insertFile(database, (MediaMessage) message);
    }

    /**
     * Unread count rises by 1 except for DELETE and CALL, and an outgoing message resets it to 0.
     * With 3 unread, an incoming text makes 4, an incoming DELETE leaves 3, and an outgoing
     * message gives 0.
     */
    public static void updateConversation(TextMessage messageItem, String username, SQLiteDatabase database) {
        Conversation conversation = P2pInfoStore.loadChat(database, messageItem.getContactId());
        int unreadCount = 0;
        if (conversation == null) {
            conversation = createConversation(messageItem.getContactId(), messageItem, username, database);
            unreadCount = conversation.getUnreadCount();
        } else {
            unreadCount = conversation.getUnreadCount();
            if (messageItem.getType() != MessageType.DELETE && messageItem.getType() != MessageType.CALL) {
                unreadCount++;
            }

        }
        conversation.updateFromMessage(messageItem, messageItem.isOutgoing() ? 0 : unreadCount);
        // Any new message clears the archived flag, and that flag is written through
        // updateArchived.
        if (conversation.isArchived()) {
            conversation.setArchived(false);
            P2pInfoStore.updateArchived(database, conversation);
        }
        P2pInfoStore.updateLastMessage(database, conversation);
    }

    /**
     * The deleted flag is reset on every call so a later normal message replaces an earlier
     * deletion in the list. The topic's created time is moved to this message's timestamp.
     */
    public static void updateTopicLastMessage(TopicMessage messageItem, Topic topic, im.rivers.backend.topic.Message2 topicMessage, SQLiteDatabase database) {
        Log.e("MessageUtility", "saveTopicLastMessageInDB: GroupJID is " + messageItem.getGroupJid());
        boolean ignoreUnread = false;
        updateUnreadCounts(topic, topicMessage, ignoreUnread, messageItem);
        topicMessage.setDeleted(false);
        if (messageItem.getType() == MessageType.DELETE)
            topicMessage.setDeleted(true);
        if (topicMessage.isHidden()) {
            topicMessage.setHidden(false);
            TopicTable.updateArchived(database, topicMessage);
        }
        topic.setCreatedTime(messageItem.getTimestamp());
        RiverGroupDao.updateLastMessageAndUnread(database, topic);
        topicMessage.setDate(messageItem.getTimestamp());
        // The list preview is "sender: text". A sender "First Last" with text "hi" gives "First:
        // hi".
        topicMessage.setLastMessageBody(getSenderName(messageItem) + ": " + getPreviewText(messageItem));
        TopicTable.updateLastMessage(database, topicMessage);
    }

    /**
     * Only the first word of an incoming sender name is used, e.g. "First Last" gives "First". An
     * empty name gives "", leaving a bare ": text" preview.
     */
    public static String getSenderName(Message2 messageItem) {
        String senderName = "";
        if (!messageItem.isOutgoing()) {
            if (!TextUtils.isEmpty(messageItem.getSenderName())) {
                senderName = messageItem.getSenderName().split(" ")[0];
            }
        } else {
            senderName = BackendApplication.getInstance().getString(Resources2.Strings.you);
        }
        return senderName;
    }

    /**
     * A null item gives "". Media, task and contact show the type's toString(), and CALL shows a
     * localized string. LINK shows the text from the stored payload JSON and keeps the raw preview
     * when Gson returns null. Other types show the preview unchanged.
     */
    public static String getPreviewText(Message2 messageItem) {
        String previewValue = "";
        if (messageItem != null) {
            previewValue = messageItem.getPreview();
            if (messageItem.getType() == MessageType.IMAGE || messageItem.getType() == MessageType.VIDEO
                    || messageItem.getType() == MessageType.DOCUMENT || messageItem.getType() == MessageType.TASK
                    || messageItem.getType() == MessageType.CONTACT || messageItem.getType() == MessageType.VOICE) {
                previewValue = messageItem.getType().toString();
            } else if (messageItem.getType() == MessageType.LINK) {
                LinkPreviewPayload previewPayload = new Gson().fromJson(previewValue, LinkPreviewPayload.class);
                if (previewPayload != null) {
                    previewValue = previewPayload.getActualText();
                }
            } else if (messageItem.getType() == MessageType.CALL) {
                previewValue = BackendApplication.getInstance().getString(Resources2.Strings.initiated_a_call);
            }
        }
        return previewValue;
    }

    /**
     * Unread bookkeeping for a group. With ignoreUnread true nothing changes. An outgoing message
     * clears the topic message's count and takes that count back off the topic's member count,
     * clamped at 0: member count 10 with count 4 gives 6 and 0. An incoming message other than
     * DELETE or CALL adds 1 to both. An incoming DELETE or CALL changes neither.
     */
    public static void updateUnreadCounts(Topic topic, im.rivers.backend.topic.Message2 topicMessage, boolean ignoreUnread, TopicMessage messageItem) {
        if (!ignoreUnread) {
            int count = topicMessage.getCount();
            if (messageItem.isOutgoing()) {
                topicMessage.setCount(0);
                int memberCount = topic.getMemberCount() - count;
                if (memberCount < 0)
                    memberCount = 0;
                topic.setMemberCount(memberCount);
            } else if (messageItem.getType() != MessageType.DELETE && messageItem.getType() != MessageType.CALL) {
                count++;
                int memberCount = topic.getMemberCount() + 1;
                // A negative value here can only come from int overflow, e.g. Integer.MAX_VALUE +
                // 1 wraps negative, so it restarts at 1.
                if (memberCount < 0)
                    memberCount = 1;
                topic.setMemberCount(memberCount);
                // Same overflow guard for the per-topic count.
                if (count < 0)
                    count = 1;
                topicMessage.setCount(count);
            }
        }
    }

    /**
     * Returns false with no connected network and on network types other than Wi-Fi and mobile. On
     * both of those, VOICE always downloads. Roaming settings take precedence over the plain
     * mobile ones, and types without a rule never download.
     */
    private static boolean shouldAutoDownload(Context context, MessageType messageType) {
        NetworkInfo networkInfo = NetworkUtils.getActiveNetwork(context);
        if (networkInfo != null && networkInfo.isConnected()) {
            MediaSettingInfo mediaSettingInfo = CommonUtils.getMediaSettings(context);
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (messageType == MessageType.IMAGE && mediaSettingInfo.isAutoDownloadPictureOnWifi()) {
                    return true;
                } else if (messageType == MessageType.VIDEO && mediaSettingInfo.isAutoDownloadVideoOnWifi()) {
                    return true;
                } else if (messageType == MessageType.DOCUMENT && mediaSettingInfo.isAutoDownloadDocumentsOnWifi()) {
                    return true;
                } else if (messageType == MessageType.VOICE) {
                    return true;
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (networkInfo.isRoaming()) {
                    if (messageType == MessageType.IMAGE && mediaSettingInfo.isAutoDownloadPictureOnRoaming()) {
                        return true;
                    } else if (messageType == MessageType.VIDEO && mediaSettingInfo.isAutoDownloadVideoOnRoaming()) {
                        return true;
                    } else if (messageType == MessageType.DOCUMENT && mediaSettingInfo.isAutoDownloadDocumentsOnRoaming()) {
                        return true;
                    } else if (messageType == MessageType.VOICE) {
                        return true;
                    }
                } else {
                    if (messageType == MessageType.IMAGE && mediaSettingInfo.isAutoDownloadPictureOnMobile()) {
                        return true;
                    } else if (messageType == MessageType.VIDEO && mediaSettingInfo.isAutoDownloadVideoOnMobile()) {
                        return true;
                    } else if (messageType == MessageType.DOCUMENT && mediaSettingInfo.isAutoDownloadDocumentsOnMobile()) {
                        return true;
                    } else if (messageType == MessageType.VOICE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Encrypted FileMessages and cancelled MediaMessages are never fetched automatically, whatever
     * the network settings.
     */
    public static void downloadIfNeeded(FileTransferManager fileTransferManager, Message2 messageItem, Context context) {
        if (((messageItem instanceof FileMessage && !((FileMessage) messageItem).isEncrypted())
                || (messageItem instanceof MediaMessage
                && !((MediaMessage) messageItem).isCancelled()))
                && shouldAutoDownload(context, messageItem.getType())) {
            fileTransferManager.downloadMedia(messageItem);
        }
    }

    public static TopicMessage messageFromCursor(Cursor cursor) {
        TopicMessage messageItem = TopicMessageStore.readMessage(cursor);
        return messageItem;
    }

    /**
     * Returns null when no reply row matches title and stanzaId. Otherwise the display and state
     * fields come from message.
     */
    public static ReplyTopic loadGroupMessage(SQLiteDatabase db, String title, String stanzaId, TopicMessage message) {
        ReplyTopic item = ReplyTopicMessageStore.findTopicMessage(db, title, stanzaId, message);
        if (item != null) {
            item.setPreview(message.getPreview());
            item.setOutgoing(message.isOutgoing());
            item.setTimestamp(message.getTimestamp());
            item.setGroupJid(message.getGroupJid());
            item.setTopicId(message.getTopicId());
            item.setMentionsMe(message.isMentionsMe());
            item.setSenderName(message.getSenderName());
            item.setText(message.getText());
            item.setReadState(message.getReadState());
            item.setStatus(message.getStatus());
            item.setArchived(message.isArchived());
        }
        return item;
    }

    public static TopicReplyFile loadGroupFileMessage(SQLiteDatabase db, String title, String stanzaId, TopicMessage message) {
        TopicReplyFile item = ReplyTopicFileStore.findTopicFile(db, title, stanzaId, message);
        if (item != null) {
            item.setPreview(message.getPreview());
            item.setOutgoing(message.isOutgoing());
            item.setTimestamp(message.getTimestamp());
            item.setGroupJid(message.getGroupJid());
            item.setTopicId(message.getTopicId());
            item.setMentionsMe(message.isMentionsMe());
            item.setSenderName(message.getSenderName());
            item.setText(message.getText());
            item.setReadState(message.getReadState());
            item.setStatus(message.getStatus());
            item.setArchived(message.isArchived());
        }
        return item;
    }

    /**
     * Only the first file linked to the message is used. With no files, the result is null.
     */
    public static MediaMessage loadFirstMediaMessage(SQLiteDatabase db, TopicMessage message) {
        MediaMessage item = null;

        List<MediaMessage> files = TopicFileTable.queryFilesByTopicMessage(db, message);
        if (files.size() > 0) {
            item = files.get(0);
            item.setOutgoing(message.isOutgoing());
            item.setTimestamp(message.getTimestamp());
            item.setStatus(message.getStatus());
            item.setReadState(message.getReadState());
            item.setText(message.getText());
            item.setSenderName(message.getSenderName());
            item.setPreview(message.getPreview());
            item.setMentionsMe(message.isMentionsMe());
            item.setArchived(message.isArchived());

        }
        return item;
    }

    /**
     * getAddress() supplies the message id, as elsewhere in this class, and the preview holds the
     * task body.
     */
    public static TaskTopic createTaskMessage(TopicMessage message) {
        TaskTopic item = createTaskItem(message.getPreview(), message.getContactId(), message.getAddress());
        item.setType(MessageType.TASK);
        item.setGroupJid(message.getGroupJid());
        item.setTopicId(message.getTopicId());
        item.setOutgoing(message.isOutgoing());
        item.setTimestamp(message.getTimestamp());
        item.setStatus(message.getStatus());
        item.setReadState(message.getReadState());
        item.setSenderName(message.getSenderName());
        item.setArchived(message.isArchived());
        return item;
    }

    /**
     * The stored preview is the raw contact JSON, so the item is rebuilt by parsing it again.
     */
    public static ContactTopic createContactMessage(TopicMessage message) {
        ContactTopic item = createContactItem(message.getPreview(), message.getContactId(), message.getAddress());
        item.setType(MessageType.CONTACT);
        item.setGroupJid(message.getGroupJid());
        item.setTopicId(message.getTopicId());
        item.setOutgoing(message.isOutgoing());
        item.setTimestamp(message.getTimestamp());
        item.setStatus(message.getStatus());
        item.setReadState(message.getReadState());
        item.setSenderName(message.getSenderName());
        item.setArchived(message.isArchived());
        return item;
    }

    /**
     * The preview of a non-reply LINK item is the raw payload JSON, which is parsed here into the
     * preview entity.
     */
    public static im.rivers.backend.topic.LinkPreviewMessage createLinkMessage(TopicMessage message) {
        im.rivers.backend.topic.LinkPreviewMessage item = new im.rivers.backend.topic.LinkPreviewMessage(message.getContactId(), message.getAddress());
        item.setType(MessageType.LINK);
        item.setTimestamp(message.getTimestamp());
        item.setStatus(message.getStatus());
        item.setReadState(message.getReadState());
        item.setOutgoing(message.isOutgoing());
        item.setGroupJid(message.getGroupJid());
        item.setTopicId(message.getTopicId());
        item.setMentionsMe(message.isMentionsMe());
        item.setSenderName(message.getSenderName());
        item.setText(message.getText());
        item.setArchived(message.isArchived());

        LinkPreviewPayload entity = new Gson().fromJson(message.getPreview(), LinkPreviewPayload.class);
        item.setLinkPreview(entity);
        return item;
    }

    /**
     * READ is included so a receipt that failed earlier is sent again. READ_ACKNOWLEDGED and
     * outgoing items are skipped, so a receipt goes out at most once after success. The read state
     * is written back even when sending fails.
     */
    public static void markAsRead(Message2 messageItem, XMPPConnection connection, SQLiteDatabase db) {
        if (!messageItem.isOutgoing() && (messageItem.getReadState() == ReadState.UNREAD || messageItem.getReadState() == ReadState.READ || messageItem.getReadState() == ReadState.UNREAD_BACKGROUND)) {
            if (MessageUtility.sendReadReceipt(messageItem, connection)) {
                messageItem.setReadState(ReadState.READ_ACKNOWLEDGED);
            } else {
                // After a failed send the item becomes READ, which keeps it eligible for another
                // attempt.
                if (messageItem.getReadState() == ReadState.UNREAD || messageItem.getReadState() == ReadState.UNREAD_BACKGROUND) {
                    messageItem.setReadState(ReadState.READ);
                }
            }
            if (messageItem instanceof TextMessage) {
                ChatTable.updateReadStatus(db, messageItem.getReadState(), messageItem.getAddress());
            } else if (messageItem instanceof TopicMessage) {
                TopicMessageStore.updateReadStatus(db, (TopicMessage) messageItem);
            }
        }
    }

    /**
     * Returns true only when the stanza was handed to an authenticated connection. Any exception
     * is caught and reported as false. Each receipt gets a fresh random stanza id, and the
     * extension carries the address of the message being acknowledged.
     */
    public static boolean sendReadReceipt(Message2 item, XMPPConnection connection) {
        boolean isReadSent = false;
        try {
            if (connection.isAuthenticated()) {
                Message message = new Message();
                if (item instanceof TextMessage) {
                    message.setType(Message.Type.chat);
                    message.setTo(CommonUtils.toRiverJid(item.getContactId()));
                    message.addExtension(new ChatReadReceiptExtension(item.getAddress()));
                } else if (item instanceof TopicMessage) {
                    message.setType(Message.Type.groupchat);
                    String fullJid = CommonUtils.buildFullJid(((TopicMessage) item).getGroupJid(), ((TopicMessage) item).getTopicId());
                    message.setTo(CommonUtils.toFullJid(fullJid));
                    ReadReceiptExtension receiptExtension = new ReadReceiptExtension(item.getAddress());
                    message.addExtension(receiptExtension);
                }
                message.setStanzaId(UUID.randomUUID().toString());
                connection.sendStanza(message);
                isReadSent = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReadSent;
    }
}
