// Stand-in for Twilio Video's Room (com.twilio:video-android), whose media engine can't run on a
// JVM. The room connects with no media: on the main looper it reports onConnected with a local
// participant holding the tracks given to the connect, and no remote participant ever joins.
// A connect without an access token reports onConnectFailure; disconnect() reports onDisconnected.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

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

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private final Listener listener;
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private State state = State.CONNECTING;
    private LocalParticipant localParticipant;

    Room(String name, Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    void connect(final ConnectOptions options) {
        handler.post(() -> {
            if (state != State.CONNECTING) {
                return;
            }
            if (TextUtils.isEmpty(options.getAccessToken())) {
                state = State.DISCONNECTED;
                listener.onConnectFailure(this, new TwilioException(ACCESS_TOKEN_INVALID, "Invalid Access Token"));
                return;
            }
            localParticipant = new LocalParticipant(options.getVideoTracks());
            state = State.CONNECTED;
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
        handler.post(() -> listener.onDisconnected(this, null));
    }
}
