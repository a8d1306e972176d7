/*
 * Runs at most one video call at a time, either one-to-one or within a topic, using a REST room
 * API, Twilio Video calls and XMPP chat messages as signals. Starting a call creates the room,
 * then fetches an access token, builds a P2pCall or TopicCall, connects it and sends an INITIATED
 * signal; joining skips room creation and sends no signal. Signals that arrive as chat messages
 * are either passed to listeners, when no call runs, or matched against the current peer to ring
 * back or end the call. The manager is each call's own listener, so state changes go through
 * handleCallStateChanged, which updates topic highlighting, moves the finished call into
 * previousCall and notifies registered listeners on the main thread. currentCall is the single
 * shared slot that every start, join and signal path checks through hasActiveCall.
 */
package im.rivers.backend.call;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.google.gson.Gson;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.ApiListener;
import im.rivers.backend.api.RoomApi;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.CallMessageBody;
import im.rivers.backend.model.CreateTwilioAccessTokenResponse;
import im.rivers.backend.model.RoomInfoResponse;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.session.ConnectionManager;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat2.ChatManager;

public class CallManager implements CallListener, MediaTrackListener {


    /**
     * Single slot for the running call: filled in startCall once a token arrives, and moved into
     * previousCall on DISCONNECTED, FAILED or endCall.
     */
    public Call currentCall;
    public Call previousCall;
    /**
     * Copy-on-write lists let listeners be added or removed while a notification loop runs; each
     * loop walks a snapshot of the list.
     */
    CopyOnWriteArrayList<CallListener> listeners = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<MediaTrackListener> mediaListeners = new CopyOnWriteArrayList<>();

    private final XMPPConnection xmppConnection;

    private Context context;
    private UserSession session;

    /**
     * Holds the looping ringback. At most one exists, because playRingback stops the previous one
     * first; stopRingtone releases it and sets this to null.
     */
    private MediaPlayer ringtonePlayer;

    public CallManager(Context context, UserSession userSession, ConnectionManager connectionManager) {
        this.xmppConnection = connectionManager.getConnection();
        this.context = context;
        this.session = userSession;
        // The peer's signals of a 1:1 call come as CALL chat messages.
        ChatManager.getInstanceFor(xmppConnection).addIncomingListener((from, message, chat) -> {
            if (CommonUtils.getMessageType(message) == MessageType.CALL) {
                // Parses the whole body as a CallMessageBody and passes only the local part of the
                // sender's address, which onSignalReceived compares with the peer's user id.
                onSignalReceived(new Gson().fromJson(message.getBody(), CallMessageBody.class).getSignalType(), from.getLocalpart().toString());
            }
        });
    }

    public void startP2pCall(String receiverId) {
        if (hasActiveCall()) {
            Log2.debug(TAG, "previous call is in progress");
            return;
        }

        // This user's own name goes first, so the caller is first in the room name and first in
        // P2pCall; for example, u1 calling u2 uses room u1:u2.
        checkRoomAndStart(CallType.P2P, session.getUsername(), receiverId);
    }

    public void startTopicCall(String containerName, String sender) {
        if (hasActiveCall()) {
            Log2.debug(TAG, "previous call is in progress");
            return;
        }

        checkRoomAndStart(CallType.TOPIC, containerName, sender);
    }

    public void joinP2pCall(String sender) {
        if (hasActiveCall()) {
            Log2.debug(TAG, "previous call is in progress");
            return;
        }

        // The caller goes first, so the callee builds the caller's room name: u2 joining u1's call
        // also uses u1:u2. Not outgoing, so no INITIATED signal is sent and no ringback plays.
        startCall(CallType.P2P, sender, session.getUsername(), false);
    }

    public void joinTopicCall(String containerName, String sender) {
        if (hasActiveCall()) {
            Log2.debug(TAG, "previous call is in progress");
            return;
        }

        startCall(CallType.TOPIC, containerName, sender, false);
    }

