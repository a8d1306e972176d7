// Stand-in for Twilio Video's LocalAudioTrack (com.twilio:video-android): the microphone track.
// No audio is recorded on a JVM (see Room); the track keeps its enabled state.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {
    private final String name;
    private boolean enabled;

    private LocalAudioTrack(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled, String name) {
        return new LocalAudioTrack(name, enabled);
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    /** A released track is no longer enabled. */
    public void release() {
        enabled = false;
    }
}
