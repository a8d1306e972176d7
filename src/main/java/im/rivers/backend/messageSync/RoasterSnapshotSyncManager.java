/*
 * Coordinates roster snapshots and message history sync for one XMPP connection. On authentication
 * it either sends a snapshot IQ to the snapshot domain or goes straight to fetching offline
 * messages. Snapshot results arrive either as an IQ result or through the REST fallback, and both
 * pass through handleSnapshotResponse. That method appends the items to shared lists, notifies the
 * registered listeners, uploads this device's own roster and then requests offline messages. The
 * same stanza listener answers snapshot requests from accepted senders with this device's roster.
 * The load methods wrap REST history calls so that a sync-started and a sync-finished local
 * broadcast bracket each request.
 */
package im.rivers.backend.messageSync;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.xmpp.SnapshotIQ;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.Conversation;
import im.rivers.backend.model.GroupRoasterSnapShotItem;
import im.rivers.backend.model.P2PRoasterSnapShotItem;
import im.rivers.backend.model.RoasterSnapShotResponse;
import im.rivers.backend.session.ConnectionManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.offline.packet.OfflineMessageRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

public class RoasterSnapshotSyncManager implements ConnectionListener {

    private static final String TAG = "e";
    /**
     * Domain that receives the snapshot IQ on authentication. It is also one of the sender
     * addresses whose snapshot requests get an answer.
     */
    private static final String SNAPSHOT_DOMAIN = "snapshot.messaging.example";
    /**
     * Lets only IQ stanzas through, which is why the stanza listener can cast every packet it gets
     * to IQ.
     */
    private static final StanzaFilter IQ_FILTER = new AndFilter(StanzaTypeFilter.IQ);
    private XMPPConnection connection;
    private String accountId;
    /**
     * Items from every handled snapshot are appended here and nothing in this class clears them,
     * so listeners always receive the accumulated list. The two list objects also serve as the
     * locks that guard their matching listener fields.
     */
    private List<P2PRoasterSnapShotItem> p2pItems = new ArrayList<>();
    private List<GroupRoasterSnapShotItem> groupItems = new ArrayList<>();
    private P2PRoasterListener p2pListener;
    private GroupRoasterListener groupListener;
    /**
     * Set to true when the latest handled snapshot came from an IQ result, and to false after a
     * REST snapshot or a new authentication. It is passed to the listeners along with the items.
     */
    private boolean isPartialSnapshot;

    public RoasterSnapshotSyncManager(ConnectionManager connectionManager, String accountId) {
        connectionManager.addConnectionListener(this);

        this.connection = connectionManager.getConnection();
        this.accountId = accountId;

        // The stanza listener is installed before any snapshot IQ can be sent, so the reply is not
        // missed.
        registerStanzaListener();
        // If the connection is already authenticated, the authenticated callback has already
        // passed, so it is called here directly.
        if (connection.isAuthenticated()) {
            authenticated(connection, false);
        }
    }

    /**
     * Returns true when no snapshot has been fetched from the server yet, which makes
     * authenticated request one.
     */
    private boolean shouldSkipSnapshot() {
        boolean isSnapshotFetchedFromServer = CommonUtils.isSnapshotFetchedFromServer(SessionManager2.getInstance().getContext());

        return !isSnapshotFetchedFromServer;
    }

    /**
     * Returns true when the client config reports that the last sync time has not been updated.
     */
    private boolean hasPendingSync() {
        boolean isLastSyncTimeUpdated = CommonUtils.getClientConfig(SessionManager2.getInstance().getContext()).isLastSyncTimeUpdated();

        return !isLastSyncTimeUpdated;
    }