    /**
     * Creates the room first, and on success this user starts as the originator. A 400 answer
     * still joins the room, but as not outgoing, so no INITIATED signal is sent. Any other error
     * reports FAILED with a null call.
     */
    private void checkRoomAndStart(CallType type, String container, String sender) {
        String roomName = CallUtils.buildRoomName(type, container, sender);
        RoomApi.getInstance(context).createRoom(roomName, new ApiListener<TaskuluResponse<RoomInfoResponse>>() {
            @Override
            public void onSuccess(TaskuluResponse<RoomInfoResponse> response) {
                startCall(type, container, sender, true);
            }

            @Override
            public void onError(ApiException error) {
                if (error != null && error.getCode() == 400) {
                    startCall(type, container, sender, false);
                } else {
                    error.printStackTrace();
                    handleCallStateChanged(null, CallState.FAILED, error);
                }
            }
        });
    }

    private void startCall(CallType type, String container, String sender, boolean isOutgoing) {
        if (hasActiveCall()) return;

        String roomName = CallUtils.buildRoomName(type, container, sender);
        RoomApi.getInstance(context).createTwilioToken(roomName, new ApiListener<TaskuluResponse<CreateTwilioAccessTokenResponse>>() {
            @Override
            public void onSuccess(TaskuluResponse<CreateTwilioAccessTokenResponse> response) {
                // Checked again because the token request is asynchronous, and another start or
                // join may have filled currentCall in the meantime; a later token is then dropped.
                if (hasActiveCall()) return;

                // Without an authenticated XMPP connection, no call is built and no state is
                // reported.
                if (xmppConnection.isAuthenticated()) {
                    if (type == CallType.P2P) {
                        currentCall = new P2pCall(container, sender, response.data.getToken(), isOutgoing);
                    } else if (type == CallType.TOPIC) {
                        currentCall = new TopicCall(container, sender, response.data.getToken(), isOutgoing);
                    }

                    // Listeners are set before connect, so state and participant events raised
                    // while connecting reach handleCallStateChanged and the forwarding methods
                    // below.
                    currentCall.setListener(CallManager.this);
                    currentCall.setTrackListener(CallManager.this);

                    currentCall.connect(context);

                    // A P2P ringback starts only when the peer answers with RINGING (see
                    // onSignalReceived), while a topic call rings back at once;
                    // onParticipantConnected stops either one.
                    if (isOutgoing) {
                        String signal = buildSignalMessage(roomName, CallMessageBody.SignalType.INITIATED);
                        if (currentCall instanceof P2pCall) {
                            session.getChatStore().sendCallSignal(signal, ((P2pCall) currentCall).getSecondUserId());
                        } else if (currentCall instanceof TopicCall) {
                            playRingback();
                            session.getGroupChatManager().sendTopicCallSignal(signal, ((TopicCall) currentCall).getTopic(), ((TopicCall) currentCall).getSender());
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException error) {
                Log2.debug(TAG, "error in getting token from server");
                // 423 maps to FULL, and any other error, including null, maps to FAILED. Both are
                // reported with a null call, so no topic highlight changes.
                if (error != null && error.getCode() == 423) {
                    handleCallStateChanged(null, CallState.FULL, error);
                } else {
                    handleCallStateChanged(null, CallState.FAILED, error);
                }
            }
        });
    }

    /**
     * Reads the asset through its offset and length inside the app package, so the descriptor can
     * be closed once setDataSource holds it. prepare runs synchronously, and looping keeps the
     * tone going until stopRingtone runs. Any failure is only logged.
     */
    private void playRingback() {
        stopRingtone();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("ringback_tone.mp3");
            ringtonePlayer = new MediaPlayer();
            ringtonePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            ringtonePlayer.prepare();
            ringtonePlayer.setLooping(true);
            ringtonePlayer.start();
        } catch (Exception e) {
            Log2.error(TAG, "Exception in playOutgoingRingtone: " + e.getMessage());
        }
    }

    /**
     * Does nothing when no player exists, so every end path can call it; setting the field to null
     * after release marks the player as gone.
     */
    private void stopRingtone() {
        if (ringtonePlayer != null) {
            if (ringtonePlayer.isPlaying()) {
                ringtonePlayer.stop();
            }
            ringtonePlayer.release();

            ringtonePlayer = null;
        }
    }

    /**
     * A null signalType leaves that field unset in the JSON.
     */
    private String buildSignalMessage(String roomName, CallMessageBody.SignalType signalType) {
        CallMessageBody callMessage = new CallMessageBody();
        callMessage.setRoomName(roomName);

        if (signalType != null) {
            callMessage.setSignalType(signalType);
        }

        Gson gson = new Gson();
        return gson.toJson(callMessage);
    }

    public void sendSignal(CallMessageBody.SignalType signalType, String userId) {
        // The peer goes first and this user second; for example, u1 sending to u2 gives u2:u1.
        // Each message gets a fresh random id.
        String roomName = CallUtils.buildRoomName(CallType.P2P, userId, session.getUsername());
        String messageBody = buildSignalMessage(roomName, signalType);
        session.getChatStore().sendMessage(UUID.randomUUID().toString(), userId, messageBody);
    }

    /**
     * Signals here are handled as P2P only; while a topic call is the current call they are ignored.
     */
    public void onSignalReceived(CallMessageBody.SignalType signalType, String sender) {
        if (!hasActiveCall()) {
            // With no active call, only INITIATED (a call coming in) and DISCONNECTED are passed
            // to listeners; other signals are dropped.
            if (signalType == CallMessageBody.SignalType.INITIATED || signalType == CallMessageBody.SignalType.DISCONNECTED) {
                for (CallListener listener : listeners) {
                    listener.onRemoteSignal(sender, signalType);
                }
            }
            return;
        }

        // The peer is the callee when this call is outgoing and the caller otherwise; on u1's
        // outgoing call to u2, only signals from u2 count. A topic call makes this false, and
        // signals from anyone else are ignored.
        boolean isExpected = currentCall instanceof P2pCall && (currentCall.isOutgoing() ? ((P2pCall) currentCall).getSecondUserId() : ((P2pCall) currentCall).getFirstUserId()).equals(sender);

        if (isExpected) {
            // RINGING matters only to the caller and starts the ringback. REJECTED, NOT_PICKED and
            // DISCONNECTED end the call, and endCall then sends DISCONNECTED back to the peer.
            if (signalType == CallMessageBody.SignalType.RINGING && currentCall.isOutgoing()) {
                playRingback();
            } else if (signalType == CallMessageBody.SignalType.REJECTED
                    || signalType == CallMessageBody.SignalType.NOT_PICKED
                    || signalType == CallMessageBody.SignalType.DISCONNECTED) {
                endCall();
            }
        }
    }

    /**
     * Synchronized, so concurrent calls run one after another; the later one finds no active call
     * and only stops the ringtone.
     */
    public synchronized void endCall() {
        // Runs before the guard, so the ringtone stops even when no call is active.
        stopRingtone();

        if (!hasActiveCall()) return;

        if (currentCall instanceof P2pCall) {
            // The peer is the callee when this call was outgoing and the caller otherwise; topic
            // calls send no signal here.
            session.getCallManager().sendSignal(CallMessageBody.SignalType.DISCONNECTED, currentCall.isOutgoing() ? ((P2pCall) currentCall).getSecondUserId() : ((P2pCall) currentCall).getFirstUserId());
        }

        // disconnect reports DISCONNECTED, which already moves the call to previousCall.
        Call ended = currentCall;
        currentCall.disconnect();
        // The local copy keeps previousCall pointing at the ended call whether or not the callback
        // already emptied currentCall during disconnect.
        previousCall = ended;
        currentCall = null;
    }

    public boolean hasActiveCall() {
        // A call that is still held but already DISCONNECTED counts as inactive, so a new start or
        // join may replace it.
        return currentCall != null && currentCall.getState() != CallState.DISCONNECTED;
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public Call getPreviousCall() {
        return previousCall;
    }

    /**
     * Listeners are cleared before endCall, so events from the ending call reach no listener.
     * previousCall is cleared first, but endCall sets it again when a call was active.
     */
    public void reset() {
        listeners.clear();
        mediaListeners.clear();

        previousCall = null;
        endCall();
    }

    /**
     * Listener Part
     */
    public void addCallListener(CallListener listener) {
        listeners.add(listener);
    }

    public void removeCallListener(CallListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reached from each call's state callback, and from failed room or token requests with a null
     * call.
     */
    public void handleCallStateChanged(Call call, CallState callState, Exception exception) {
        // A topic's mark tells its screens that its call goes on: set as the call starts, kept
        // when this user leaves others in it, cleared when the call ends.
        if (call instanceof TopicCall && (callState == CallState.CONNECTED || callState == CallState.DISCONNECTED)) {
            // The group is looked up by topic name and the topic message by the call's sender; if
            // either is missing, highlighting is left as it was.
            GroupManager cube = session.getGroupChatManager().getGroupManager(((TopicCall) call).getTopic());
            Message2 topic = cube != null ? cube.findTopic(((TopicCall) call).getSender()) : null;
            if (topic != null) {
                topic.setHighlighted(callState == CallState.CONNECTED || !call.getContacts().isEmpty());
            }
        }
        // It is currentCall, not the call argument, that moves into previousCall; the other states
        // leave the slot in place.
        if (callState == CallState.DISCONNECTED || callState == CallState.FAILED) {
            stopRingtone();

            if (currentCall != null) {
                previousCall = currentCall;
                currentCall = null;
            }
        }

        // The slots change on the calling thread first and listeners run later on the main thread,
        // so a listener already finds an ended call in previousCall.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (CallListener listener : listeners) {
                    listener.onCallStateChanged(call, callState, exception);
                }
            }
        });
    }

