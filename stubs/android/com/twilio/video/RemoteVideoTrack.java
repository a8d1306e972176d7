// Stand-in for Twilio Video's RemoteVideoTrack (com.twilio:video-android): the video of a remote
// participant. The stand-in Room carries no media (see Room).
package com.twilio.video;

public class RemoteVideoTrack extends VideoTrack {
    RemoteVideoTrack(String name, boolean enabled) {
        super(name, enabled);
    }
}
