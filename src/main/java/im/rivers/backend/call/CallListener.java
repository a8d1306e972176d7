/*
 * Callback interface through which Call reports state changes with an optional cause, participant
 * joins and leaves, and dominant-speaker changes; the remaining methods have empty defaults.
 */
package im.rivers.backend.call;

import com.twilio.video.RemoteParticipant;

import im.rivers.backend.model.CallMessageBody;

public interface CallListener {
    void onCallStateChanged(Call c, CallState newState, Exception exp);
    void onParticipantConnected(RemoteParticipant r);
    void onParticipantDisconnected(RemoteParticipant r);
    default void onParticipantReconnected(RemoteParticipant r) {}
    default void onDominantSpeakerChanged(RemoteParticipant r) {}
    default void onRemoteSignal(String senderId, CallMessageBody.SignalType type) {}
}
