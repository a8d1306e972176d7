/*
 * Holds a server reply that pairs a username with an array of raw XML strings, and turns those
 * strings into Smack Message objects on demand. Gson fills both fields from the username and xml
 * keys. getMessages parses the whole array again on every call, so each call returns a new list.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.log.Log2;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;

public class OfflineResponse {

    @SerializedName(value = "username")
    @Expose
    private String username;

    @SerializedName(value = "xml")
    @Expose
    private String[] xml;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setXml(String[] xml) {
        this.xml = xml;
    }

    public String[] getXml() {
        return xml;
    }

    /**
     * Returns an empty list when xml is null. An entry that fails to parse is logged and skipped;
     * the entries before and after it are kept.
     */
    public List<Message> getMessages() {
        List<Message> messages = new ArrayList<>();
        if (getXml() != null) {
            for (String currentXML : getXml()) {
                try {
                    // Each string goes to Smack's parser as one complete message stanza. Catching
                    // Exception covers both XML and parse errors, so one bad entry cannot end the
                    // loop early.
                    messages.add(PacketParserUtils.parseMessage(PacketParserUtils.getParserFor(currentXML)));
                } catch (Exception exception) {
                    Log2.error("OfflineResponse", "Exception in getMessages: " + exception.getMessage());
                }
            }
        }
        return messages;
    }
}
