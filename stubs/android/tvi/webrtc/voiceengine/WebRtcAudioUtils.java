// Stand-in for WebRTC's WebRtcAudioUtils (tvi.webrtc, inside com.twilio:video-android): the audio
// engine's device settings. The engine can't run on a JVM; the setting is kept.
package tvi.webrtc.voiceengine;

public final class WebRtcAudioUtils {
    private static boolean useWebRtcBasedAcousticEchoCanceler;

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        useWebRtcBasedAcousticEchoCanceler = enable;
    }
}