    @Override
    public void onCallStateChanged(Call call, CallState callState, Exception exception) {
        handleCallStateChanged(call, callState, exception);
    }

    @Override
    public void onParticipantConnected(RemoteParticipant participant) {
        // Any remote participant joining stops the ringback; when nothing is playing, this does
        // nothing.
        stopRingtone();

        for (CallListener listener : listeners) {
            listener.onParticipantConnected(participant);
        }
    }

    @Override
    public void onParticipantDisconnected(RemoteParticipant participant) {
        for (CallListener listener : listeners) {
            listener.onParticipantDisconnected(participant);
        }
    }

    @Override
    public void onParticipantReconnected(RemoteParticipant participant) {
        for (CallListener listener : listeners) {
            listener.onParticipantReconnected(participant);
        }
    }

    @Override
    public void onDominantSpeakerChanged(RemoteParticipant participant) {
        for (CallListener listener : listeners) {
            listener.onDominantSpeakerChanged(participant);
        }
    }

    public void addMediaTrackListener(MediaTrackListener listener) {
        mediaListeners.add(listener);
    }

    public void removeMediaTrackListener(MediaTrackListener listener) {
        mediaListeners.remove(listener);
    }

    /**
     * Only the media events overridden here are forwarded. Subscription failures, data track
     * events and audio enabled or disabled events fall to the empty defaults and reach no
     * listener.
     */
    @Override
    public void onVideoTrackPublished(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        for (MediaTrackListener listener : mediaListeners) {
            listener.onVideoTrackPublished(participant, publication);
        }
    }

