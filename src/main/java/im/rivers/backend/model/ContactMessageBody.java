package im.rivers.backend.model;

import java.util.List;

/**
 * The type Contact message body.
 */
public class ContactMessageBody {


    /**
     * Null until setPayload is called, so callers must check for null.
     */
    private List<ContactPayLoad> payload = null;


    /**
     * Gets payload.
     *
     * @return the payload
     */
    public List<ContactPayLoad> getPayload() {
        return payload;
    }

    /**
     * Sets payload.
     *
     * @param payload the payload
     */
    public void setPayload(List<ContactPayLoad> payload) {
        this.payload = payload;
    }

}
