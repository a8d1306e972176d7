// Stand-in for Twilio Video's RemoteAudioTrack (com.twilio:video-android): the audio of a remote
// participant. The stand-in Room carries no media (see Room).
package com.twilio.video;

public class RemoteAudioTrack {
    RemoteAudioTrack() {
    }
}