    @Override
    public void onVideoTrackUnpublished(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        for (MediaTrackListener listener : mediaListeners) {
            listener.onVideoTrackUnpublished(participant, publication);
        }
    }

    @Override
    public void onAudioTrackSubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack audioTrack) {
        for (MediaTrackListener listener : mediaListeners) {
            listener.onAudioTrackSubscribed(participant, publication, audioTrack);
        }
    }

    @Override
    public void onAudioTrackUnsubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack audioTrack) {
        for (MediaTrackListener listener : mediaListeners) {
            listener.onAudioTrackUnsubscribed(participant, publication, audioTrack);
        }
    }

    @Override
    public void onVideoTrackSubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack videoTrack) {
        for (MediaTrackListener listener : mediaListeners) {
            listener.onVideoTrackSubscribed(participant, publication, videoTrack);
        }
    }

    @Override
    public void onVideoTrackUnsubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack videoTrack) {
        for (MediaTrackListener listener : mediaListeners) {
            listener.onVideoTrackUnsubscribed(participant, publication, videoTrack);
        }
    }

    @Override
    public void onAudioTrackPublished(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        for (MediaTrackListener listener : mediaListeners) {
            listener.onAudioTrackPublished(participant, publication);
        }
    }

    @Override
    public void onAudioTrackUnpublished(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        for (MediaTrackListener listener : mediaListeners) {
            listener.onAudioTrackUnpublished(participant, publication);
        }
    }

    @Override
    public void onVideoTrackEnabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        for (MediaTrackListener listener : mediaListeners) {
            listener.onVideoTrackEnabled(participant, publication);
        }
    }

    @Override
    public void onVideoTrackDisabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        for (MediaTrackListener listener : mediaListeners) {
            listener.onVideoTrackDisabled(participant, publication);
        }
    }

    private String TAG = CallManager.class.getSimpleName();
}
