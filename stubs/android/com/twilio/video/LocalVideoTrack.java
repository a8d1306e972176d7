// Stand-in for Twilio Video's LocalVideoTrack (com.twilio:video-android): a video track fed by a
// capturer. Cameras and screen capture can't run on a JVM, so no frames flow (see Room).
package com.twilio.video;

import android.content.Context;

public class LocalVideoTrack extends VideoTrack {
    private final VideoCapturer capturer;

    private LocalVideoTrack(String name, boolean enabled, VideoCapturer capturer) {
        super(name, enabled);
        this.capturer = capturer;
    }

    /** Returns null without a capturer, as the service's track does when capture can't start. */
    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer capturer, String name) {
        if (capturer == null) {
            return null;
        }
        return new LocalVideoTrack(name, enabled, capturer);
    }

    public VideoCapturer getVideoCapturer() {
        return capturer;
    }

    /** A released track is no longer enabled and keeps no renderers. */
    public void release() {
        enabled = false;
        renderers.clear();
    }
}
