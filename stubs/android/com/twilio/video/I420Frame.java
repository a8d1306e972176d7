// Stand-in for Twilio Video's I420Frame (com.twilio:video-android): one video frame in I420 planes.
// No frames are produced on a JVM (see Room).
package com.twilio.video;

import java.nio.ByteBuffer;

public class I420Frame {
    public final int width;
    public final int height;
    public final int[] yuvStrides;
    public final ByteBuffer[] yuvPlanes;
    public final int rotationDegree;

    I420Frame(int width, int height, int rotationDegree, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
        this.width = width;
        this.height = height;
        this.rotationDegree = rotationDegree;
        this.yuvStrides = yuvStrides;
        this.yuvPlanes = yuvPlanes;
    }
}
