/*
 * Wraps one millisecond timestamp as a Smack extension element. toXML writes it as decimal text,
 * and the nested provider reads that text back into a long.
 */
package im.rivers.backend.extension;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The server's time of a message in milliseconds: <timestamp xmlns='river:timestamp'>ms</timestamp>.
 */
public class ExtraExtension implements ExtensionElement {
    private final long timestamp;

    public ExtraExtension(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getElementName() {
        return "timestamp";
    }

    @Override
    public String getNamespace() {
        return "river:timestamp";
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        // Long.toString gives plain digits, optionally with a minus sign, which need no XML
        // escaping.
        xml.append(Long.toString(timestamp));
        xml.closeElement(this);
        return xml;
    }

    public static class ExtraExtensionProvider extends ExtensionElementProvider<ExtraExtension> {
        @Override
        public ExtraExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            // Whitespace around the number is trimmed. Empty or non-numeric text throws
            // NumberFormatException out of parse.
            return new ExtraExtension(Long.parseLong(parser.nextText().trim()));
        }
    }
}
