// Stand-in for Twilio Video's Room (com.twilio:video-android), whose media engine can't run on a
// JVM. The room connects with no media: on the main looper it reports onConnected with a local
// participant holding the tracks given to the connect. The rooms connected in this process under one
// name meet as the service's room: each sees the others as remote participants, named by the
// identity their access token grants, and is told as they join and leave.
// A connect without a valid access token reports onConnectFailure; disconnect() reports onDisconnected.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Room {
    /** Error code the service gives for a missing or malformed access token. */
    static final int ACCESS_TOKEN_INVALID = 20101;

    public enum State {
        CONNECTING,
        CONNECTED,
        RECONNECTING,
        DISCONNECTED
    }

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onReconnecting(Room room, TwilioException twilioException);

        void onReconnected(Room room);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);

        default void onDominantSpeakerChanged(Room room, RemoteParticipant remoteParticipant) {
        }
    }

    /** The connected rooms of this process, by room name: the service's rooms. */
    private static final Map<String, List<Room>> ROOMS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private final Listener listener;
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private State state = State.CONNECTING;
    private LocalParticipant localParticipant;
    private String identity;

    Room(String name, Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    void connect(final ConnectOptions options) {
        handler.post(() -> {
            if (state != State.CONNECTING) {
                return;
            }
            identity = identity(options.getAccessToken());
            if (identity == null) {
                state = State.DISCONNECTED;
                listener.onConnectFailure(this, new TwilioException(ACCESS_TOKEN_INVALID, "Invalid Access Token"));
                return;
            }
            localParticipant = new LocalParticipant(options.getVideoTracks());
            state = State.CONNECTED;
            synchronized (ROOMS) {
                List<Room> met = ROOMS.computeIfAbsent(name, key -> new ArrayList<>());
                for (Room other : met) {
                    remoteParticipants.add(new RemoteParticipant(other.identity));
                    other.joined(identity);
                }
                met.add(this);
            }
            listener.onConnected(this);
        });
    }

    public State getState() {
        return state;
    }

    /** Null until the room has connected, as with the service. */
    public LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return new ArrayList<>(remoteParticipants);
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        synchronized (ROOMS) {
            List<Room> met = ROOMS.get(name);
            if (met != null && met.remove(this)) {
                for (Room other : met) {
                    other.left(identity);
                }
            }
        }
        handler.post(() -> listener.onDisconnected(this, null));
    }

    private void joined(String who) {
        RemoteParticipant participant = new RemoteParticipant(who);
        remoteParticipants.add(participant);
        handler.post(() -> listener.onParticipantConnected(this, participant));
    }

    private void left(String who) {
        for (RemoteParticipant participant : getRemoteParticipants()) {
            if (participant.getIdentity().equals(who)) {
                remoteParticipants.remove(participant);
                handler.post(() -> listener.onParticipantDisconnected(this, participant));
                return;
            }
        }
    }

    /** The identity the access token (a JWT) grants, read from its payload; null for a token that is none. */
    private static String identity(String accessToken) {
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        try {
            String payload = new String(Base64.decode(accessToken.split("\\.")[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
            return new JSONObject(payload).getJSONObject("grants").getString("identity");
        } catch (Exception e) {
            return null;
        }
    }
}
