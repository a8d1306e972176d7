// Stand-in for WebRTC's WebRtcAudioManager (tvi.webrtc, inside com.twilio:video-android): the audio
// engine's device settings. The engine can't run on a JVM; the setting is kept.
package tvi.webrtc.voiceengine;

public class WebRtcAudioManager {
    private static boolean blacklistDeviceForOpenSLESUsage;

    public static synchronized void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
        blacklistDeviceForOpenSLESUsage = enable;
    }
}
