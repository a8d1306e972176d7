/*
 * Carries a message's MessageType name as a Smack extension. The sender builds it from
 * type.name(), toXML escapes it as element text, and the nested provider reads the text back for
 * getMessageType to map.
 */
package im.rivers.backend.extension;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import im.rivers.backend.chat.MessageType;

/**
 * The kind of a message, a MessageType name: <stype xmlns='river:msg:stype'>TEXT</stype>.
 */
public class SendTypeExtension implements ExtensionElement {
    private final String type;

    public SendTypeExtension(String type) {
        this.type = type;
    }

    public MessageType getMessageType() {
        // The raw string is kept and parsed here on each call, so an unrecognised name from a peer
        // does not fail while the stanza is parsed.
        return MessageType.parse(type);
    }

    @Override
    public String getElementName() {
        return "stype";
    }

    @Override
    public String getNamespace() {
        return "river:msg:stype";
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.escape(type);
        xml.closeElement(this);
        return xml;
    }

    public static class SendTypeExtensionProvider extends ExtensionElementProvider<SendTypeExtension> {
        @Override
        public SendTypeExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            // Unlike the timestamp and time UUID providers, this one does not trim the text, so
            // any surrounding whitespace reaches MessageType.parse.
            return new SendTypeExtension(parser.nextText());
        }
    }
}
