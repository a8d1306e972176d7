// Stand-in for Twilio Video's RemoteDataTrackPublication (com.twilio:video-android): a data track
// that a remote participant publishes. The stand-in Room has none (see Room).
package com.twilio.video;

public class RemoteDataTrackPublication {
    RemoteDataTrackPublication() {
    }
}
