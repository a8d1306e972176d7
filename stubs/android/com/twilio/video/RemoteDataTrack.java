// Stand-in for Twilio Video's RemoteDataTrack (com.twilio:video-android): the data channel of a
// remote participant. The stand-in Room carries no media (see Room).
package com.twilio.video;

public class RemoteDataTrack {
    RemoteDataTrack() {
    }
}
