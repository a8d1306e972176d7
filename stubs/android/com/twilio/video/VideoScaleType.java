// Stand-in for Twilio Video's VideoScaleType (com.twilio:video-android): how a video view fits its
// frames.
package com.twilio.video;

public enum VideoScaleType {
    ASPECT_FIT,
    ASPECT_FILL,
    ASPECT_BALANCED
}
