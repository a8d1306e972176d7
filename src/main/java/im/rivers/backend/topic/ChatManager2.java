package im.rivers.backend.topic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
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
import im.rivers.backend.util.CommonUtils;

/**
 * The session's cubes: the cube list (GroupListIQ at each login, kept in RiverGroupDao), cube
 * creation (CubeCreateIQ), one GroupManager per opened cube, the current cube, and group messages
 * to a topic ({group}@groupchat.messaging.example/{topic}).
 */
public class ChatManager2 implements ConnectionListener {
    private static final String TAG = "ChatManager2";

    private final AbstractXMPPConnection connection;
    private final Context context;
    private final SQLiteDatabase database;
    private final Map<String, Topic> groups = new LinkedHashMap<>();
    private final Map<String, GroupManager> groupManagers = new LinkedHashMap<>();
    private final List<TopicCallback> createCallbacks = new ArrayList<>();
    private final List<TopicsCallback> topicsCallbacks = new ArrayList<>();
    private GroupManager currentGroup;

    private final StanzaListener iqListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) {
            if (packet instanceof GroupListIQ) {
                onGroupList((GroupListIQ) packet);
            } else if (packet instanceof CubeCreateIQ) {
                onCubeCreated((CubeCreateIQ) packet);
            }
        }
    };

    public ChatManager2(ConnectionManager connectionManager, Context context, SQLiteDatabase database) {
        this.connection = connectionManager.getConnection();
        this.context = context;
        this.database = database;
        groups.putAll(RiverGroupDao.getAll(database));
        connection.addAsyncStanzaListener(iqListener, StanzaTypeFilter.IQ);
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
        if (list == null || list.isEmpty()) {
            return;
        }
        synchronized (groups) {
            groups.clear();
            for (Topic group : list) {
                groups.put(group.getTopicId(), group);
            }
        }
        RiverGroupDao.insertAllAsync(database, list);
        CommonUtils.saveGroupListHash(context, iq.getHash());
        for (TopicsCallback callback : new ArrayList<>(topicsCallbacks)) {
            callback.onTopicsReceived(getGroups());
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
        synchronized (groups) {
            groups.put(cube.getTopicId(), cube);
        }
        RiverGroupDao.insert(database, cube);
        TopicTable.insertAll(database, iq.getTopics());
        synchronized (groupManagers) {
            groupManagers.put(cube.getTopicId(), new GroupManager(connection, cube, database, iq.getTopics(), false));
        }
        for (TopicCallback callback : new ArrayList<>(createCallbacks)) {
            callback.onTopic(cube);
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

    /**
     * The manager of a known cube, made on first use; null for an unknown one.
     */
    public GroupManager getGroupManager(String groupJid) {
        synchronized (groupManagers) {
            GroupManager manager = groupManagers.get(groupJid);
            Topic group = findGroup(groupJid);
            if (manager == null && group != null) {
                manager = new GroupManager(connection, group, database, new ArrayList<Message2>(), true);
                groupManagers.put(groupJid, manager);
            }
            return manager;
        }
    }

    public GroupManager selectGroup(String groupJid) {
        currentGroup = getGroupManager(groupJid);
        return currentGroup;
    }

    public GroupManager getCurrentGroup() {
        return currentGroup;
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
     * A call signal (the JSON of CallMessageBody) to every member of a topic.
     */
    public void sendTopicCallSignal(String signal, String topic, String groupJid) {
        Message stanza = new Message();
        stanza.setStanzaId(UUID.randomUUID().toString());
        stanza.setBody(signal);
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
        connection.removeConnectionListener(this);
        createCallbacks.clear();
        topicsCallbacks.clear();
        groupManagers.clear();
        currentGroup = null;
    }
}
