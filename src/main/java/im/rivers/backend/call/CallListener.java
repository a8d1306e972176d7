package im.rivers.backend.call;

import com.twilio.video.RemoteParticipant;

import im.rivers.backend.model.CallMessageBody;

public interface CallListener {
    void onStateChanged(Call c, CallState newState, Exception exp);
    void onParticipantConnected(RemoteParticipant r);
    void onParticipantDisconnected(RemoteParticipant r);
    void onDominantSpeakerChanged(RemoteParticipant r);
    default void onSignalReceived(String senderId, CallMessageBody.SignalType type) {}
}
