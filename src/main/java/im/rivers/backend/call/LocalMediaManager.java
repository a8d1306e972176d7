package im.rivers.backend.call;

import android.content.Context;

import com.twilio.video.CameraCapturer;

/**
 * The local camera of a call: the capturer that the call's camera tracks are created from, on the
 * source chosen when the call connects. Capture itself stops when the track made from it is
 * released; stop lets the capturer go, so the next camera track gets a fresh one.
 */
public class LocalMediaManager {
    private final Context context;
    private final CameraCapturer.CameraSource cameraSource;
    private CameraCapturer videoCapturer;

    public LocalMediaManager(Context context, CameraCapturer.CameraSource cameraSource) {
        this.context = context;
        this.cameraSource = cameraSource;
    }

    public CameraCapturer getVideoCapturer() {
        if (videoCapturer == null) {
            videoCapturer = new CameraCapturer(context, cameraSource);
        }
        return videoCapturer;
    }

    public void stop() {
        videoCapturer = null;
    }
}
