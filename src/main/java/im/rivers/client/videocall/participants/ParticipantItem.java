/*
 * Holds one row of the call participant list: an identity, a contact to display, and an optional
 * remote participant whose tracks supply the mic and camera state.
 */
package im.rivers.client.videocall.participants;

import com.twilio.video.RemoteParticipant;

import im.rivers.backend.contacts.Contact;

public class ParticipantItem {

    private String identity;
    /**
     * Set through setLocal for the signed-in user's own row, whose icons come from the adapter's
     * local flags.
     */
    boolean local;

    /**
     * Null for members who are not on the call.
     */
    RemoteParticipant participant;
    Contact contact;

    public ParticipantItem(String identity, RemoteParticipant participant, Contact contact) {
        this.identity = identity;
        this.participant = participant;
        this.contact = contact;
    }

    public String getIdentity(){
        return identity;
    }

    public RemoteParticipant getParticipant(){
        return participant;
    }

    public Contact getContact(){
        return contact;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
