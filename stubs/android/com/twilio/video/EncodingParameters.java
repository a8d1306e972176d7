// Stand-in for Twilio Video's EncodingParameters (com.twilio:video-android): bitrate caps in bits
// per second, 0 for none.
package com.twilio.video;

public class EncodingParameters {
    public final int maxAudioBitrate;
    public final int maxVideoBitrate;

    public EncodingParameters(int maxAudioBitrate, int maxVideoBitrate) {
        this.maxAudioBitrate = maxAudioBitrate;
        this.maxVideoBitrate = maxVideoBitrate;
    }
}
