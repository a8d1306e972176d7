// Stand-in for Twilio Video's VideoCapturer (com.twilio:video-android): a source of video frames
// for a LocalVideoTrack. None delivers frames on a JVM (see Room).
package com.twilio.video;

public interface VideoCapturer {
}
