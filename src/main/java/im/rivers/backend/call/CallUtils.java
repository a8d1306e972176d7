/*
 * Static helpers for calls. They build the room name that both sides of a call must share, look up
 * a remote participant's named audio and video tracks, check local video tracks for a duplicate
 * name, read the phone's call state, and set WebRTC audio options per device.
 */
package im.rivers.backend.call;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.twilio.video.LocalVideoTrack;
import com.twilio.video.LocalVideoTrackPublication;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.VideoTrack;

import im.rivers.backend.log.Log2;
import im.rivers.backend.util.CommonUtils;

import java.util.HashSet;
import java.util.List;

import tvi.webrtc.voiceengine.WebRtcAudioManager;
import tvi.webrtc.voiceengine.WebRtcAudioUtils;

public class CallUtils {
    /**
     * For TOPIC, the first part goes through CommonUtils.stripDomain; for P2P, both parts are used
     * as given. The parts are joined by a colon, so P2P u1 and u2 give u1:u2. Both sides must pass
     * the same order to reach the same room.
     */
    public static String buildRoomName(CallType type, String first, String second) {
        if (type == CallType.TOPIC) {
            return String.format("%s:%s", CommonUtils.stripDomain(first), second);
        } else {
            return String.format("%s:%s", first, second);
        }
    }

    /**
     * True only if a track named mic, in any case, is both subscribed and enabled; a mic that is
     * published but unsubscribed or disabled counts as off.
     */
    public static boolean hasMicEnabled(RemoteParticipant remoteParticipant){
        if(remoteParticipant.getRemoteAudioTracks().size() == 0) return false;

        for(RemoteAudioTrackPublication publication : remoteParticipant.getRemoteAudioTracks()){
            if(publication.getTrackName().equalsIgnoreCase("mic") &&
                    publication.isTrackSubscribed() && publication.isTrackEnabled()){
                return true;
            }
        }

        return false;
    }

    public static boolean hasCamera(RemoteParticipant remoteParticipant){
        VideoTrack track = getCameraTrack(remoteParticipant);
        return track != null;
    }

    public static boolean hasScreenShare(RemoteParticipant remoteParticipant) {
        VideoTrack track = getScreenTrack(remoteParticipant);
        return track != null;
    }

    /**
     * Returns the first subscribed and enabled track whose name matches, ignoring case, or null
     * otherwise. So hasCamera and hasScreenShare are false while such a track is disabled.
     */
    public static VideoTrack getVideoTrackByName(RemoteParticipant participant, String name){
        if(participant.getRemoteVideoTracks().size() == 0) return null;

        for(RemoteVideoTrackPublication publication: participant.getRemoteVideoTracks()){
            if(publication.getTrackName().equalsIgnoreCase(name)
                    && publication.isTrackSubscribed() && publication.isTrackEnabled()){
                return publication.getVideoTrack();
            }
        }

        return null;
    }

    /*
     * Check if there is already a video track with same name as the specified one.
     */
    public static boolean containsVideoTrack(List<LocalVideoTrackPublication> localVideoTrackPublications, LocalVideoTrack newTrack) {

        // A null or empty list means no duplicate. The name comparison below is case-sensitive,
        // unlike the remote track lookups.
        if(localVideoTrackPublications == null || localVideoTrackPublications.size() == 0) return false;

        for(LocalVideoTrackPublication publication : localVideoTrackPublications){
            String trackName = publication.getTrackName();

            if(trackName.equals(newTrack.getName()))
                return true;
        }

        return false;
    }

    public static VideoTrack getCameraTrack(RemoteParticipant remoteParticipant) {
        return getVideoTrackByName(remoteParticipant, "camera");
    }

    public static VideoTrack getScreenTrack(RemoteParticipant remoteParticipant) {
        return getVideoTrackByName(remoteParticipant, "screen");
    }

    /**
     * True only when TelephonyManager reports CALL_STATE_IDLE, meaning no phone call is ringing or
     * under way.
     */
    public static boolean isPhoneIdle(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    public static void applyDeviceWorkarounds(){
        //for these devices, the WebRTC based acoustic echo canceler is used
        try {
            // An anonymous HashSet subclass filled by an instance initialiser, built anew on each
            // call.
            HashSet<String> devices = new HashSet<String>() {{
                add("Pixel");
                add("Pixel XL");
                add("Moto G5");
                add("Moto G (5S) Plus");
                add("Moto G4");
                add("TA-1053");
                add("Mi A1");
                add("Mi A2");
                add("E5823");
                add("Redmi Note 5");
                add("FP2");
                add("MI 5");
            }};

            // Build.MODEL must match a listed name exactly, including case.
            if (devices.contains(Build.MODEL)) {
                WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
            }

            // Applies to every device, whether or not it is on the list; any exception is logged
            // and ignored.
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
        } catch (Exception e){
            Log2.error("River Application", "Unable to set blacklist or whitelist");
        }
    }
}
