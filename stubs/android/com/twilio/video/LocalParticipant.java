// Stand-in for Twilio Video's LocalParticipant (com.twilio:video-android): keeps the video tracks
// published to the stand-in Room (see Room); no media leaves the device.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes the given tracks at creation, skipping null and repeats by identity;
 * getLocalVideoTracks returns a copy.
 */
public class LocalParticipant {
    private final List<LocalVideoTrackPublication> videoTracks = new ArrayList<>();

    LocalParticipant(List<LocalVideoTrack> initialTracks) {
        for (LocalVideoTrack track : initialTracks) {
            publishTrack(track);
        }
    }

    public List<LocalVideoTrackPublication> getLocalVideoTracks() {
        return new ArrayList<>(videoTracks);
    }

    public boolean publishTrack(LocalVideoTrack track) {
        if (track == null || indexOf(track) >= 0) {
            return false;
        }
        videoTracks.add(new LocalVideoTrackPublication(track));
        return true;
    }

    public boolean unpublishTrack(LocalVideoTrack track) {
        int index = indexOf(track);
        if (index < 0) {
            return false;
        }
        videoTracks.remove(index);
        return true;
    }

    private int indexOf(LocalVideoTrack track) {
        for (int i = 0; i < videoTracks.size(); i++) {
            if (videoTracks.get(i).getLocalVideoTrack() == track) {
                return i;
            }
        }
        return -1;
    }
}
