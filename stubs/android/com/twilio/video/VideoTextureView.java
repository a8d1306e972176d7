// Stand-in for Twilio Video's VideoTextureView (com.twilio:video-android): a TextureView that shows
// a video track, the base of the app's zoomable call view. No frames reach it on a JVM (see Room).
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoTextureView extends TextureView implements VideoRenderer {
    private VideoScaleType videoScaleType = VideoScaleType.ASPECT_FIT;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoScaleType(VideoScaleType videoScaleType) {
        this.videoScaleType = videoScaleType;
        requestLayout();
    }

    public VideoScaleType getVideoScaleType() {
        return videoScaleType;
    }

    @Override
    public void renderFrame(I420Frame frame) {
    }
}
