// Stand-in for Twilio Video's OpusCodec (com.twilio:video-android).
package com.twilio.video;

public class OpusCodec extends AudioCodec {
    public OpusCodec() {
        super("opus");
    }
}
