// Stand-in for Twilio Video's VideoCodec (com.twilio:video-android): a preferred video codec, named.
package com.twilio.video;

public abstract class VideoCodec {
    private final String name;

    protected VideoCodec(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
