/*
 * Models one stored message as raw XML plus two more strings, ct and a sender display name, read
 * from the JSON keys xml, ct and sdn. getMessage parses the XML into a Smack Message each time it
 * is called.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.log.Log2;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;

public class OfflineXMLMessage {
    @SerializedName(value = "xml")
    @Expose
    private String xml;

    @SerializedName(value = "ct")
    @Expose
    private String ct;

    @SerializedName(value = "sdn")
    @Expose
    private String senderDisplayName;

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    /**
     * Returns null when xml is null or when parsing throws. The error is logged, not rethrown, so
     * callers must check for null.
     */
    public Message getMessage() {
        Message message = null;
        try {
            if (getXml() != null) {
                message = PacketParserUtils.parseMessage(PacketParserUtils.getParserFor(getXml()));
            }
        } catch (Exception exception) {
            Log2.error("OfflineResponse", "Exception in getMessages: " + exception.getMessage());
        }
        return  message;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }
}
