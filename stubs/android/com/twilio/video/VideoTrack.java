// Stand-in for Twilio Video's VideoTrack (com.twilio:video-android): a named video track and the
// renderers attached to it. No frames reach them on a JVM (see Room).
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoTrack {
    private final String name;
    boolean enabled;
    final List<VideoRenderer> renderers = new ArrayList<>();

    VideoTrack(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void addRenderer(VideoRenderer renderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
        }
    }

    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }
}
