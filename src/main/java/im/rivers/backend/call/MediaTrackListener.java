/*
 * Receives changes to a remote participant's audio, video and data tracks, following the Twilio
 * Video participant events. Every method has an empty default, so an implementer overrides only
 * the events it needs. Only the subscribed callbacks hand over the track object itself; the
 * published, enabled and disabled callbacks give only the publication. Subscription failures carry
 * the TwilioException instead of a track. In this package, CallManager implements this interface
 * and passes a subset of these events on to its registered media listeners.
 */
package im.rivers.backend.call;

import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.TwilioException;

/**
 * This Listener gets triggered when there is change in media tracks of a participant.
 */
public interface MediaTrackListener {

    /**
     * A published track is only announced; it can be shown or played only once a subscribed
     * callback supplies the track.
     */
    default void onAudioTrackPublished(RemoteParticipant participant,
                                       RemoteAudioTrackPublication publication) {
    }

    default void onAudioTrackSubscribed(RemoteParticipant participant,
                                        RemoteAudioTrackPublication publication,
                                        RemoteAudioTrack audioTrack) {
    }

    /**
     * The track was published but could not be received, so no track object exists; CallManager
     * does not pass this on.
     */
    default void onAudioTrackSubscriptionFailed(RemoteParticipant participant,
                                                RemoteAudioTrackPublication publication,
                                                TwilioException twilioException) {
    }

    default void onVideoTrackPublished(RemoteParticipant participant,
                                       RemoteVideoTrackPublication publication) {
    }

    default void onVideoTrackSubscribed(RemoteParticipant participant,
                                        RemoteVideoTrackPublication publication,
                                        RemoteVideoTrack videoTrack) {
    }

    default void onVideoTrackSubscriptionFailed(RemoteParticipant participant,
                                                RemoteVideoTrackPublication publication,
                                                TwilioException twilioException) {
    }

    /**
     * CallManager overrides none of the data track callbacks, so these stay empty there.
     */
    default void onDataTrackPublished(RemoteParticipant participant,
                                      RemoteDataTrackPublication publication) {
    }

    default void onDataTrackSubscribed(RemoteParticipant participant,
                                       RemoteDataTrackPublication publication,
                                       RemoteDataTrack dataTrack) {
    }

    default void onDataTrackSubscriptionFailed(RemoteParticipant participant,
                                               RemoteDataTrackPublication publication,
                                               TwilioException twilioException) {
    }

    default void onAudioTrackUnpublished(RemoteParticipant participant,
                                         RemoteAudioTrackPublication publication) {
    }

    default void onAudioTrackUnsubscribed(RemoteParticipant participant,
                                          RemoteAudioTrackPublication publication,
                                          RemoteAudioTrack audioTrack) {
    }

    default void onDataTrackUnpublished(RemoteParticipant participant,
                                        RemoteDataTrackPublication publication) {
    }

    default void onDataTrackUnsubscribed(RemoteParticipant participant,
                                         RemoteDataTrackPublication publication,
                                         RemoteDataTrack dataTrack) {
    }

    default void onVideoTrackUnpublished(RemoteParticipant participant,
                                         RemoteVideoTrackPublication publication) {
    }

    default void onVideoTrackUnsubscribed(RemoteParticipant participant,
                                          RemoteVideoTrackPublication publication,
                                          RemoteVideoTrack videoTrack) {
    }

    /**
     * CallUtils treats a disabled track as absent, so after a video disabled event the camera or
     * screen lookup for that participant returns null until it is enabled again.
     */
    default void onAudioTrackEnabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication){
    }

    default void onVideoTrackEnabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication){
    }

    default void onAudioTrackDisabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication){
    }

    default void onVideoTrackDisabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication){
    }
}
