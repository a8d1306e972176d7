/*
 * Builds a set request to a topic's full JID, under the discard namespace, that carries one member
 * item holding only a JID. It also parses replies into a list of MemberItems. Serialization writes
 * every entry of the members list, so whatever list the provider or setMembers installs decides
 * what is sent.
 */
package im.rivers.backend.groupchat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import im.rivers.backend.util.CommonUtils;

public class MemberDiscardIQ extends IQ {

    private List<MemberItem> members = new ArrayList<>();

    public MemberDiscardIQ() {
        super("query", "river:groupchat:topic:member:req:discard");
    }

    /**
     * The topic string is turned into a full JID by CommonUtils.toFullJid, and the single member
     * item gets a null role.
     */
    public MemberDiscardIQ(String targetTopic, String changedMember) {
        this();

        final org.jxmpp.jid.EntityFullJid toJid = CommonUtils.toFullJid(targetTopic);

        setType(Type.set);
        setTo(toJid);

        MemberItem mi = new MemberItem(changedMember, null);
        members.add(mi);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        iqChildElementXmlStringBuilder.rightAngleBracket();
        // Each MemberItem writes itself as a child element, and an empty list gives an empty
        // query.
        for (MemberItem m : members) iqChildElementXmlStringBuilder.element(m);
        return iqChildElementXmlStringBuilder;
    }

    public List<MemberItem> getMembers() {
        return members;
    }

    /**
     * The list is stored without copying, so later changes to the caller's list show up in
     * serialization.
     */
    public void setMembers(List<MemberItem> members) {
        this.members = members;
    }

    public static class MemberDiscardIQProvider extends IQProvider {
        @Override
        public Element parse(XmlPullParser parser, int i) throws XmlPullParserException, IOException {
            return parseMembers(parser, i);
        }

        /**
         * Collects item elements into a new list and installs it when the end tag at initialDepth
         * arrives; text content is ignored.
         */
        public MemberDiscardIQ parseMembers(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            MemberDiscardIQ mdi = new MemberDiscardIQ();
            List<MemberItem> list = new ArrayList<>();

            String name = "", role = "";
            while(true) {
                int eventType = parser.next();
                String nodeName = parser.getName();
                int count;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if(nodeName.equals("item")){
                            // Cleared per item so a missing jid or role attribute gives the empty
                            // string rather than the previous item's value.
                            name = "";
                            role = "";
                            count = parser.getAttributeCount();
                            for(int i=0; i<count; i++){
                                // The jid attribute goes into the item's first constructor
                                // argument, the slot the constructor above fills with the member.
                                if(parser.getAttributeName(i).equals("jid"))
                                    name = parser.getAttributeValue(i);
                                else if(parser.getAttributeName(i).equals("role"))
                                    role = parser.getAttributeValue(i);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // An item is added at its end tag, after its attributes were read at its
                        // start tag.
                        if (nodeName.equals("item")) {
                            MemberItem item = new MemberItem(name, role);
                            list.add(item);
                        }

                        // A reply with no items returns an empty list.
                        if (parser.getDepth() == initialDepth) {
                            mdi.setMembers(list);
                            return mdi;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
