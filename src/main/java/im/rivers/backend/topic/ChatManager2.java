package im.rivers.backend.topic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.Gson;

import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.address.packet.MultipleAddresses;
import org.jxmpp.jid.EntityFullJid;

import im.rivers.backend.notify.Refreshable;
import im.rivers.backend.Resources2;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.groupchat.CubeExtension;
import im.rivers.backend.groupchat.CubeInfoIQ;
import im.rivers.backend.groupchat.MemberDeleteIQ;
import im.rivers.backend.groupchat.MemberDiscardIQ;
import im.rivers.backend.groupchat.MembersRequestStanza;
import im.rivers.backend.groupchat.MemberEditIQ;
import im.rivers.backend.groupchat.MemberExitExtension;
import im.rivers.backend.groupchat.MemberItem;
import im.rivers.backend.groupchat.MemberRoleExtension;
import im.rivers.backend.groupchat.ReadReceiptExtension;
import im.rivers.backend.groupchat.ServerReceivedReceiptExtension;
import im.rivers.backend.groupchat.TopicDeleteExtension;
import im.rivers.backend.groupchat.TopicExtension;
import im.rivers.backend.groupchat.TopicInfoExtension;
import im.rivers.backend.groupchat.TopicInfoIQ;
import im.rivers.backend.groupchat.TopicMemberAddExtension;
import im.rivers.backend.groupchat.TopicMemberDeleteIQ;
import im.rivers.backend.groupchat.UserItem;
import im.rivers.backend.history.HistorySource;
import im.rivers.backend.message.DeleteState;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.P2PChatManager;
import im.rivers.backend.messageSync.GroupRoasterListener;
import im.rivers.backend.model.GroupRoasterSnapShotItem;
import im.rivers.backend.model.FilePayLoad;
import im.rivers.backend.model.GroupInviteLinkInfoModel;
import im.rivers.backend.model.GroupInviteLinkInfoResponse;
import im.rivers.backend.model.LinkPreviewPayload;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.storage.GroupMemberDao;
import im.rivers.backend.storage.TopicMemberTable;
import im.rivers.backend.storage.TopicMessageStore;
import im.rivers.backend.util.MessageUtility;
import im.rivers.backend.xmpp.groupchat.MemberRoleIq;
import im.rivers.backend.xmpp.groupchat.MemberRoleItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.groupchat.CubeCreateIQ;
import im.rivers.backend.groupchat.GroupListIQ;
import im.rivers.backend.log.Log2;
import im.rivers.backend.session.ConnectionManager;
import im.rivers.backend.storage.RiverGroupDao;
import im.rivers.backend.storage.TopicTable;
import im.rivers.backend.storage.TopicRequesterTable;
import im.rivers.backend.storage.TaskStore;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.util.CommonUtils;

/**
 * The session's cubes: the cube list (GroupListIQ at each login, kept in RiverGroupDao), cube
 * creation (CubeCreateIQ), one GroupManager per opened cube, the current cube, and group messages
 * to a topic ({group}@groupchat.messaging.example/{topic}).
 */
public class ChatManager2 implements ConnectionListener, GroupRoasterListener {
    private static final String TAG = "ChatManager2";

    private final AbstractXMPPConnection connection;
    private final Context context;
    private final SQLiteDatabase database;
    private final Map<String, Topic> groups = new LinkedHashMap<>();
    private final Map<String, GroupManager> groupManagers = new LinkedHashMap<>();
    private final List<TopicCallback> createCallbacks = new ArrayList<>();
    private final List<TopicsCallback> topicsCallbacks = new ArrayList<>();
    private final List<InvitesCallback> invitesCallbacks = new ArrayList<>();
    private final List<InviteListener> requestListeners = new ArrayList<>();
    private final List<TopicSelectionCallback> selectCallbacks = new ArrayList<>();
    private final List<Refreshable> refreshables = new ArrayList<>();
    private volatile ToggleListener toggleListener;
    private volatile boolean groupListReceived;
    private GroupManager currentGroup;
    private final Set<String> syncing = new HashSet<>();
    private final Set<String> pending = new HashSet<>();
    private final List<HistorySource> historySources = new ArrayList<>();

