package im.rivers.backend.model;

import java.util.List;

/**
 * The type Friend message body.
 */
public class FriendMessageBody {


    /**
     * Starts null and has no setter; getPayload can return null.
     */
    private List<FriendPayload> payload = null;


    /**
     * Gets payload.
     *
     * @return the payload
     */
    public List<FriendPayload> getPayload() {
        return payload;
    }

}
