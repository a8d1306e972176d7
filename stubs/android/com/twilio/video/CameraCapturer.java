// Stand-in for Twilio Video's CameraCapturer (com.twilio:video-android): names the camera that
// feeds the local video track. The camera can't stream on a JVM (see Room); which cameras exist is
// read from the platform.
package com.twilio.video;

import android.content.Context;
import android.hardware.Camera;

public class CameraCapturer implements VideoCapturer {

    public enum CameraSource {
        FRONT_CAMERA,
        BACK_CAMERA
    }

    private CameraSource cameraSource;

    public CameraCapturer(Context context, CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    public static boolean isSourceAvailable(CameraSource cameraSource) {
        int facing = cameraSource == CameraSource.FRONT_CAMERA
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    /** Turns to the other camera. */
    public void switchCamera() {
        cameraSource = cameraSource == CameraSource.FRONT_CAMERA ? CameraSource.BACK_CAMERA : CameraSource.FRONT_CAMERA;
    }
}
