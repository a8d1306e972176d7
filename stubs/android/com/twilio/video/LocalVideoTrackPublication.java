// Stand-in for Twilio Video's LocalVideoTrackPublication (com.twilio:video-android): a video track
// published by the local participant of the stand-in Room.
package com.twilio.video;

public class LocalVideoTrackPublication {
    private final LocalVideoTrack track;

    LocalVideoTrackPublication(LocalVideoTrack track) {
        this.track = track;
    }

    public String getTrackName() {
        return track.getName();
    }

    LocalVideoTrack getLocalVideoTrack() {
        return track;
    }
}
