/*
 * Carries the server's time UUID on a message as a Smack extension. toXML writes it escaped as
 * element text, and the nested provider reads it back trimmed, keeping it as a plain String.
 */
package im.rivers.backend.extension;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The server's time-based (v1) UUID of a message, the cursor of message sync and offline fetch:
 * <time_uuid xmlns='river:time:uuid'>uuid</time_uuid>.
 */
public class TimeUuidExtension implements ExtensionElement {
    private final String timeUuid;

    public TimeUuidExtension(String timeUuid) {
        this.timeUuid = timeUuid;
    }

    public String getTimeUuid() {
        // Returned as received, with no check that it is a well-formed UUID.
        return timeUuid;
    }

    @Override
    public String getElementName() {
        return "time_uuid";
    }

    @Override
    public String getNamespace() {
        return "river:time:uuid";
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.escape(timeUuid);
        xml.closeElement(this);
        return xml;
    }

    public static class TimeUuidExtensionProvider extends ExtensionElementProvider<TimeUuidExtension> {
        @Override
        public TimeUuidExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            // trim drops whitespace around the text, so indented XML still yields the bare uuid.
            // An empty element gives an empty string, not null.
            return new TimeUuidExtension(parser.nextText().trim());
        }
    }
}
