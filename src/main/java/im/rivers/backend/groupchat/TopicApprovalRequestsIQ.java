/*
 * Requests the pending topic approval requests from the group chat domain with a get-type query,
 * and parses the reply into a list of TopicMember entries. One no-arg constructor builds both the
 * outbound request and the parsed result. Both therefore start with the domain as recipient and
 * the get type, and the parser then replaces the empty list with the parsed members. On the way
 * out, each list entry is written as a Member child. On the way in, the attributes of each member
 * element fill one TopicMember.
 */
package im.rivers.backend.groupchat;

import im.rivers.backend.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IQ to get all topic's approve requests.
 */
public class TopicApprovalRequestsIQ extends IQ {

    /**
     * Starts as an empty list; setMembers replaces the reference rather than copying entries into
     * it.
     */
    private List<TopicMember> members;

    public TopicApprovalRequestsIQ() {
        super("query", "river:groupchat.topic.member.approval.requests");
        members = new ArrayList<>();
        setTo(CommonUtils.getGroupChatDomain());
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        // A freshly built request has no members, so the query goes out with no children.
        for (TopicMember item: members) {
            xml.element(item);
        }

        return xml;
    }

    public List<TopicMember> getMembers() {
        return members;
    }

    public void setMembers(List<TopicMember> members) {
        this.members = members;
    }

    /**
     * IQ Provider
     */
    public static class TopicApprovalRequestsIQProvider extends IQProvider {

        @Override
        public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            return parseIq(parser, initialDepth);
        }

        public TopicApprovalRequestsIQ parseIq(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException {
            // These locals hold the attributes of the member element that is currently open. They
            // are reset at each member start tag, so values from one member never carry into the
            // next.
            List<TopicMember> members = new ArrayList<>();
            String username = null;
            String group_id = null;
            String topic_id = null;
            String mode = "1"; // Member mode; defaults to "1"

            while (true) {
                // The tag name is read for every token, but it is only used in the start-tag and
                // end-tag branches.
                int token = parser.next();
                String tag = parser.getName();
                switch (token) {
                    case (XmlPullParser.START_TAG):
                        // Tag names are compared in lower case, so both the Member tag that
                        // TopicMember writes and a lowercase member tag match.
                        if (tag.toLowerCase().equals("member")) {
                            username = null;
                            group_id = null;
                            topic_id = null;
                            mode = "1";
                            int cnt = parser.getAttributeCount();
                            int num = 0;
                            while (num < cnt) {
                                // username is matched in any letter case, while topic_id, group_id
                                // and mode must match exactly. Any other attribute is skipped.
                                if (parser.getAttributeName(num).toLowerCase().equals("username")) {
                                    username = parser.getAttributeValue(num);
                                } else if (parser.getAttributeName(num).equals("topic_id")) {
                                    topic_id = parser.getAttributeValue(num);
                                } else if (parser.getAttributeName(num).equals("group_id")) {
                                    group_id = parser.getAttributeValue(num);
                                } else if (parser.getAttributeName(num).equals("mode")) {
                                    // When there is no mode attribute, mode keeps the default "1"
                                    // set at the member start tag.
                                    mode = parser.getAttributeValue(num);
                                }
                                num++;
                            }
                        }
                        break;

                    case (XmlPullParser.END_TAG):
                        // An entry is added at every member end tag, even when attributes were
                        // missing, and those fields stay null. Example: a member with username='u'
                        // and group_id='g' yields member u, group g, topic null and mode 1.
                        if (tag.toLowerCase().equals("member")) {
                            TopicMember member = new TopicMember(username);
                            member.setMode(mode);
                            member.setGroupId(group_id);
                            member.setTopicId(topic_id);
                            members.add(member);
                        }

                        // Parsing stops only at the end tag that returns to the initial depth,
                        // which is the closing of the enclosing query. End tags deeper in the tree
                        // just continue the loop.
                        if (parser.getDepth() == initialDepth) {
                            TopicApprovalRequestsIQ iq = new TopicApprovalRequestsIQ();
                            iq.setMembers(members);
                            return iq;
                        }
                        break;

                    default:
                        // Text and all other token types are skipped without changing the
                        // collected state.
                        continue;
                }
            }
        }
    }
}