    private final StanzaListener groupMessageListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) {
            onGroupMessage((Message) packet);
        }
    };

    private final StanzaListener iqListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) {
            if (packet instanceof GroupListIQ) {
                onGroupList((GroupListIQ) packet);
            } else if (packet instanceof CubeCreateIQ) {
                onCubeCreated((CubeCreateIQ) packet);
            } else if (packet instanceof CubeInfoIQ) {
                onCubeInfo((CubeInfoIQ) packet);
            } else if (packet instanceof TopicInfoIQ) {
                onTopicInfo(((TopicInfoIQ) packet).getInfo());
            }
        }
    };

    public ChatManager2(ConnectionManager connectionManager, Context context, SQLiteDatabase database) {
        this.connection = connectionManager.getConnection();
        this.context = context;
        this.database = database;
        groups.putAll(RiverGroupDao.getAll(database));
        connection.addAsyncStanzaListener(iqListener, StanzaTypeFilter.IQ);
        // Group messages are taken in the order they come: a cube's later event is applied after its earlier one.
        connection.addSyncStanzaListener(groupMessageListener, MessageTypeFilter.GROUPCHAT);
        connectionManager.addConnectionListener(this);
        if (connection.isAuthenticated()) {
            requestGroups();
        }
    }

    /**
     * Asks for every cube, with the hash of the list last received.
     */
    public void requestGroups() {
        try {
            GroupListIQ iq = new GroupListIQ();
            iq.setHash(CommonUtils.getPreferences(context).getString("group_list_hash", null));
            connection.sendStanza(iq);
        } catch (Exception e) {
            Log2.error(TAG, "requestGroups: " + e.getMessage());
        }
    }

    /**
     * The reply replaces the list. A reply without groups but with the same hash leaves it.
     */
    private void onGroupList(GroupListIQ iq) {
        List<Topic> list = iq.getGroups();
        groupListReceived = true;
        if (toggleListener != null) {
            // Tells whether the user has a cube yet, so the screen after registration can be chosen.
            toggleListener.onToggled((list != null && !list.isEmpty()) || !getGroups().isEmpty());
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // The screens are handed the cubes not held before; a held cube stays the object that its
        // manager and the screens watch (with its member count and description, which the list
        // does not carry) and takes the list's name, guest flag and picture.
        List<Topic> received = new ArrayList<>();
        synchronized (groups) {
            Map<String, Topic> held = new LinkedHashMap<>(groups);
            groups.clear();
            for (Topic group : list) {
                Topic known = held.get(group.getTopicId());
                if (known != null) {
                    known.setName(group.getName());
                    known.setGuest(group.isGuest());
                    if (!TextUtils.equals(known.getLink(), group.getLink())) known.setLink(group.getLink());
                    group = known;
                } else {
                    received.add(group);
                }
                groups.put(group.getTopicId(), group);
            }
        }
        RiverGroupDao.insertAllAsync(database, list);
        CommonUtils.saveGroupListHash(context, iq.getHash());
        // A cube joined elsewhere brings its members and topics on first sight.
        for (Topic group : list) {
            if (getTopicMessages(group.getTopicId()).isEmpty()) {
                send(new CubeInfoIQ(group.getTopicId()));
            }
        }
        handOver(received);
        for (Refreshable refreshable : new ArrayList<>(refreshables)) {
            refreshable.refresh();
        }
    }

    public void createGroupWithDetails(String name, boolean adminInviteOnly, String description) {
        try {
            connection.sendStanza(new CubeCreateIQ(name, adminInviteOnly, description));
        } catch (Exception e) {
            for (TopicCallback callback : new ArrayList<>(createCallbacks)) {
                callback.onError(e.getMessage());
            }
        }
    }

    public void createGroup(String name, boolean adminInviteOnly, String description) {
        createGroupWithDetails(name, adminInviteOnly, description);
    }

    private void onCubeCreated(CubeCreateIQ iq) {
        Topic cube = iq.getCube();
        if (cube == null) {
            return;
        }
        Topic held;
        synchronized (groups) {
            held = groups.putIfAbsent(cube.getTopicId(), cube);
            if (held != null) {
                // A cube held already (the push's group list brought it) stays the one its manager and the screens watch; it takes the reply's owner, description and day.
                held.setOwnerId(cube.getOwnerId());
                held.setDescription(cube.getDescription());
                held.setLastActivity(cube.getLastActivity());
            }
        }
        RiverGroupDao.insert(database, cube);
        TopicTable.insertAll(database, iq.getTopics());
        // A manager that the cube's push already filled stays and takes the reply's topics it lacks; a new one asks the server for the members.
        GroupManager manager = getGroupManager(cube.getTopicId());
        synchronized (manager) {
            for (Message2 topic : iq.getTopics()) {
                if (manager.findTopic(topic.getMessageId()) == null) {
                    addToLists(manager, topic);
                }
            }
        }
        for (TopicCallback callback : new ArrayList<>(createCallbacks)) {
            callback.onTopic(cube);
        }
        if (held == null) {
            handOver(Collections.singletonList(cube));
        }
    }

    /**
     * Hands the screens the cubes newly held (the cubes tab adds a tile for each).
     */
    private void handOver(List<Topic> cubes) {
        for (TopicsCallback callback : new ArrayList<>(topicsCallbacks)) {
            callback.onTopicsReceived(cubes);
        }
    }

    /**
     * Every cube, by name.
     */
    public List<Topic> getGroups() {
        List<Topic> list;
        synchronized (groups) {
            list = new ArrayList<>(groups.values());
        }
        Collections.sort(list);
        return list;
    }

    public Topic findGroup(String groupJid) {
        synchronized (groups) {
            return groups.get(groupJid);
        }
    }

    public boolean isGroupDeleted(String groupJid) {
        return findGroup(groupJid) == null;
    }

    /**
     * Stores that the user closed the cube's invite-link banner.
     */
    public void setGroupFlag(boolean closed, String groupJid) {
        RiverGroupDao.updateInviteLinkClosed(database, closed, groupJid);
    }

    /**
     * The manager of a known cube, made on first use; null for an unknown one.
     */
    public GroupManager getGroupManager(String groupJid) {
        synchronized (groupManagers) {
            GroupManager manager = groupManagers.get(groupJid);
            Topic group = findGroup(groupJid);
            if (manager == null && group != null) {
                manager = new GroupManager(connection, group, database, getTopicMessages(groupJid), true);
                groupManagers.put(groupJid, manager);
            }
            return manager;
        }
    }

    public GroupManager selectGroup(String groupJid) {
        currentGroup = getGroupManager(groupJid);
        for (TopicSelectionCallback callback : new ArrayList<>(selectCallbacks)) {
            callback.onTopicSelected(findGroup(groupJid));
        }
        return currentGroup;
    }

    public GroupManager getCurrentGroup() {
        return currentGroup;
    }

    public GroupManager getGroupManager() {
        return currentGroup;
    }

    /**
     * The topics of a cube as stored.
     */
    public List<Message2> getTopicMessages(String groupJid) {
        Map<String, Message2> topics = TopicTable.getAllTopics(database).get(groupJid);
        return topics == null ? new ArrayList<Message2>() : new ArrayList<>(topics.values());
    }

    /**
     * Whether a topic of the cube has a call going on.
     */
    public boolean hasActiveCall(String groupJid) {
        // The mark is held on the cube manager's topics; the stored rows never carry it.
        GroupManager manager = getGroupManager(groupJid);
        if (manager != null) {
            for (List<Message2> topics : Arrays.asList(manager.getPublicTopics(), manager.getPrivateTopics())) {
                synchronized (topics) {
                    for (Message2 topic : topics) {
                        if (topic.isHighlighted()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every stored topic: groupid -> (topicid -> topic).
     */
    public Map<String, Map<String, Message2>> getAllTopics() {
        return TopicTable.getAllTopics(database);
    }

    public Member getMember(String username, String groupJid) {
        GroupManager manager = getGroupManager(groupJid);
        return manager == null ? GroupMemberDao.findByGroupAndUsername(database, groupJid, username) : manager.getMember(username);
    }

    /**
     * True when a topic of the cube has unread messages.
     */
    public boolean hasUnreadTopics(String groupJid) {
        for (Message2 topic : getTopicMessages(groupJid)) {
            if (topic.getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    public String getGenericErrorMessage() {
        return context.getString(Resources2.Strings.something_went_wrong);
    }

    /**
     * Asks for the cube's details (members, topics) when forced or when the user is not among the stored members.
     */
    public void fetchGroupMemberInfoIfNeeded(String groupJid, boolean force) {
        if (force || !GroupMemberDao.getMemberMap(database, groupJid).containsKey(SessionManager2.getInstance().getSession().getUsername())) {
            send(new CubeInfoIQ(groupJid));
        }
    }

    public void fetchTopicInfo(String topicId, String groupJid, boolean force) {
        send(new TopicInfoIQ(groupJid, topicId));
    }

    public void fetchTopicMembers(String topicId, String groupJid, boolean force) {
        fetchTopicInfo(topicId, groupJid, force);
    }

    /** The cube as its manager holds it, which the screens watch (a group list brings new objects). */
    private Topic linkedGroup(String groupJid) {
        GroupManager manager = getGroupManager(groupJid);
        return manager != null ? manager.getGroup() : findGroup(groupJid);
    }

    /**
     * The cube's invite links (REST), kept on the cube.
     */
    public void fetchInviteLinks(final String groupJid) {
        RiversApi.getInstance(context).fetchGroupInviteLinkInfo(SessionManager2.getInstance().getSession().getUsername(), groupJid, new BaseApiListener() {
            @Override
            public void handleSuccess(Object response) {
                Topic group = linkedGroup(groupJid);
                if (group == null || !(response instanceof GroupInviteLinkInfoResponse[])) {
                    return;
                }
                List<GroupInviteLinkInfoModel> links = new ArrayList<>();
                for (GroupInviteLinkInfoResponse item : (GroupInviteLinkInfoResponse[]) response) {
                    GroupInviteLinkInfoModel link = new GroupInviteLinkInfoModel();
                    link.setInvitee(item.getInvitee());
                    link.setLink(item.getLink());
                    link.setExpiry(item.getExpiry());
                    link.setRole(item.getRole());
                    links.add(link);
                }
                group.replaceInviteLinks(links);
            }

            @Override
            public void handleError(String error) {
                Log2.error(TAG, "fetchInviteLinks: " + error);
            }
        });
    }

    public void removeMember(String username, String groupJid) {
        send(new MemberDeleteIQ(username, groupJid));
    }

    public void setMemberRole(String username, String groupJid, Member.Role role) {
        send(new MemberEditIQ(username, groupJid, role));
    }

    /**
     * The member menu's promote to owner (Member.promoteToOwner): hands the cube to the member.
     */
    public void promoteToOwner(String username, String groupJid) {
        sendPromoteToOwner(username, groupJid);
    }

    /**
     * The topic member menu's promote to owner (ContactRecipient.promoteToOwner, with its topic id).
     */
    public void promoteToOwner(String username, String groupJid, String topicId) {
        sendPromoteToTopicOwner(username, groupJid, topicId);
    }

    /**
     * Hands the cube to another member (promoteToOwner): the member becomes admin; the cube's
     * callback hears the outcome.
     */
    public void sendPromoteToOwner(String username, String groupJid) {
        sendWithCallback(new MemberEditIQ(username, groupJid, Member.Role.ADMIN), getGroupManager(groupJid));
    }

    /**
     * Hands a topic to another member (promoteToTopicOwner): the member becomes the topic's admin.
     */
    public void sendPromoteToTopicOwner(String username, String groupJid, String topicId) {
        MemberRoleIq iq = new MemberRoleIq(groupJid);
        List<MemberRoleItem> items = new ArrayList<>();
        items.add(new MemberRoleItem(username, Member.Role.ADMIN.toString(), topicId));
        iq.setItems(items);
        sendWithCallback(iq, getGroupManager(groupJid));
    }

    public void removeMember(String username, String groupJid, String topicId) {
        send(new TopicMemberDeleteIQ(username, CommonUtils.buildFullJid(groupJid, topicId)));
    }

    private boolean send(IQ iq) {
        try {
            if (connection.isAuthenticated()) {
                connection.sendStanza(iq);
                return true;
            }
        } catch (Exception e) {
            Log2.error(TAG, "send: " + e.getMessage());
        }
        return false;
    }

    private void sendWithCallback(IQ iq, final GroupManager manager) {
        try {
            connection.sendIqWithResponseCallback(iq, new StanzaListener() {
                @Override
                public void processStanza(Stanza packet) {
                    if (manager != null && manager.getCallback() != null) {
                        manager.getCallback().onComplete();
                    }
                }
            }, new ExceptionCallback() {
                @Override
                public void processException(Exception exception) {
                    if (manager != null && manager.getCallback() != null) {
                        manager.getCallback().onError(getGenericErrorMessage());
                    }
                }
            });
        } catch (Exception e) {
            if (manager != null && manager.getCallback() != null) {
                manager.getCallback().onError(getGenericErrorMessage());
            }
        }
    }

    public boolean isSyncing(String chatId) {
        synchronized (syncing) {
            return syncing.contains(chatId);
        }
    }

    public void startSync(String chatId) {
        synchronized (syncing) {
            syncing.add(chatId);
        }
    }

    public void finishSync(String chatId) {
        synchronized (syncing) {
            syncing.remove(chatId);
        }
    }

    public void sendReadReceipt(EntityFullJid to, Message.Type type, String messageId, XMPPConnection connection) {
        try {
            Message message = new Message(to, type);
            message.setStanzaId(UUID.randomUUID().toString());
            message.addExtension(new ReadReceiptExtension(messageId));
            connection.sendStanza(message);
        } catch (Exception e) {
            Log2.error(TAG, "sendReadReceipt: " + e.getMessage());
        }
    }

    public void saveTopic(Message2 topic) {
        TopicTable.insert(database, topic);
    }

    public void removeTopic(String topicId) {
        GroupManager manager = currentGroup;
        Message2 topic = manager == null ? null : manager.findTopic(topicId);
        if (topic != null) {
            TopicTable.deleteTopic(topic, database);
            manager.removeTopic(topicId);
        }
    }

    /**
     * Stores, shows and sends a message of a topic. It stays PENDING until the server's receipt.
     */
    private TopicMessage sendTopicMessage(String messageId, String body, MessageType type, Topic group, Message2 topic) {
        TopicMessage item = MessageUtility.createGroupMessage(null, System.currentTimeMillis(), messageId, body, type,
                SessionManager2.getInstance().getSession().getUsername(), group.getTopicId(), topic.getMessageId(), context, database);
        if (item == null) {
            return null;
        }
        item.setStatus(DeliveryStatus.PENDING);
        storeGroupMessage(item, group.getTopicId(), topic.getMessageId());
        markPending(messageId, group.getTopicId(), topic.getMessageId());
        Message stanza = new Message();
        stanza.setStanzaId(messageId);
        stanza.setBody(body);
        sendGroupMessage(stanza, group.getTopicId(), topic.getMessageId(), type);
        return item;
    }

    public void sendTextMessage(String text, Topic group, Message2 topic, boolean resend) {
        sendTopicMessage(UUID.randomUUID().toString(), text, MessageType.TEXT, group, topic);
    }

    /**
     * Sends a contact card to a topic: the name and phone numbers of a phone-book contact (the body
     * that MessageUtility parses as a CONTACT payload).
     */
    public void sendContactMessage(String name, List<String> phoneNumbers, Topic group, Message2 topic, boolean resend) {
        sendTopicMessage(UUID.randomUUID().toString(), CommonUtils.contactPayloadBody(name, phoneNumbers), MessageType.CONTACT, group, topic);
    }

    public void sendLinkPreview(LinkPreviewPayload payload, Topic group, Message2 topic, boolean resend) {
        sendTopicMessage(UUID.randomUUID().toString(), new Gson().toJson(payload), MessageType.LINK, group, topic);
    }

    /**
     * Stores a file message of a topic as PENDING and uploads the file; the upload result then
     * goes through updateTopicMessage.
     */
    public void sendFileMessage(String filePath, String caption, String tags, String groupJid, String topicId, MessageType type) {
        MediaMessage item = new MediaMessage(SessionManager2.getInstance().getSession().getUsername(), UUID.randomUUID().toString());
        item.setType(type);
        item.setOutgoing(true);
        item.setGroupJid(groupJid);
        item.setTopicId(topicId);
        item.setExtension(new File(filePath).getName());
        item.setCaption(caption);
        item.setMimeType(filePath); // the sent file is on the device, as a downloaded one is
        item.setCancelled(true);
        item.setStatus(DeliveryStatus.PENDING);
        storeGroupMessage(item, groupJid, topicId);
        FilePayLoad payLoad = new FilePayLoad();
        payLoad.setName(new File(filePath).getName());
        payLoad.setDescr(caption);
        payLoad.setFrom(SessionManager2.getInstance().getSession().getUsername());
        payLoad.setMsgid(item.getAddress());
        payLoad.setStype(type.name());
        payLoad.setGroupjid(groupJid);
        payLoad.setTopicjid(topicId);
        SessionManager2.getInstance().getSession().getFileTransferManager().uploadFile(filePath, payLoad, item);
    }

    public void updateTopicPreview(String preview, String messageId) {
        TopicMessage message = TopicMessageStore.getMessageById(database, messageId);
        if (message != null) {
            message.setPreview(preview);
            TopicMessageStore.updateMessageBody(database, message);
        }
    }

    /**
     * The upload result of a file message, in sending order: stored, then sent to the topic.
     */
    public void updateTopicMessage(String preview, String messageId, String groupJid, String topicId) {
        updateTopicPreview(preview, messageId);
        markPending(messageId, groupJid, topicId);
        Message stanza = new Message();
        stanza.setStanzaId(messageId);
        stanza.setBody(preview);
        TopicMessage message = TopicMessageStore.getMessageById(database, messageId);
        sendGroupMessage(stanza, groupJid, topicId, message == null ? MessageType.DOCUMENT : message.getType());
    }

    public void storeReplyMessage(ReplyTopic message) {
        MessageUtility.saveGroupMessage(message, database);
    }

    public void storeReplyInfo(ReplyTopic message) {
        TopicMessageStore.updateMessageBody(database, message);
    }

    public void updateLastMessage(boolean outgoing, TopicMessage message) {
        Topic group = findGroup(message.getGroupJid());
        GroupManager manager = getGroupManager(message.getGroupJid());
        Message2 topic = manager == null ? null : manager.findTopic(message.getTopicId());
        if (group != null && topic != null) {
            MessageUtility.updateTopicLastMessage(message, group, topic, database);
        }
    }

    public void refreshLastMessage(boolean outgoing, TopicMessage message, boolean notify) {
        updateLastMessage(outgoing, message);
        if (notify) {
            notifyMessageAdded(message);
        }
    }

    /**
     * A message brings no cube: the screens are handed only the cubes received (onGroupList), and
     * the cubes' tiles follow their cubes.
     */
    public void notifyMessageAdded(im.rivers.backend.message.Message2 message) {
    }

    /**
     * The roster snapshot's cubes, for cubes and topics known here (it names no one): the cube's
     * unread count, each topic's unread count, last message time and preview, stored as a message
     * stores them. A partial snapshot leaves a cube or topic that is newer here as it is.
     */
    @Override
    public synchronized void onGroupRoasterSnapshot(List<GroupRoasterSnapShotItem> items, boolean isPartialSnapshot) {
        for (GroupRoasterSnapShotItem item : items) {
            Topic group = findGroup(item.getGroupJID());
            GroupManager manager = getGroupManager(item.getGroupJID());
            if (group == null || manager == null) continue;
            if (!isPartialSnapshot || group.getCreatedTime() < item.getMessageTimeStamp()) {
                group.setMemberCount(item.getUnreadCount());
                group.setCreatedTime(item.getMessageTimeStamp());
                RiverGroupDao.updateLastMessageAndUnread(database, group);
            }
            if (item.getTopics() == null) continue;
            for (GroupRoasterSnapShotItem.TopicSnapShotItem entry : item.getTopics()) {
                Message2 topic = manager.findTopic(entry.getTopicId());
                if (topic == null || isPartialSnapshot && topic.getDate() >= entry.getMessageTimeStamp()) continue;
                topic.setDeleted(entry.isDelete());
                topic.update(CommonUtils.urlDecoded(entry.getBody()), entry.getMessageTimeStamp(), entry.getUnreadCount());
                TopicTable.updateLastMessage(database, topic);
            }
        }
        notifyMessageAdded(null);
    }

    public void updateConversation(TopicMessage message) {
        GroupManager manager = getGroupManager(message.getGroupJid());
        if (manager != null) {
            manager.notifyTopicChanged(manager.findTopic(message.getTopicId()));
        }
    }

    public void markPending(String messageId, String groupJid, String topicId) {
        synchronized (pending) {
            pending.add(messageId);
        }
    }

    public boolean hasPendingMessages(String groupJid, String topicId) {
        synchronized (pending) {
            for (String id : pending) {
                TopicMessage message = TopicMessageStore.getMessageById(database, id);
                if (message != null && groupJid.equals(message.getGroupJid()) && topicId.equals(message.getTopicId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void refreshMessage(im.rivers.backend.message.Message2 message) {
        if (!(message instanceof TopicMessage)) {
            return;
        }
        TopicMessage item = (TopicMessage) message;
        TopicMessageStore.updateMessageStatus(database, item);
        GroupManager manager = getGroupManager(item.getGroupJid());
        if (manager != null && manager.getActiveSession() != null && manager.getActiveSession().getTopicId().equals(item.getTopicId())) {
            manager.getActiveSession().mergeMessage(item);
            manager.getActiveSession().notifyMessageUpdated(item);
        }
    }

    /**
     * For me: the row goes. For everyone: the message becomes a DELETE on both sides, the topic
     * told by a DELETE message whose body is the deleted id.
     */
    public void deleteTopicMessage(String messageId, String groupJid, String topicId, boolean forMe) {
        TopicMessage message = TopicMessageStore.getMessageById(database, messageId);
        if (message == null) {
            return;
        }
        if (forMe) {
            TopicMessageStore.deleteMessage(database, message);
        } else {
            message.setType(MessageType.DELETE);
            TopicMessageStore.updateMessageContent(database, message, DeleteState.DELETE_SHOW_ON_UI);
            Message stanza = new Message();
            stanza.setStanzaId(UUID.randomUUID().toString());
            stanza.setBody(messageId);
            sendGroupMessage(stanza, groupJid, topicId, MessageType.DELETE);
        }
    }

    /**
     * History loaders of topics, dropped with the session.
     */
    public void register(HistorySource loader) {
        historySources.add(loader);
    }

    /**
     * Drops the history loaders held for a media screen that closes.
     */
    public void clearSessionHolder() {
        historySources.clear();
    }

    /**
     * The history loader registered last: the one whose messages the open media screen shows.
     */
    public HistorySource getCallback() {
        return historySources.isEmpty() ? null : historySources.get(historySources.size() - 1);
    }

    /**
     * A topic message from {group}@groupchat.messaging.example/{topic}: receipts update the
     * message they name; cube and topic events update the cube's manager; any other message with
     * a body is stored (its sender is the XEP-0033 ofrom address), counted unread unless its
     * topic is open, and handed to the open topic.
     */
    private void onGroupMessage(Message message) {
        if (message.getFrom() == null) {
            return;
        }
        String groupJid = message.getFrom().asBareJid().toString();
        String topicId = message.getFrom().getResourceOrEmpty().toString();
        ReadReceiptExtension read = message.getExtension("read", "river:groupchat:receipts");
        ServerReceivedReceiptExtension received = message.getExtension("server-received", "river:groupchat:receipts");
        if (read != null || received != null) {
            TopicMessage item = TopicMessageStore.getMessageById(database, read != null ? read.getId() : received.getId());
            if (item != null) {
                item.setStatus(read != null ? DeliveryStatus.READ : DeliveryStatus.SENT_TO_SERVER);
                GroupManager manager = getGroupManager(groupJid);
                if (received != null && manager != null && manager.getActiveSession() != null && manager.getActiveSession().getTopicId().equals(topicId)) {
                    manager.getActiveSession().insertMemberReceipts(item.getAddress());
                }
                synchronized (pending) {
                    pending.remove(item.getAddress());
                }
                refreshMessage(item);
            }
            return;
        }
        if (applyGroupEvent(message, groupJid) || TextUtils.isEmpty(message.getBody())) {
            return;
        }
        String sender = "";
        MultipleAddresses addresses = message.getExtension(MultipleAddresses.ELEMENT, MultipleAddresses.NAMESPACE);
        if (addresses != null && !addresses.getAddressesOfType(MultipleAddresses.Type.ofrom).isEmpty()) {
            sender = user(addresses.getAddressesOfType(MultipleAddresses.Type.ofrom).get(0).getJid().toString());
        }
        TopicMessage item = MessageUtility.createGroupMessageReplacingPending(CommonUtils.getTimeUuid(message),
                CommonUtils.getMessageTimestamp(message), message.getStanzaId(), message.getBody(),
                CommonUtils.getMessageType(message), sender, groupJid, topicId, context, database);
        CommonUtils.sendDeliveryReceiptIfRequested(message, connection);
        if (item != null) {
            item.setStatus(DeliveryStatus.DELIVERED);
            storeGroupMessage(item, groupJid, topicId);
            CommonUtils.moveLastMessageTimeIdInDevice(context, item.getTimestamp());
        }
    }

    /**
     * Saves a topic message, updates its topic's last message and unread counts (none while the
     * topic is open) and hands it to the open topic.
     */
    private void storeGroupMessage(TopicMessage item, String groupJid, String topicId) {
        MessageUtility.saveGroupMessage(item, database);
        Topic group = findGroup(groupJid);
        GroupManager manager = getGroupManager(groupJid);
        if (group == null || manager == null) {
            return;
        }
        Message2 topic = manager.findTopic(topicId);
        if (topic != null) {
            // A call signal marks its topic as having a call going on.
            topic.setHighlighted(topic.isHighlighted() || item.getType() == MessageType.CALL);
            MessageUtility.updateTopicLastMessage(item, group, topic, database);
            if (manager.getActiveSession() != null && manager.getActiveSession().getTopicId().equals(topicId) && topic.getCount() > 0) {
                group.setMemberCount(Math.max(0, group.getMemberCount() - topic.getCount()));
                topic.update(topic.getLastMessageBody(), topic.getDate(), 0);
                TopicTable.updateLastMessage(database, topic);
                RiverGroupDao.updateLastMessageAndUnread(database, group);
            }
        }
        manager.handleIncomingMessage(item, topicId);
        notifyMessageAdded(item);
    }

    /**
     * Cube and topic events pushed to members; true when the message was one.
     */
    private boolean applyGroupEvent(Message message, String groupJid) {
        CubeExtension cube = message.getExtension("cube", "river:groupchat:v3:cube");
        TopicExtension topicEvent = message.getExtension("topic", "river:groupchat:v3:topic");
        MemberRoleExtension role = message.getExtension("member-role", "river:groupchat:member:role");
        MemberExitExtension exit = message.getExtension("member-exit", "river:groupchat:member:exit");
        TopicDeleteExtension topicDelete = message.getExtension("topic-delete", "river:groupchat:topic:delete");
        TopicInfoExtension info = message.getExtension("topic-info", "river:groupchat:topic:info");
        TopicMemberAddExtension request = message.getExtension("topic-member-add", "river:groupchat:topic:member:req:discard");
        if (request != null) {
            onJoinRequest(groupJid, message.getFrom().getResourceOrEmpty().toString(), user(request.getJid()), message.getStanzaId());
            return true;
        }
        if (cube != null) {
            // The pushed cube's name, description and member count reach the cube held here.
            Topic held = findGroup(groupJid);
            if (held != null && cube.getCube() != null) {
                held.setName(cube.getCube().getName());
                held.setDescription(cube.getCube().getDescription());
                held.setUnreadCount(cube.getCube().getUnreadCount());
                RiverGroupDao.updateAll(database, held);
            }
            requestGroups();
            return true;
        }
        if (topicEvent == null && role == null && exit == null && topicDelete == null && info == null) {
            return false;
        }
        GroupManager manager = getGroupManager(groupJid);
        if (manager == null) {
            requestGroups();
        } else if (topicEvent != null) {
            addTopic(manager, topicEvent.getTopic());
        } else if (role != null) {
            String username = user(role.getJid());
            if (manager.getMember(username) == null) {
                Contact contact = new Contact(role.getDisplayName(), "");
                contact.setJid(username);
                Member member = new Member(groupJid, contact);
                member.setRole(Member.Role.parse(role.getRole()));
                GroupMemberDao.insert(database, member);
                manager.addMembers(Collections.singletonList(member));
                send(new CubeInfoIQ(groupJid)); // the topics the server put the member in count the server's members
            } else {
                GroupMemberDao.updateRole(database, Member.Role.parse(role.getRole()).name(), username, groupJid);
                manager.updateRole(username, role.getRole());
            }
        } else if (exit != null) {
            String username = user(exit.getJid());
            GroupMemberDao.deleteByGroupAndUsername(database, username, groupJid);
            TopicMemberTable.deleteMember(database, username, groupJid);
            manager.removeMembers(Collections.singletonList(username));
            if (username.equals(SessionManager2.getInstance().getSession().getUsername())) {
                removeGroup(groupJid);
            } else {
                send(new CubeInfoIQ(groupJid)); // as do the topics the server took the member from
            }
        } else if (topicDelete != null) {
            Message2 topic = manager.findTopic(topicDelete.getTopicId());
            if (topic != null) {
                TopicTable.deleteTopic(topic, database);
                manager.removeTopic(topic.getMessageId());
            }
        } else {
            onTopicInfo(info);
        }
        return true;
    }

    /** Puts a topic in its cube manager's public or private list, as its visible flag says. */
    private static void addToLists(GroupManager manager, Message2 topic) {
        if (topic.isVisible()) {
            manager.addPublicTopics(Collections.singletonList(topic));
        } else {
            manager.addPrivateTopics(Collections.singletonList(topic));
        }
    }

    private void addTopic(GroupManager manager, Message2 topic) {
        if (topic == null) {
            return;
        }
        if (TextUtils.isEmpty(topic.getContactKey())) {
            // A topic pushed alone names its cube only in the sender's address.
            Message2 inCube = new Message2(topic.getMessageId(), manager.getGroupJid());
            inCube.setName(topic.getName());
            inCube.setVisible(topic.isVisible());
            inCube.setTopicType(topic.getTopicType().name());
            inCube.setCategory(topic.getCategory().getCode());
            inCube.setMemberCount(topic.getMemberCount());
            inCube.setContent(topic.getContent());
            inCube.setOwnerName(topic.getOwnerName());
            topic = inCube;
        }
        // The cube's info can come in several replies at once: a topic is added only once.
        synchronized (manager) {
            Message2 known = manager.findTopic(topic.getMessageId());
            if (known == null) {
                TopicTable.insert(database, topic);
                addToLists(manager, topic);
                // A topic being created is awaited by the cube's listener.
                manager.notifyTopicChanged(topic);
            } else {
                known.setName(topic.getName());
                known.setMemberCount(topic.getMemberCount());
                TopicTable.updateTopicName(database, known);
                TopicTable.updateMemberCount(database, known);
                manager.notifyTopicChanged(known);
            }
        }
    }

    private void removeGroup(String groupJid) {
        Topic removed;
        synchronized (groups) {
            removed = groups.remove(groupJid);
        }
        synchronized (groupManagers) {
            groupManagers.remove(groupJid);
        }
        RiverGroupDao.deleteById(database, groupJid);
        for (TopicsCallback callback : new ArrayList<>(topicsCallbacks)) {
            // The screens take a single received cube as the one removed.
            if (removed != null) callback.onTopicReceived(removed);
        }
    }

    /**
     * The cube's members and topics, as the server has them.
     */
    private void onCubeInfo(CubeInfoIQ iq) {
        Topic cube = iq.getCube();
        if (cube == null) {
            return;
        }
        boolean added;
        synchronized (groups) {
            added = !groups.containsKey(cube.getTopicId());
            if (added) {
                groups.put(cube.getTopicId(), cube);
                RiverGroupDao.insert(database, cube);
            }
        }
        if (added) {
            handOver(Collections.singletonList(cube));
        }
        GroupManager manager = getGroupManager(cube.getTopicId());
        // The cube list names neither creation time nor owner: the held cube takes the server's.
        manager.getGroup().setLastActivity(cube.getLastActivity());
        manager.getGroup().setOwnerId(cube.getOwnerId());
        RiverGroupDao.updateAll(database, manager.getGroup());
        List<Member> members = new ArrayList<>();
        for (UserItem item : iq.getMembers()) {
            Contact contact = new Contact(item.getName(), "");
            contact.setJid(user(item.getUser()));
            Member member = new Member(cube.getTopicId(), contact);
            member.setRole(Member.Role.parse(item.getRole()));
            if (manager.getMember(contact.getJid()) == null) {
                GroupMemberDao.insert(database, member);
                members.add(member);
            } else {
                manager.updateRole(contact.getJid(), item.getRole());
            }
        }
        manager.addMembers(members);
        for (Message2 topic : iq.getTopics()) {
            addTopic(manager, topic);
        }
    }

    /**
     * A topic's members, as the server has them, for the open topic and the store.
     */
    private void onTopicInfo(TopicInfoExtension info) {
        if (info == null || TextUtils.isEmpty(info.getGroupId())) {
            return;
        }
        String groupJid = info.getGroupId().contains("@") ? info.getGroupId() : CommonUtils.toGroupJid(info.getGroupId());
        GroupManager manager = getGroupManager(groupJid);
        List<ContactRecipient> recipients = new ArrayList<>();
        List<String> gone = new ArrayList<>(TopicMemberTable.queryMembersByTopic(database, groupJid, info.getTopicId()).keySet());
        boolean joined = false;
        for (MemberItem item : info.getMembers()) {
            Contact contact = new Contact(item.getDisplayName(), "");
            contact.setJid(user(item.getJid()));
            joined |= contact.getJid().equals(SessionManager2.getInstance().getSession().getUsername());
            gone.remove(contact.getJid());
            ContactRecipient recipient = new ContactRecipient(groupJid, contact, info.getTopicId());
            if (TopicMemberTable.insertMember(database, recipient)) {
                recipients.add(recipient);
            }
        }
        // Stored members that the server no longer lists have left the topic.
        for (String username : gone) {
            TopicMemberTable.deleteMemberFromTopic(database, username, info.getTopicId(), groupJid);
        }
        if (manager != null) {
            // A topic the user has joined becomes one of the user's topics; one the user has left
            // no longer is.
            Message2 topic = manager.findTopic(info.getTopicId());
            if (topic != null && topic.isVisible() != joined) {
                topic.setVisible(joined);
                TopicTable.updateMyTopicFlag(database, topic);
                if (joined) manager.moveTopicToPublic(topic.getMessageId(), true);
                else manager.moveTopicToPrivate(topic.getMessageId(), true);
            }
            if (topic != null) {
                // A topic handed to another member has a new owner (an empty one is ignored).
                topic.setOwnerName(user(info.getTopicOwner()));
                TopicTable.updateOwnerUserName(database, topic);
                topic.setMemberCount(info.getMembers().size());
                TopicTable.updateMemberCount(database, topic);
            }
            manager.removeTopicMembers(gone, info.getTopicId());
            manager.addTopicMembers(recipients, info.getTopicId());
        }
    }

    public Topic getTopic(String groupJid) {
        return findGroup(groupJid);
    }

    /**
     * The member with this username in the current cube. (Not read from the store: a stored
     * member is built with Member's constructor, which asks ContactManager, which asks here. Nor
     * from the other cubes: a cube loading its members holds its lock while asking here, so two
     * such cubes would wait for each other.)
     */
    public Member getMember(String username) {
        GroupManager manager = currentGroup;
        return manager == null ? null : manager.getMember(username);
    }

    /**
     * A copy, so that no cube's member lock is taken under the managers lock.
     */
    private List<GroupManager> openManagers() {
        synchronized (groupManagers) {
            return new ArrayList<>(groupManagers.values());
        }
    }

    /**
     * A member's new display name, in every cube, topic and topic message.
     */
    public void updateMemberName(String username, String displayName) {
        GroupMemberDao.updateDisplayName(database, displayName, username);
        TopicMemberTable.updateDisplayName(database, displayName, username);
        TopicMessageStore.updateDisplayName(database, displayName, username);
        for (GroupManager manager : openManagers()) {
            Member member = manager.getMember(username);
            if (member != null) {
                member.getContact().setName(displayName);
            }
        }
    }

    /**
     * Profiles of the users a topic message mentions: merged into the profile cache, their names
     * into the members, and the message shown again.
     */
    public void fetchProfilesByUserNames(ArrayList<String> usernames, final TopicMessage message) {
        final UserSession session = SessionManager2.getInstance().getSession();
        RiversApi.getInstance(context).lookupUsersInCube(session.getUsername(), usernames, new BaseApiListener() {
            @Override
            public void handleSuccess(Object data) {
                ProfileItem[] profiles = (ProfileItem[]) data;
                session.getProfileCache().mergeProfiles(profiles);
                for (ProfileItem profile : profiles) {
                    if (!TextUtils.isEmpty(profile.getDisplayName())) {
                        updateMemberName(profile.getUsername(), profile.getDisplayName());
                    }
                }
                refreshMessage(message);
            }

            @Override
            public void handleError(String error) {
                Log2.error(TAG, "fetchProfilesByUserNames: " + error);
            }
        }, "");
    }

    /**
     * Stored requests to join topics: of every cube, of one cube, or of one topic.
     */
    public List<ContactProfile> loadJoinRequests() {
        return TopicRequesterTable.getAllInitiated(database);
    }

    public List<ContactProfile> loadJoinRequests(String groupJid) {
        return TopicRequesterTable.getInitiatedByGroup(database, groupJid);
    }

    public List<ContactProfile> loadJoinRequests(String groupJid, String topicId) {
        return TopicRequesterTable.getInitiatedByGroupAndTopic(database, groupJid, topicId);
    }

    public void addMemberListener(InviteListener listener) {
        if (!requestListeners.contains(listener)) requestListeners.add(listener);
    }

    public void removeMemberListener(InviteListener listener) {
        requestListeners.remove(listener);
    }

    /**
     * Accepts a request to join a topic: the requester becomes a member of it.
     */
    public void sendAcceptRequest(String topicJid, String requesterJid) {
        List<MemberItem> items = new ArrayList<>();
        items.add(new MemberItem(requesterJid, ""));
        MembersRequestStanza iq = new MembersRequestStanza(topicJid);
        iq.setMembers(items);
        if (send(iq)) {
            dropRequest(topicJid, requesterJid);
        }
    }

    public void sendDeclineRequest(String topicJid, String requesterJid) {
        if (send(new MemberDiscardIQ(topicJid, requesterJid))) {
            dropRequest(topicJid, requesterJid);
        }
    }

    /**
     * A user's request to join a topic, pushed to the topic's owner and the cube's admins: stored
     * for the requests screen, which is told of it.
     */
    private void onJoinRequest(String groupJid, String topicId, String requester, String messageId) {
        ContactProfile profile = new ContactProfile(requester, messageId);
        profile.setGroupJid(groupJid);
        profile.setTopicId(topicId);
        profile.setRequestTime(System.currentTimeMillis());
        TopicRequesterTable.insert(database, profile);
        for (InviteListener listener : new ArrayList<>(requestListeners)) {
            listener.onInvited(groupJid, topicId, requester);
        }
    }

    /**
     * An answered request ({group}/{topic}) leaves the store and the requests screen.
     */
    private void dropRequest(String topicJid, String requester) {
        String groupJid = topicJid.substring(0, topicJid.indexOf('/'));
        String topicId = topicJid.substring(topicJid.indexOf('/') + 1);
        ContactProfile profile = new ContactProfile(requester, null);
        profile.setGroupJid(groupJid);
        profile.setTopicId(topicId);
        TopicRequesterTable.delete(database, profile);
        for (InviteListener listener : new ArrayList<>(requestListeners)) {
            listener.onRemoved(groupJid, topicId, requester);
        }
    }

    /**
     * A new invite link of the cube for the given role (REST); the cube's links are then read
     * again.
     */
    public void createLink(final String groupJid, String role) {
        RiversApi.getInstance(context).createGroupInviteLink(SessionManager2.getInstance().getSession().getUsername(), groupJid, role, new BaseApiListener() {
            @Override
            public void handleSuccess(Object response) {
                fetchInviteLinks(groupJid);
            }

            @Override
            public void handleError(String error) {
                Log2.error(TAG, "createLink: " + error);
            }
        });
    }

    public void revokeLink(final String groupJid, final String link) {
        RiversApi.getInstance(context).revokeGroupInviteLink(SessionManager2.getInstance().getSession().getUsername(), groupJid, link, new BaseApiListener() {
            @Override
            public void handleSuccess(Object response) {
                Topic group = linkedGroup(groupJid);
                if (group != null) {
                    group.removeInviteLink(link);
                }
            }

            @Override
            public void handleError(String error) {
                Log2.error(TAG, "revokeLink: " + error);
            }
        });
    }

    /**
     * Mutes a topic's notifications, or unmutes a muted one (a muted topic is starred).
     */
    public void toggleMute(Message2 topic) {
        topic.setMuted(!topic.isMuted());
        TopicTable.updateNotificationMute(database, topic.getContactKey(), topic.getMessageId(), topic.isMuted());
    }

    public void updatePin(Message2 topic) {
        TopicTable.updatePinned(database, topic);
    }

    public void openMedia(MediaMessage message) {
        SessionManager2.getInstance().getSession().getFileTransferManager().downloadMedia(message);
    }

    /**
     * A task of a topic as stored; null when it is not stored.
     */
    public TaskuluTask getTask(String taskId) {
        return TaskStore.findTaskById(database, taskId);
    }

    /**
     * The members of a topic, as stored.
     */
    public List<ContactRecipient> getMembers(String groupJid, String topicId) {
        return new ArrayList<>(TopicMemberTable.queryMembersByTopic(database, groupJid, topicId).values());
    }

    /**
     * The cube's members who are not in the topic yet.
     */
    public ArrayList<Contact> getAddableContacts(String groupJid, String topicId) {
        Set<String> inTopic = new HashSet<>();
        for (ContactRecipient recipient : getMembers(groupJid, topicId)) {
            inTopic.add(recipient.getContact().getJid());
        }
        ArrayList<Contact> contacts = new ArrayList<>();
        GroupManager manager = getGroupManager(groupJid);
        if (manager != null) {
            for (Member member : manager.getMembers()) {
                if (!inTopic.contains(member.getContact().getJid())) {
                    contacts.add(member.getContact());
                }
            }
        }
        return contacts;
    }

    public Message2 getTopicById(String groupJid, String topicId) {
        GroupManager manager = getGroupManager(groupJid);
        return manager == null ? TopicTable.getTopic(database, groupJid, topicId) : manager.findTopic(topicId);
    }

    /**
     * The first cube, by name, that the user owns; null for none.
     */
    public Topic getOwnedGroup() {
        String username = SessionManager2.getInstance().getSession().getUsername();
        for (Topic group : getGroups()) {
            if (username.equals(group.getOwnerId())) {
                return group;
            }
        }
        return null;
    }

    public void reload() {
        requestGroups();
    }

    public void addTopicCallback(TopicSelectionCallback callback) {
        if (!selectCallbacks.contains(callback)) selectCallbacks.add(callback);
    }

    public void removeTopicCallback(TopicSelectionCallback callback) {
        selectCallbacks.remove(callback);
    }

    /**
     * Asked to refresh when the cube list arrives from the server.
     */
    public void addRefreshable(Refreshable refreshable) {
        if (!refreshables.contains(refreshable)) refreshables.add(refreshable);
    }

    private static String user(String jid) {
        return jid != null && jid.contains("@") ? CommonUtils.stripDomain(jid) : jid;
    }

    /**
     * Sends a message to a topic of a cube, asking for a receipt and naming its type.
     */
    public void sendGroupMessage(Message stanza, String groupJid, String topicId, MessageType type) {
        try {
            stanza.setType(Message.Type.groupchat);
            stanza.setTo(CommonUtils.toFullJid(CommonUtils.buildFullJid(groupJid, topicId)));
            stanza.addExtension(new DeliveryReceiptRequest());
            stanza.addExtension(new SendTypeExtension(type.name()));
            connection.sendStanza(stanza);
        } catch (Exception e) {
            Log2.error(TAG, "sendGroupMessage: " + e.getMessage());
        }
    }

    /**
     * A call signal (the JSON of CallMessageBody) to every member of a topic. INITIATED, the call's
     * row, is stored as one's own, as sendTopicMessage stores a message: the server answers the
     * sender with a receipt only, and the topic's sync builds no second item for a stored id.
     */
    public void sendTopicCallSignal(String signal, String groupJid, String topic) {
        Message stanza = new Message();
        stanza.setStanzaId(UUID.randomUUID().toString());
        stanza.setBody(signal);
        if (P2PChatManager.isRow(MessageType.CALL, signal)) {
            TopicMessage item = MessageUtility.createGroupMessage(null, System.currentTimeMillis(), stanza.getStanzaId(), signal, MessageType.CALL,
                    SessionManager2.getInstance().getSession().getUsername(), groupJid, topic, context, database);
            if (item != null) storeGroupMessage(item, groupJid, topic);
        }
        sendGroupMessage(stanza, groupJid, topic, MessageType.CALL);
    }

    public void setCreateCallback(TopicCallback callback) {
        if (!createCallbacks.contains(callback)) createCallbacks.add(callback);
    }

    public void removeCreateCallback(TopicCallback callback) {
        createCallbacks.remove(callback);
    }

    public void addTopicsCallback(TopicsCallback callback) {
        if (!topicsCallbacks.contains(callback)) topicsCallbacks.add(callback);
    }

    public void removeTopicsCallback(TopicsCallback callback) {
        topicsCallbacks.remove(callback);
    }

    /**
     * Listeners of a cube's pending invites.
     */
    public void addInvitesCallback(InvitesCallback callback) {
        if (!invitesCallbacks.contains(callback)) invitesCallbacks.add(callback);
    }

    public void removeInvitesCallback(InvitesCallback callback) {
        invitesCallbacks.remove(callback);
    }

    public void setToggleListener(ToggleListener listener) {
        toggleListener = listener;
        // A list that arrived before the listener was set still decides the screen.
        if (listener != null && groupListReceived) {
            listener.onToggled(!getGroups().isEmpty());
        }
    }

    @Override
    public void connected(XMPPConnection connection) {
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        requestGroups();
    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionClosedOnError(Exception e) {
    }

    public void cleanup() {
        connection.removeAsyncStanzaListener(iqListener);
        connection.removeSyncStanzaListener(groupMessageListener);
        historySources.clear();
        connection.removeConnectionListener(this);
        createCallbacks.clear();
        topicsCallbacks.clear();
        selectCallbacks.clear();
        refreshables.clear();
        groupManagers.clear();
        currentGroup = null;
    }
}
