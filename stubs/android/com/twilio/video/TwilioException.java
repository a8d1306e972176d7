// Stand-in for Twilio Video's TwilioException (com.twilio:video-android): an error of a room or a
// track, with the service's error code.
package com.twilio.video;

public class TwilioException extends Exception {
    private final int code;

    TwilioException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
