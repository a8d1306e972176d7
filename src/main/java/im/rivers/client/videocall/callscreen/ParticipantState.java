/*
 * Holds one call participant's video tracks, contact and display flags, and reports changes to at
 * most one listener. Every setter except setContact stores its value and then calls
 * notifyListener, so a listener that reads the state back sees the new value. ParticipantView.bind
 * copies these fields into a tile in one pass.
 */
package im.rivers.client.videocall.callscreen;

import com.twilio.video.VideoTrack;

import im.rivers.backend.contacts.Contact;

public class ParticipantState {

    private VideoTrack cameraTrack;
    private VideoTrack screenTrack;
    private Contact contact;

    private boolean dominant = false;
    private boolean micEnabled = true;
    private boolean mine = false;
    private boolean landscape = false;

    public void setDominant(boolean dominant) {
        this.dominant = dominant;
        notifyListener();
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
        notifyListener();
    }

    public Contact getContact() {
        return contact;
    }

    public VideoTrack getCameraTrack() {
        return cameraTrack;
    }

    public VideoTrack getScreenTrack() {
        return screenTrack;
    }

    public boolean isDominant() {
        return dominant;
    }

    /**
     * True only when a screen track is set and enabled, so a track that is present but disabled
     * counts as no screen video.
     */
    public boolean hasScreenVideo() {
        return screenTrack != null && screenTrack.isEnabled();
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
        notifyListener();
    }

    public boolean isMine() {
        return mine;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        notifyListener();
    }

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Single observer: setListener replaces any earlier one, and null turns notifications off.
     */
    Listener listener;

    void notifyListener() {
        if (listener != null) {
            listener.onStateChanged(this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        public void onStateChanged(ParticipantState state);
    }

    /**
     * Stores the contact without calling notifyListener, unlike the other setters.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setCameraTrack(VideoTrack cameraTrack) {
        this.cameraTrack = cameraTrack;
        notifyListener();
    }

    public void setScreenTrack(VideoTrack screenTrack) {
        this.screenTrack = screenTrack;
        notifyListener();
    }


}
