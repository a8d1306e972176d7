/*
 * Carries a cube, its topics and its members, parsed from a cube element in the cube namespace
 * that arrives attached to incoming stanzas. Parsing is delegated to
 * CubeStanza.CubeStanzaProvider, and its three results are assigned to a new extension. Both lists
 * come from CubeStanza, which creates them up front and never replaces them, so they are non-null.
 * The cube can still be null.
 */
package im.rivers.backend.groupchat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;

public class CubeExtension implements ExtensionElement {
    @Override
    public CharSequence toXML(String enclosingNamespace) {
        return buildXml(enclosingNamespace);
    }

    private Topic cube;
    private List<Message2> topics = new ArrayList<>();
    private List<UserItem> members = new ArrayList<>();

    public Topic getCube() {
        return cube;
    }

    public List<Message2> getTopics() {
        return topics;
    }

    public List<UserItem> getMembers() {
        return members;
    }

    public XmlStringBuilder buildXml(String enclosingNamespace) {
        return null;
    }

    @Override
    public String getElementName() {
        return "cube";
    }

    @Override
    public String getNamespace() {
        return "river:groupchat:v3:cube";
    }

    public static class CubeExtensionProvider extends ExtensionElementProvider {
        @Override
        public Element parse(XmlPullParser parser, int i) throws XmlPullParserException, IOException {
            ExtensionElement result = parseCube(parser, i);
            return result;
        }

        public CubeExtension parseCube(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
            CubeStanza stanza = new CubeStanza.CubeStanzaProvider().parseStanza(parser, depth);

            // The fresh extension receives the stanza's cube and lists by reference, not as
            // copies.
            CubeExtension extension = new CubeExtension();
            extension.cube = stanza.getCube();
            extension.topics = stanza.getTopics();
            extension.members = stanza.getMembers();

            return extension;
        }
    }
}
