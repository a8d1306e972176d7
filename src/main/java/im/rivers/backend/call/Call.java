/*
 * Runs one call on the Twilio Video SDK. connect sets up audio routing through AudioSwitch,
 * creates the microphone track and joins the room named by the subclass. The Room and
 * RemoteParticipant callbacks then drive the state reported to the CallListener, while remote
 * track events are forwarded unchanged to the MediaTrackListener. Participant identities are
 * mapped to contacts as they join and leave. Camera and screen tracks are published and withdrawn
 * on demand through the room's local participant, so those calls need a joined room. Every move
 * into DISCONNECTED or FAILED goes through updateState, which stops audio routing, records the
 * call duration and releases local tracks.
 */
package im.rivers.backend.call;

import android.content.Context;

import com.twilio.audioswitch.AudioDevice;
import com.twilio.audioswitch.AudioSwitch;
import com.twilio.video.AudioCodec;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.EncodingParameters;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.OpusCodec;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;
import com.twilio.video.VideoCodec;
import com.twilio.video.Vp8Codec;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Subclasses supply only the room name; the instance registers itself as the listener both for the
 * room and for each remote participant.
 */
public abstract class Call implements Room.Listener, RemoteParticipant.Listener {
    private CallListener listener;
    private MediaTrackListener trackListener;
    /**
     * Stays DISCONNECTED until connect moves it to CONNECTING.
     */
    private CallState state = CallState.DISCONNECTED;
    /**
     * The wanted microphone state, kept even when there is no audio track so that connect creates
     * the track already muted or live.
     */
    private boolean audioEnabled;
    private boolean cameraPublishing;
    /**
     * When true, the AudioSwitch device-change callback leaves the selected device alone instead
     * of returning to the default.
     */
    private boolean speakerphoneOn;
    private boolean outgoing;

    private Context context;
    private LocalMediaManager mediaManager;
    private LocalAudioTrack localAudioTrack;
    private LocalVideoTrack localCameraTrack;
    private LocalVideoTrack localScreenTrack;

    private String accessToken;
    private Room room;
    private AudioSwitch audioSwitch;
    /**
     * Wall-clock milliseconds of the first CONNECTED state, or 0 while not connected;
     * durationMillis holds the last finished measurement.
     */
    private long connectedAt;
    private long durationMillis;
    /**
     * Contacts keyed by participant identity; a repeated identity replaces the earlier entry.
     */
    private Map<String, Contact> participantContacts = new HashMap<>();

    /**
     * Shared by every Call and handed to ConnectOptions as the single preferred codec of each
     * kind.
     */
    private static AudioCodec audioCodec = new OpusCodec();
    private static VideoCodec videoCodec = new Vp8Codec(false);
    private static EncodingParameters encodingParameters =
            new EncodingParameters(0, 0);

    /**
     * A call starts with the microphone on, the camera off and audio on the default device;
     * nothing connects until connect is called.
     */
    Call(String accessToken, boolean outgoing) {
        this.accessToken = accessToken;
        this.outgoing    = outgoing;
        this.audioEnabled = true;
        this.cameraPublishing = false;
        this.speakerphoneOn = false;
    }

    public void connect(Context context) {
        // A new AudioSwitch is built on each connect, because updateState stops and drops it when
        // the call ends.
        audioSwitch = new AudioSwitch(context);
        audioSwitch.start(new Function2<List<? extends AudioDevice>, AudioDevice, Unit>() {
            @Override
            public Unit invoke(List<? extends AudioDevice> list, AudioDevice device) {
                // Runs whenever the list of available devices changes, e.g. a headset is plugged
                // in, and picks the preferred device again unless the user chose the speakerphone.
                if (!speakerphoneOn) {
                    audioSwitch.selectDevice(getDefaultAudioDevice());
                }
                return null;
            }
        });

        audioSwitch.activate();

        this.context = context;
        // The media manager prefers the front camera when one exists; its capturer is only used
        // once the camera is published.
        mediaManager = new LocalMediaManager(context, getCameraSource());
        // The microphone track must exist before connectToRoom, which attaches it to the connect
        // options.
        localAudioTrack = LocalAudioTrack.create(context, audioEnabled, "mic");
        // CONNECTING is reported before the connect request is issued.
        setState(CallState.CONNECTING);
        connectToRoom(context);
    }