    /**
     * Fetches a peer's messages after the timestamp. Without a session nothing happens and the
     * caller's listener is never called. Otherwise a started broadcast goes out first, and the
     * wrapper forwards success or error to the caller before broadcasting finished. As a result,
     * each started broadcast is matched by one finished broadcast once the API calls back.
     */
    public void loadMessagesAfter(String peerId, String timestamp, final BaseApiListener listener) {


        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            notifySyncStarted();
            BaseApiListener syncListener = new BaseApiListener() {
                @Override
                public void handleSuccess(Object object) {
                    listener.handleSuccess(object);
                    notifySyncFinished();
                }

                @Override
                public void handleError(String error) {
                    listener.handleError(error);
                    notifySyncFinished();
                }
            };
            RiversApi.getInstance(SessionManager2.getInstance().getContext()).fetchPeerMessages(session.getUsername(), peerId, timestamp, "AFTER", syncListener);
        }
    }

    /**
     * Works the same way as loadMessagesAfter, but in the BEFORE direction.
     */
    public void loadMessagesBefore(String peerId, String timestamp, final BaseApiListener listener) {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            notifySyncStarted();
            BaseApiListener syncListener = new BaseApiListener() {
                @Override
                public void handleSuccess(Object object) {
                    listener.handleSuccess(object);
                    notifySyncFinished();
                }

                @Override
                public void handleError(String error) {
                    listener.handleError(error);
                    notifySyncFinished();
                }
            };
            RiversApi.getInstance(SessionManager2.getInstance().getContext()).fetchPeerMessages(session.getUsername(), peerId, timestamp, "BEFORE", syncListener);
        }
    }


    /**
     * Uses the same session check and started/finished bracketing as the other loaders; which
     * endpoint is called depends on the timestamp.
     */
    public void loadMessagesRange(String peerId, String timestamp, final BaseApiListener listener) {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            notifySyncStarted();

            BaseApiListener syncListener = new BaseApiListener() {
                @Override
                public void handleSuccess(Object object) {
                    listener.handleSuccess(object);
                    notifySyncFinished();
                }

                @Override
                public void handleError(String error) {
                    listener.handleError(error);
                    notifySyncFinished();
                }
            };
            // An empty or null timestamp falls back to a BEFORE fetch with no timestamp. Any other
            // value goes to the range endpoint.
            if (TextUtils.isEmpty(timestamp)) {
                RiversApi.getInstance(SessionManager2.getInstance().getContext()).fetchPeerMessages(session.getUsername(), peerId, null, "BEFORE", syncListener);
            } else {
                RiversApi.getInstance(SessionManager2.getInstance().getContext()).syncP2pMessages(session.getUsername(), peerId, timestamp, syncListener);
            }
        }

    }

    /**
     * Fetches a peer's messages from a point in time through fetchPeerMessagesFromTime, with the
     * same sync broadcasts around the call.
     */
    public void loadMessagesAround(String peerId, String timestamp, final BaseApiListener listener) {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            notifySyncStarted();

            BaseApiListener syncListener = new BaseApiListener() {
                @Override
                public void handleSuccess(Object object) {
                    listener.handleSuccess(object);
                    notifySyncFinished();
                }

                @Override
                public void handleError(String error) {
                    listener.handleError(error);
                    notifySyncFinished();
                }
            };
            RiversApi.getInstance(SessionManager2.getInstance().getContext()).fetchPeerMessagesFromTime(session.getUsername(), peerId, timestamp, syncListener);
        }
    }

    /**
     * Group-topic version of loadMessagesAfter: fetches in the AFTER direction for one topic of
     * one group.
     */
    public void loadTopicMessagesAfter(final String groupId, final String topicId, String timestamp, final BaseApiListener listener) {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            notifySyncStarted();

            BaseApiListener syncListener = new BaseApiListener() {
                @Override
                public void handleSuccess(Object object) {
                    listener.handleSuccess(object);
                    notifySyncFinished();
                }

                @Override
                public void handleError(String error) {
                    listener.handleError(error);
                    notifySyncFinished();
                }
            };
            RiversApi.getInstance(SessionManager2.getInstance().getContext()).syncGroupTopic(session.getUsername(), groupId, topicId, timestamp, "AFTER",  syncListener);
        }
    }

    /**
     * Group-topic version of loadMessagesBefore, fetching in the BEFORE direction for one topic.
     */
    public void loadTopicMessagesBefore(final String groupId, final String topicId, String timestamp, final BaseApiListener listener) {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            notifySyncStarted();

            BaseApiListener syncListener = new BaseApiListener() {
                @Override
                public void handleSuccess(Object object) {
                    listener.handleSuccess(object);
                    notifySyncFinished();
                }

                @Override
                public void handleError(String error) {
                    listener.handleError(error);
                    notifySyncFinished();
                }
            };
            RiversApi.getInstance(SessionManager2.getInstance().getContext()).syncGroupTopic(session.getUsername(), groupId, topicId, timestamp, "BEFORE", syncListener);
        }
    }

    public void loadTopicMessagesRange(final String groupId, final String topicId, String timestamp, final BaseApiListener listener) {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            notifySyncStarted();

            BaseApiListener syncListener = new BaseApiListener() {
                @Override
                public void handleSuccess(Object object) {
                    listener.handleSuccess(object);
                    notifySyncFinished();
                }

                @Override
                public void handleError(String error) {
                    listener.handleError(error);
                    notifySyncFinished();
                }
            };
            // As in loadMessagesRange, an empty timestamp falls back to a BEFORE fetch with no
            // timestamp; otherwise the group range endpoint is used.
            if (TextUtils.isEmpty(timestamp)) {
                RiversApi.getInstance(SessionManager2.getInstance().getContext()).syncGroupTopic(session.getUsername(), groupId, topicId, null, "BEFORE", syncListener);
            } else
                RiversApi.getInstance(SessionManager2.getInstance().getContext()).syncGroupMessageRange(session.getUsername(), groupId, topicId, timestamp, syncListener);
        }
    }


    /**
     * Fetches the topic's messages around the timestamp through syncGroupMessages, with the same
     * sync broadcasts around the call.
     */
    public void loadTopicMessagesAround(final String groupId, final String topicId, String timestamp, final BaseApiListener listener) {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            notifySyncStarted();

            BaseApiListener syncListener = new BaseApiListener() {
                @Override
                public void handleSuccess(Object object) {
                    listener.handleSuccess(object);
                    notifySyncFinished();
                }

                @Override
                public void handleError(String error) {
                    listener.handleError(error);
                    notifySyncFinished();
                }
            };
            RiversApi.getInstance(SessionManager2.getInstance().getContext()).syncGroupMessages(session.getUsername(), groupId, topicId, timestamp, syncListener);
        }
    }

    /**
     * Passes the caller's listener straight to the API and sends no sync broadcasts. Without a
     * session the listener is never called.
     */
    public void fetchReceipts(String messageId, final BaseApiListener listener) {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {

            RiversApi.getInstance(SessionManager2.getInstance().getContext()).fetchAckMessages(messageId, listener);
        }
    }


    /**
     * Builds the upload payload: a deviceId plus p2p_roaster and group_roaster arrays, made from
     * the local conversations and group topics. It returns null when there is no session, or when
     * an exception is thrown before the result object is created. Exceptions are logged and not
     * rethrown.
     */
    private JSONObject buildSnapshotJson() {
        JSONObject postData = null;
        UserSession session = SessionManager2.getInstance().getSession();

        if (session == null) {
            return postData;
        }

        try {
            List<Conversation> conversationList = session.getChatStore().getConversations();

            List<JSONObject> p2pRoaster = new ArrayList<>();

            int lastMessageLength = CommonUtils.getClientConfig(SessionManager2.getInstance().getContext()).getLastMessageLength();

            for (Conversation conversation : conversationList) {

                String messageText = conversation.getLastMessage();
                // Conversations with no last message text are left out of the snapshot.
                if (TextUtils.isEmpty(messageText))
                    continue;

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("peerId", conversation.getContact().getJid());
                jsonObject.put("name", conversation.getContact().getName());
                jsonObject.put("unread", conversation.getUnreadCount());
                jsonObject.put("isDeleted", conversation.isUnread());

                try {
                    // Bodies are cut to the configured length. With a limit of 50, an 80-character
                    // text keeps its first 50 characters, and a 50-character text stays whole.
                    if (messageText.length() >= lastMessageLength)
                        messageText = messageText.substring(0, lastMessageLength);

                    // The cut text is URL-encoded as UTF-8. If that encoding is unavailable, the
                    // raw text is sent instead.
                    jsonObject.put("lastMessageBody", URLEncoder.encode(messageText, "utf-8"));
                } catch (UnsupportedEncodingException encodingException) {
                    Log2.error(TAG, "Exception in getRoasterSnapshotJsonData: " + messageText);
                    jsonObject.put("lastMessageBody", messageText);
                }

                jsonObject.put("lastMessageTime", conversation.getLastTimestamp());
                jsonObject.put("is_mine", conversation.isPinned());
                jsonObject.put("messageId", conversation.getLastSender());
                // Zero is sent when the conversation has no last delivery status.
                int deliveryStatus = 0;
                if (conversation.getLastStatus() != null)
                    deliveryStatus = conversation.getLastStatus().getCode();
                jsonObject.put("delivery_status", deliveryStatus);
                p2pRoaster.add(jsonObject);
            }

            List<Topic> groupTopicList = session.getGroupChatManager().getGroups();
            List<JSONObject> groupRoasterList = new ArrayList<>();

            for (Topic topic : groupTopicList) {
                List<Message2> topicList = session.getGroupChatManager().getTopicMessages(topic.getTopicId());
                JSONArray topicArray = new JSONArray();

                for (Message2 topicItem : topicList) {

                    String messageText = topicItem.getLastMessageBody();
                    // Only visible topic entries that have body text are included.
                    if (topicItem.isVisible() && !TextUtils.isEmpty(messageText)) {
                        JSONObject jsonObjectTopic = new JSONObject();
                        jsonObjectTopic.put("topicId", topicItem.getMessageId());
                        jsonObjectTopic.put("unread", topicItem.getCount());

                        try {
                            if (messageText.length() >= lastMessageLength)
                                messageText = messageText.substring(0, lastMessageLength);

                            jsonObjectTopic.put("lastMessageBody", URLEncoder.encode(messageText, "utf-8"));
                        } catch (UnsupportedEncodingException encodingException) {
                            Log2.error(TAG, "Exception in getRoasterSnapshotJsonData: " + messageText);
                            jsonObjectTopic.put("lastMessageBody", messageText);
                        }

                        jsonObjectTopic.put("isDeleted", topicItem.isDeleted());
                        jsonObjectTopic.put("lastMessageTime", topicItem.getDate());
                        topicArray.put(jsonObjectTopic);
                    }
                }

                // A group with no qualifying topic entries is left out entirely.
                if (topicArray.length() > 0) {
                    JSONObject jsonGroupObject = new JSONObject();
                    jsonGroupObject.put("groupJID", topic.getTopicId());
                    jsonGroupObject.put("unread", topic.getMemberCount());
                    jsonGroupObject.put("lastMessageTime", topic.getCreatedTime());
                    jsonGroupObject.put("topics", topicArray);
                    groupRoasterList.add(jsonGroupObject);
                }
            }

            postData = new JSONObject();
            postData.put("deviceId", CommonUtils.getAndroidId(SessionManager2.getInstance().getContext()));
            postData.put("p2p_roaster", new JSONArray(p2pRoaster));
            postData.put("group_roaster", new JSONArray(groupRoasterList));

        } catch (Exception ex) {
            Log2.error(TAG, "Exception in getRoasterSnapshotJsonData: " + ex.getMessage());
        }

        return postData;
    }

    /**
     * Uploads this device's roster snapshot as client details of type ROASTER_SNAPSHOT. It does
     * nothing without a session or chat store. It uploads only once the snapshot-fetched flag is
     * set, which handleSnapshotResponse does just before calling this method. Success and failure
     * are both only logged.
     */
    public void sendSnapshot() {

        UserSession session = SessionManager2.getInstance().getSession();

        if (session == null || session.getChatStore() == null)
            return;

        BaseApiListener listener = new BaseApiListener() {
            @Override
            public void handleSuccess(Object object) {
                Log2.error(TAG, "onAPISuccess: sendRoasterSnapShot");

            }

            @Override
            public void handleError(String error) {

                Log2.error(TAG, "onAPIFailure: sendRoasterSnapShot " + error);

            }
        };

        boolean isSnapshotFetchedFromServer = CommonUtils.isSnapshotFetchedFromServer(SessionManager2.getInstance().getContext());

        if (isSnapshotFetchedFromServer)
            RiversApi.getInstance(SessionManager2.getInstance().getContext()).updateClientDetails(session.getUsername(), "ROASTER_SNAPSHOT", buildSnapshotJson(), listener);

    }

    /**
     * Handles each IQ that passes IQ_FILTER, on the connection's async listener thread. Only
     * SnapshotIQ stanzas are acted on, and any exception is logged and swallowed.
     */
    private void registerStanzaListener() {

        connection.addAsyncStanzaListener(new StanzaListener() {
            public void processStanza(Stanza packet) {
                try {

                    IQ iq = (IQ) packet;

                    if (iq instanceof SnapshotIQ) {

                        // A get from an accepted sender is answered. A get from any other sender
                        // matches none of the branches below and is ignored.
                        if (iq.getType() == IQ.Type.get && isTrustedRequester(iq.getFrom())) {

                            // Answer the snapshot request with this device's roster
                            JSONObject snapShotJson = buildSnapshotJson();

                            if (snapShotJson != null) {
                                // The reply reuses the request stanza: to and from are swapped and
                                // the type becomes result, so the reply carries the request's
                                // stanza id back to the sender. Nothing is sent if the snapshot
                                // could not be built.
                                SnapshotIQ requestIQ = (SnapshotIQ) packet;
                                Jid to = requestIQ.getTo();
                                requestIQ.setTo(requestIQ.getFrom());
                                requestIQ.setFrom(to);
                                requestIQ.setType(IQ.Type.result);
                                requestIQ.setPayload(snapShotJson.toString());
                                connection.sendStanza(requestIQ);
                            }
                        } else if (iq.getType() == IQ.Type.result) {
                            // A result that contains snapshot data is handled as a partial
                            // snapshot.
                            if (((SnapshotIQ) iq).getSnapshotResponse() != null) {
                                isPartialSnapshot = true;
                                handleSnapshotResponse(((SnapshotIQ) iq).getSnapshotResponse());
                            } else if (((SnapshotIQ) iq).getCount() < 1 || iq.getType() == IQ.Type.error) {
                                requestSnapshot();
                            }
                        } else if (iq.getType() == IQ.Type.error) {
                            requestSnapshot();
                        }
                    }

                } catch (Exception exception) {
                    Log2.error(TAG, "Exception in initializeRoasterSnapshotIQListener: " + exception.getMessage());
                }

            }
        }, IQ_FILTER);
    }


    /**
     * Accepts a null sender, the bare JID of this connection's own user, the connection's service
     * domain, or the snapshot domain. Any other sender is rejected. For example, with user
     * a@host/phone, a request from a@host/tablet is accepted because the bare JIDs match.
     */
    private boolean isTrustedRequester(Jid from) {
        if (from == null)
            return true;
        return (connection.getUser() != null && from.asBareJid().equals(connection.getUser().asBareJid()))
                || from.equals(connection.getXMPPServiceDomain()) || SNAPSHOT_DOMAIN.equals(from.toString());
    }

    /**
     * Fetches the snapshot for this account over REST. Success is handled as a full snapshot. On
     * failure, offline messages are still fetched so that they do not wait on the snapshot.
     */
    private void requestSnapshot() {

        BaseApiListener roasterApiListener = new BaseApiListener() {
            @Override
            public void handleSuccess(Object response) {
                isPartialSnapshot = false;
                handleSnapshotResponse((RoasterSnapShotResponse) response);
                Log2.info(TAG, "onAPISuccess: fetchRoasterSnapShot");
            }

            @Override
            public void handleError(String error) {
                Log2.error(TAG, "onAPIFailure: fetchRoasterSnapShot " + error);
                fetchOfflineMessages();
            }
        };

        RiversApi.getInstance(SessionManager2.getInstance().getContext()).fetchRoasterSnapshot(accountId, roasterApiListener);
    }

    /**
     * Applies a snapshot only when it is non-null and either own-device snapshots are allowed or
     * its deviceId differs from this device's Android id. Items are appended under each list's
     * lock, and the listener is called with the whole list while that lock is still held.
     */
    private void handleSnapshotResponse(RoasterSnapShotResponse response) {
        if (response != null && (SessionManager2.isSnapshotFromOwnDeviceAllowed() || !CommonUtils.getAndroidId(SessionManager2.getInstance().getContext()).equals(response.getDeviceId()))) {

            if (response.getP2PRoasterSnapShotItems() != null && response.getP2PRoasterSnapShotItems().length > 0) {
                synchronized (p2pItems) {
                    p2pItems.addAll(Arrays.asList(response.getP2PRoasterSnapShotItems()));

                    if (p2pListener != null) {
                        p2pListener.onP2PRoasterSnapshot(p2pItems, isPartialSnapshot);
                    }
                }
            }

            if (response.getGroupRoasterSnapShotItems() != null && response.getGroupRoasterSnapShotItems().length > 0) {
                synchronized (groupItems) {
                    groupItems.addAll(Arrays.asList(response.getGroupRoasterSnapShotItems()));

                    if (groupListener != null) {
                        groupListener.onGroupRoasterSnapshot(groupItems, isPartialSnapshot);
                    }
                }
            }
        }

        // This runs whether or not the items were applied. The flag is set before sendSnapshot
        // because sendSnapshot uploads only when the flag is set, and offline messages are
        // requested last.
        CommonUtils.setSnapshotFetchedFromServer(SessionManager2.getInstance().getContext(), true);
        sendSnapshot();
        fetchOfflineMessages();
    }

    /**
     * Requests stored offline messages with a Smack offline message request. If the device has a
     * stored last message time id, it is added as an item; otherwise the request carries only the
     * fetch flag. Send failures are logged.
     */
    private void fetchOfflineMessages() {
        try {

            OfflineMessageRequest offlineRequest = new OfflineMessageRequest();

            String lastTimeStamp = CommonUtils.getLastMessageTimeIdInDevice(SessionManager2.getInstance().getContext());

            if(!TextUtils.isEmpty(lastTimeStamp))
                offlineRequest.addItem(new OfflineMessageRequest.Item(lastTimeStamp));

            offlineRequest.setFetch(true);
            connection.sendStanza(offlineRequest);
        } catch (Exception ex) {
            Log2.error(TAG, "Exception in fetchOfflineMessages: " + ex.getMessage());
        }
    }

    /**
     * Sets the listener and, if items have already arrived, replays them right away, so a listener
     * registered after the snapshot still receives it. Holding the list's lock keeps this from
     * interleaving with an append in handleSnapshotResponse.
     */
    public void setP2PListener(P2PRoasterListener listener) {
        synchronized (p2pItems) {
            this.p2pListener = listener;

            if (!p2pItems.isEmpty())
                p2pListener.onP2PRoasterSnapshot(p2pItems, isPartialSnapshot);
        }
    }

    /**
     * Group version of setP2PListener: stores the listener and replays any accumulated group items
     * under the same lock.
     */
    public void setGroupListener(GroupRoasterListener listener) {
        synchronized (groupItems) {
            this.groupListener = listener;

            if (!groupItems.isEmpty())
                groupListener.onGroupRoasterSnapshot(groupItems, isPartialSnapshot);
        }
    }


    @Override
    public void connected(final XMPPConnection connection) {

    }

    /**
     * Resets the partial flag for the new session. A snapshot IQ is sent when a sync is pending or
     * no snapshot has been fetched yet, and its reply arrives at the stanza listener. Otherwise
     * offline messages are fetched directly. Exceptions, such as one from building the domain JID,
     * are logged.
     */
    @Override
    public void authenticated(final XMPPConnection connection, boolean resumed) {
        try {
            isPartialSnapshot = false;
            // Ask the server for a roster snapshot first; offline messages are fetched once it is handled
            if (hasPendingSync() || shouldSkipSnapshot()) {

                SnapshotIQ snapshotIQ = new SnapshotIQ(org.jxmpp.jid.impl.JidCreate.domainBareFrom(SNAPSHOT_DOMAIN));
                this.connection.sendStanza(snapshotIQ);
            } else {
                fetchOfflineMessages();
            }
        } catch (Exception ex) {
            Log2.error(TAG, "Exception in authenticated while requesting snapshot: "+ex.getMessage());
        }
    }

    @Override
    public void connectionClosed() {

    }

    @Override
    public void connectionClosedOnError(Exception e) {

    }

    /**
     * Both broadcasts go through LocalBroadcastManager, so only receivers inside this app's
     * process see the started and finished actions.
     */
    private void notifySyncStarted() {
        Intent intent = new Intent("im.rivers.backend.broadcast.action.msg.sync.started");
        LocalBroadcastManager.getInstance(BackendApplication.getInstance()).sendBroadcast(intent);
    }

    private void notifySyncFinished() {
        Intent intent = new Intent("im.rivers.backend.broadcast.action.msg.sync.finished");
        LocalBroadcastManager.getInstance(BackendApplication.getInstance()).sendBroadcast(intent);
    }

}
