package im.rivers.backend.model;

import java.util.List;

/**
 * The type File message body.
 */
public class FileMessageBody {


    /**
     * Starts null and has no setter; getPayload can return null.
     */
    private List<FilePayLoad> payload = null;


    /**
     * Gets payload.
     *
     * @return the payload
     */
    public List<FilePayLoad> getPayload() {
        return payload;
    }

}