    private CameraCapturer.CameraSource getCameraSource() {
        return (CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.FRONT_CAMERA)) ?
                (CameraCapturer.CameraSource.FRONT_CAMERA) :
                (CameraCapturer.CameraSource.BACK_CAMERA);
    }

    /**
     * The single place where state changes: the end states tear down audio routing and local
     * tracks, CONNECTED starts the duration clock, and the listener is told last, with the cause
     * if there is one.
     */
    private void updateState(CallState state, Exception exp) {
        this.state = state;
        if (state == CallState.DISCONNECTED || state == CallState.FAILED) {
            if (audioSwitch != null) {
                audioSwitch.stop();
                audioSwitch = null;
            }

            // Keep the measured duration when the call ends more than once
            if (connectedAt != 0) {
                // E.g. connected at 10,000 ms and ended at 70,000 ms gives durationMillis 60,000.
                durationMillis = System.currentTimeMillis() - connectedAt;
            }
            connectedAt = 0;
            // Runs on every end state, even a repeated one; each release step returns early once
            // its track is gone.
            releaseResources();
        } else if (state == CallState.CONNECTED && connectedAt == 0) {
            connectedAt = System.currentTimeMillis();
        }

        if (listener != null) {
            listener.onCallStateChanged(this, state, exp);
        }
    }

    private void setState(CallState state) {
        updateState(state, null);
    }

    /**
     * Reports DISCONNECTED at once instead of waiting for the room; if onDisconnected also
     * arrives, updateState runs again with connectedAt already 0.
     */
    public void disconnect() {
        // The room is null before connect and may already be disconnected after the far side ended
        // the call.
        if (room != null && room.getState() != Room.State.DISCONNECTED) {
            room.disconnect();
        }

        setState (CallState.DISCONNECTED);
    }

    private void releaseResources() {
        unpublishCamera();
        unpublishScreenTrack();

        if (localAudioTrack != null) {
            localAudioTrack.release();
            localAudioTrack = null;
        }
    }

    public CallState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public abstract String getRoomName();

    /**
     * Builds the join request from the token and the subclass room name; tracks are added only
     * when they exist, so a call joins without video unless a camera track is already held.
     */
    private void connectToRoom(Context context) {
        ConnectOptions.Builder connectOptionsBuilder = new ConnectOptions.Builder(getAccessToken())
                .roomName(getRoomName());

        if (localAudioTrack != null) {
            connectOptionsBuilder
                    .audioTracks(Collections.singletonList(localAudioTrack));
        }

        if (localCameraTrack != null) {
            connectOptionsBuilder
                    .videoTracks(Collections.singletonList(localCameraTrack));
        }

        // Automatic subscription feeds the Subscribed callbacks below, and dominant-speaker
        // detection feeds onDominantSpeakerChanged.
        connectOptionsBuilder
                .preferAudioCodecs(Collections.singletonList(audioCodec))
                .preferVideoCodecs(Collections.singletonList(videoCodec))
                .encodingParameters(encodingParameters)
                .enableAutomaticSubscription(true)
                .enableDominantSpeaker(true);
        // The returned Room is stored at once, since the camera, screen and participant methods
        // all read it.
        room = Video.connect(context, connectOptionsBuilder.build(), this);
    }

    @Override
    public void onConnected(Room room) {
        // Participants already present at join are registered here; later arrivals go through
        // onParticipantConnected.
        for (RemoteParticipant participant : room.getRemoteParticipants()) {
            participantContacts.put(participant.getIdentity(), lookupContact(participant.getIdentity()));
            participant.setListener(this);
        }
        setState(CallState.CONNECTED);
    }

    @Override
    public void onConnectFailure(Room room, TwilioException e) {
        // FAILED ends the call just as DISCONNECTED does, and the exception is passed to the
        // listener.
        updateState(CallState.FAILED, e);
    }

    @Override
    public void onReconnecting(Room room, TwilioException twilioException) {
        // connectedAt is kept, so time spent reconnecting counts toward the duration.
        updateState(CallState.RECONNECTING, twilioException);
    }

    @Override
    public void onReconnected(Room room) {
        setState(CallState.CONNECTED);
    }

    @Override
    public void onDisconnected(Room room, TwilioException e) {
        updateState(CallState.DISCONNECTED, e);
    }

    @Override
    public void onParticipantConnected(Room room, RemoteParticipant remoteParticipant) {
        // Making this the participant's listener routes its track events on to the
        // MediaTrackListener.
        participantContacts.put(remoteParticipant.getIdentity(), lookupContact(remoteParticipant.getIdentity()));
        remoteParticipant.setListener(this);
        if (listener != null) {
            listener.onParticipantConnected(remoteParticipant);
        }
    }

    @Override
    public void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant) {
        // Removing the entry drops the contact from getContacts.
        participantContacts.remove(remoteParticipant.getIdentity());
        if (listener != null) {
            listener.onParticipantDisconnected(remoteParticipant);
        }
    }

    @Override
    public void onDominantSpeakerChanged(Room room, RemoteParticipant remoteParticipant) {
        if (listener != null) {
            listener.onDominantSpeakerChanged(remoteParticipant);
        }
    }

    @Override
    public void onRecordingStarted(Room room) {
        // not used
    }

    @Override
    public void onRecordingStopped(Room room) {
        // not used
    }

    /**
     * Each participant track callback from here on is passed on unchanged; events are dropped
     * while no MediaTrackListener is set.
     */
    @Override
    public void onAudioTrackPublished(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        if (trackListener != null) {
            trackListener.onAudioTrackPublished(participant, publication);
        }
    }

    @Override
    public void onAudioTrackUnpublished(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        if (trackListener != null) {
            trackListener.onAudioTrackUnpublished(participant, publication);
        }
    }

    @Override
    public void onDataTrackPublished(RemoteParticipant participant, RemoteDataTrackPublication publication) {
        if (trackListener != null) {
            trackListener.onDataTrackPublished(participant, publication);
        }
    }

    @Override
    public void onDataTrackUnpublished(RemoteParticipant participant, RemoteDataTrackPublication publication) {
        if (trackListener != null) {
            trackListener.onDataTrackUnpublished(participant, publication);
        }
    }

    @Override
    public void onVideoTrackPublished(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        if (trackListener != null) {
            trackListener.onVideoTrackPublished(participant, publication);
        }
    }

    @Override
    public void onVideoTrackUnpublished(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        if (trackListener != null) {
            trackListener.onVideoTrackUnpublished(participant, publication);
        }
    }

    @Override
    public void onAudioTrackSubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack remoteAudioTrack) {
        if (trackListener != null) {
            trackListener.onAudioTrackSubscribed(participant, publication, remoteAudioTrack);
        }
    }

    @Override
    public void onAudioTrackSubscriptionFailed(RemoteParticipant participant, RemoteAudioTrackPublication publication, TwilioException twilioException) {
        if (trackListener != null) {
            trackListener.onAudioTrackSubscriptionFailed(participant, publication, twilioException);
        }
    }

    @Override
    public void onAudioTrackUnsubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack remoteAudioTrack) {
        if (trackListener != null) {
            trackListener.onAudioTrackUnsubscribed(participant, publication, remoteAudioTrack);
        }
    }

    @Override
    public void onDataTrackSubscribed(RemoteParticipant participant, RemoteDataTrackPublication publication, RemoteDataTrack remoteDataTrack) {
        if (trackListener != null) {
            trackListener.onDataTrackSubscribed(participant, publication, remoteDataTrack);
        }
    }

    @Override
    public void onDataTrackSubscriptionFailed(RemoteParticipant participant, RemoteDataTrackPublication publication, TwilioException twilioException) {
        if (trackListener != null) {
            trackListener.onDataTrackSubscriptionFailed(participant, publication, twilioException);
        }
    }

    @Override
    public void onDataTrackUnsubscribed(RemoteParticipant participant, RemoteDataTrackPublication publication, RemoteDataTrack remoteDataTrack) {
        if (trackListener != null) {
            trackListener.onDataTrackUnsubscribed(participant, publication, remoteDataTrack);
        }
    }

    @Override
    public void onVideoTrackSubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack remoteVideoTrack) {
        if (trackListener != null) {
            trackListener.onVideoTrackSubscribed(participant, publication, remoteVideoTrack);
        }
    }

    @Override
    public void onVideoTrackSubscriptionFailed(RemoteParticipant participant, RemoteVideoTrackPublication publication, TwilioException twilioException) {
        if (trackListener != null) {
            trackListener.onVideoTrackSubscriptionFailed(participant, publication, twilioException);
        }
    }

    @Override
    public void onVideoTrackUnsubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack remoteVideoTrack) {
        if (trackListener != null) {
            trackListener.onVideoTrackUnsubscribed(participant, publication, remoteVideoTrack);
        }
    }

    @Override
    public void onAudioTrackEnabled(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        if (trackListener != null) {
            trackListener.onAudioTrackEnabled(participant, publication);
        }
    }

    @Override
    public void onAudioTrackDisabled(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        if (trackListener != null) {
            trackListener.onAudioTrackDisabled(participant, publication);
        }
    }

    @Override
    public void onVideoTrackEnabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        if (trackListener != null) {
            trackListener.onVideoTrackEnabled(participant, publication);
        }
    }

    @Override
    public void onVideoTrackDisabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        if (trackListener != null) {
            trackListener.onVideoTrackDisabled(participant, publication);
        }
    }

    /**
     * Holds one listener: a later call replaces the earlier one, and null stops state
     * notifications.
     */
    void setListener(CallListener listener) {
        this.listener = listener;
    }

    void setTrackListener(MediaTrackListener listener) {
        this.trackListener = listener;
    }

    public boolean isCameraPublishing() {
        return cameraPublishing;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean hasScreenTrack() {
        return (localScreenTrack != null);
    }

    public LocalVideoTrack getScreenTrack() {
        return localScreenTrack;
    }

    public boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    /**
     * Sets audio enabled and disabled
     * @param audioEnabled Boolean
     */
    public void setAudioEnabled(boolean audioEnabled) {
        // Before connect there is no track, so only the flag changes and connect later creates the
        // track in that state.
        if (localAudioTrack != null) {
            localAudioTrack.enable(audioEnabled);
        }

        this.audioEnabled = audioEnabled;
    }

    /**
     * Each call makes a new, enabled track on the media manager's capturer, which unpublishCamera
     * later releases.
     */
    LocalVideoTrack createCameraTrack() {
        return LocalVideoTrack.create(this.context, true, mediaManager.getVideoCapturer(), "camera");
    }

    /**
     * Publishes the camera track unless it is already published
     */
    public void publishCamera() {
        // No local participant means the room is not joined yet, so nothing is published.
        Room rm = this.room;
        if (rm.getLocalParticipant() == null) {
            return;
        }

        // A held track that is enabled and already among the local participant's video tracks is
        // left as it is; any other held track is replaced by a fresh one.
        if ((localCameraTrack != null) && localCameraTrack.isEnabled() &&
                (CallUtils.containsVideoTrack(rm.getLocalParticipant()
                    .getLocalVideoTracks(), localCameraTrack))) {
            return;
        }

        unpublishCamera();
        this.cameraPublishing = true;
        localCameraTrack = createCameraTrack();
        rm.getLocalParticipant().publishTrack(localCameraTrack);
    }

    /**
     * Stops publishing and releases the camera track
     */
    public void unpublishCamera() {
        // A null track means nothing is published, so repeated calls, such as from
        // releaseResources, do nothing.
        LocalVideoTrack track = this.localCameraTrack;

        if (track == null) {
            return;
        }

        this.cameraPublishing = false;
        // Without a local participant the track is still released and cleared.
        if (room.getLocalParticipant() != null) {
            room.getLocalParticipant().unpublishTrack(track);
        }
        track.release();
        localCameraTrack = null;
    }

    public void switchCamera() {
        mediaManager.getVideoCapturer().switchCamera();
    }

    public void stopMediaManager() {
        this.mediaManager.stop();
    }

    /**
     * Publishes the given screen track, replacing the current one
     * @param screenTrack LocalVideoTrack
     */
    public void publishScreenTrack(LocalVideoTrack screenTrack) {
        // A null or disabled track is ignored, and the current screen track, if any, stays
        // published.
        if (screenTrack == null || !screenTrack.isEnabled()) {
            return;
        }

        // The previous screen track is unpublished and released before the new one is stored; from
        // then on unpublishScreenTrack releases the given track.
        if (localScreenTrack != null) {
            unpublishScreenTrack();
        }

        localScreenTrack = screenTrack;
        room.getLocalParticipant().publishTrack(screenTrack);
    }

    /**
     * Stops publishing the screen track
     */
    public void unpublishScreenTrack() {
        if (localScreenTrack == null) {
            return;
        }

        room.getLocalParticipant().unpublishTrack(localScreenTrack);
        localScreenTrack.release();
        localScreenTrack = null;
    }

    /**
     * Switches the audio output between the speakerphone and the default device
     * @param speakerOn boolean
     */
    public void setSpeakerphoneOn(boolean speakerOn) {
        // The flag is stored first because the AudioSwitch callback checks it, which keeps the
        // speakerphone selected through later device changes.
        speakerphoneOn = speakerOn;
        if (speakerOn) {
            audioSwitch.selectDevice(getSpeakerphoneDevice());
        } else {
            audioSwitch.selectDevice(getDefaultAudioDevice());
        }
    }

    /**
     * Preference runs Bluetooth headset, then wired headset, then earpiece, then speakerphone;
     * e.g. with an earpiece and a wired headset both present the wired headset wins. The result is
     * null when not even a speakerphone is listed.
     */
    public AudioDevice getDefaultAudioDevice() {
        // Available device types are tried in order of preference
        List<AudioDevice> devices = audioSwitch.getAvailableAudioDevices();
        for (AudioDevice device : devices) {
            if (device instanceof AudioDevice.BluetoothHeadset) {
                return device;
            }
        }

        for (AudioDevice device : devices) {
            if (device instanceof AudioDevice.WiredHeadset) {
                return device;
            }
        }

        for (AudioDevice device : devices) {
            if (device instanceof AudioDevice.Earpiece) {
                return device;
            }
        }

        // If all else fails, fallback to speakerphone
        return getSpeakerphoneDevice();
    }

    /**
     * Null when no speakerphone is among the available devices.
     */
    public AudioDevice getSpeakerphoneDevice() {
        for (final AudioDevice audioDevice : audioSwitch.getAvailableAudioDevices()) {
            if (audioDevice instanceof AudioDevice.Speakerphone) {
                return audioDevice;
            }
        }

        return null;
    }

    /**
     * Whether this user started the call
     *
     * @return boolean
     */
    public boolean isOutgoing() {
        return outgoing;
    }

    /**
     * Returns the remote participants that are not screen shares
     *
     * @return List<RemoteParticipant> Camera participants on the call
     */
    public List<RemoteParticipant> getCameraParticipants() {
        // A participant counts as a screen share when its identity contains "-screen" anywhere.
        List<RemoteParticipant> cameraParticipants = new ArrayList<>();
        for (RemoteParticipant participant : room.getRemoteParticipants()) {
            if (!participant.getIdentity().contains("-screen")) {
                cameraParticipants.add(participant);
            }
        }

        return cameraParticipants;
    }

    /**
     * Returns all remote participants, camera participants first
     * and screen shares after them
     *
     * @return List<RemoteParticipant> All participants on the call
     */
    public List<RemoteParticipant> getAllParticipantsSorted() {
        // Two passes keep the room's order inside each group: [a, b-screen, c] becomes [a, c,
        // b-screen].
        List<RemoteParticipant> orderedList = new ArrayList<>();
        for (RemoteParticipant participant : room.getRemoteParticipants()) {
            if (!participant.getIdentity().contains("-screen")) {
                orderedList.add(participant);
            }
        }

        // Screen share participants go last
        for (RemoteParticipant participant : room.getRemoteParticipants()) {
            if (participant.getIdentity().contains("-screen")) {
                orderedList.add(participant);
            }
        }

        return orderedList;
    }

    public LocalVideoTrack getCameraTrack() {
        return localCameraTrack;
    }

    public long getDurationMillis() {
        return this.durationMillis;
    }


    /**
     * List of contacts participating in call
     * @return list of contacts in the call
     */
    public ArrayList<Contact> getContacts() {
        // A new list on each call, so callers may change it without touching the map; its order
        // follows the HashMap, not the order of joining.
        return new ArrayList<>(participantContacts.values());
    }

    /**
     * Reads the contact list of the current session, which must exist; an unknown identity gets a
     * placeholder named UNKNOWN whose jid is that identity, so every participant has an entry.
     */
    private Contact lookupContact(String participantSid) {
        Contact rp = SessionManager2.getInstance().getSession()
                .getContacts().getContact(participantSid);
        if (rp == null) {
            rp = new Contact("UNKNOWN", "");
            rp.setJid(participantSid);
        }

        return rp;
    }

}
