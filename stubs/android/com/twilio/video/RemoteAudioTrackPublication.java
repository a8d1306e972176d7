// Stand-in for Twilio Video's RemoteAudioTrackPublication (com.twilio:video-android): a track that a
// remote participant publishes. The stand-in Room has none (see Room).
package com.twilio.video;

public class RemoteAudioTrackPublication {
    private final String trackName;
    private final boolean enabled;
    private final RemoteAudioTrack track;

    RemoteAudioTrackPublication(String trackName, boolean enabled, RemoteAudioTrack track) {
        this.trackName = trackName;
        this.enabled = enabled;
        this.track = track;
    }

    public String getTrackName() {
        return trackName;
    }

    /** Subscribed once the track has arrived. */
    public boolean isTrackSubscribed() {
        return track != null;
    }

    public boolean isTrackEnabled() {
        return enabled;
    }
}
