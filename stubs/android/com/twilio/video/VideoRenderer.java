// Stand-in for Twilio Video's VideoRenderer (com.twilio:video-android): receives the frames of a
// video track. No frames flow on a JVM (see Room).
package com.twilio.video;

public interface VideoRenderer {
    void renderFrame(I420Frame frame);
}
