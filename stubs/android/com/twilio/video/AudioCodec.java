// Stand-in for Twilio Video's AudioCodec (com.twilio:video-android): a preferred audio codec, named.
package com.twilio.video;

public abstract class AudioCodec {
    private final String name;

    protected AudioCodec(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
