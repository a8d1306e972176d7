/*
 * Builds a set request to the group-chat domain that asks for a new cube with a name, an optional
 * description and an admin-invite-only flag. The reply is parsed into a cube Topic plus its list
 * of topic Message2 objects. Reading is left to CubeStanza.CubeStanzaProvider, and its results are
 * copied onto a fresh instance, so a parsed reply carries results but none of the request fields.
 */
package im.rivers.backend.groupchat;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;

public class CubeCreateIQ extends IQ {
    private static final String TAG = "j";
    private String name;
    private String description;
    private String adminInviteOnly;

    private Topic cube;
    private List<Message2> topics;

    /**
     * The no-argument form only sets element and namespace and an empty topics list; the provider
     * uses it to hold reply data.
     */
    public CubeCreateIQ() {
        super("query", "river:groupchat:v3:cube:create");
        topics = new ArrayList<>();
    }

    public CubeCreateIQ(String _name, boolean aio, String desc) {
        this();

        // Null or empty names are rejected before any field or address is set, so a built request
        // always has a name; the description may still be null.
        if(_name == null || _name.isEmpty()) {
            throw new IllegalArgumentException("Group name can't be null");
        }

        final org.jxmpp.jid.DomainBareJid hostJid = CommonUtils.getGroupChatDomain();

        setType(Type.set);
        setTo(hostJid);
        this.name = _name;
        this.description = desc;

        // The flag is sent as text: true gives "1" and false gives "0".
        this.adminInviteOnly = String.valueOf(aio ? 1 : 0);
    }

    public Topic getCube() {
        return cube;
    }

    public List<Message2> getTopics() {
        return topics;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        iqChildElementXmlStringBuilder.rightAngleBracket();

        iqChildElementXmlStringBuilder.element("name",name);
        iqChildElementXmlStringBuilder.element("admin_invite_only",adminInviteOnly);

        // Name and flag are always written; the description is written only when non-empty, so
        // null or "" leaves its element out.
        if(!TextUtils.isEmpty(description)) {
            iqChildElementXmlStringBuilder.element("description", description);
        }

        return iqChildElementXmlStringBuilder;
    }

    public static class CubeCreateIQProvider extends IQProvider {
        @Override
        public Element parse(XmlPullParser parser, int i) throws XmlPullParserException, IOException {
            return parseCube(parser, i);
        }

        /**
         * All reading is delegated to CubeStanza, which gets the depth so it stops when the reply
         * element closes.
         */
        public CubeCreateIQ parseCube(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {

            CubeStanza stanza = new CubeStanza.CubeStanzaProvider().parseStanza(parser, depth);

            CubeCreateIQ iq = new CubeCreateIQ();
            iq.cube = stanza.getCube();
            iq.topics = stanza.getTopics();

            return iq;
        }
    }

}
