// Stand-in for Twilio Video's ScreenCapturer (com.twilio:video-android): captures the screen from
// the MediaProjection permission result. No frames are captured on a JVM (see Room).
package com.twilio.video;

import android.content.Context;
import android.content.Intent;

public class ScreenCapturer implements VideoCapturer {

    public interface Listener {
    }

    private final int resultCode;
    private final Intent screenCaptureIntent;
    private final Listener listener;

    public ScreenCapturer(Context context, int resultCode, Intent screenCaptureIntent, Listener listener) {
        this.resultCode = resultCode;
        this.screenCaptureIntent = screenCaptureIntent;
        this.listener = listener;
    }
}
