/*
 * Requests the list of all groups from the group-chat domain and parses the reply into Topic
 * objects plus a new hash. A previously received hash is sent with the request when one is set.
 * The provider walks group elements: it takes id and role from attributes and name, pic and
 * admin-invite-only flag from child text, and builds one Topic at each group end tag.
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

import im.rivers.backend.util.ColorPicker;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Topic;

public class GroupListIQ extends IQ {

    private List<Topic> groups;
    private String hash;

    /**
     * Every instance, including the ones the provider builds for replies, is addressed to the
     * group-chat domain.
     */
    public GroupListIQ() {
        super("query", "river:groupchat:all");
        final org.jxmpp.jid.DomainBareJid hostJid = CommonUtils.getGroupChatDomain();
        setTo(hostJid);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        iqChildElementXmlStringBuilder.rightAngleBracket();

        // The hash is sent only when set and non-empty; without it the query has no children.
        if(!TextUtils.isEmpty(hash))
            iqChildElementXmlStringBuilder.element("hash",hash);

        return iqChildElementXmlStringBuilder;
    }

    public List<Topic> getGroups() {
        return groups;
    }

    public void setGroups(List<Topic> groups) {
        this.groups = groups;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }

    public static class GroupListIQProvider extends IQProvider {
        @Override
        public Element parse(XmlPullParser parser, int i) throws XmlPullParserException, IOException {
            return parseGroupList(parser, i);
        }

        /**
         * Expects the parser on the query start tag at initialDepth, and returns at the first end
         * tag back at that depth.
         */
        public GroupListIQ parseGroupList(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            GroupListIQ groupList = new GroupListIQ();
            List<Topic> list = new ArrayList<>();

            String text = "";
            String name = "", pic = "", adminInviteOnly = "";
            Member.Role role = null;
            String id = null;

            while(true) {
                int eventType = parser.next();
                String nodeName = parser.getName();
                int count;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        count = parser.getAttributeCount();
                        if(nodeName.equals("group")){
                            // Per-group values are cleared at each group start so one group's
                            // name, picture, flag or role does not carry into the next. The role
                            // stays null when its attribute is missing.
                            name = ""; pic = ""; adminInviteOnly = ""; role = null;
                            for(int i=0; i<count; i++){
                                if(parser.getAttributeName(i).equals("id"))
                                    id = parser.getAttributeValue(i);

                                else if(parser.getAttributeName(i).equals("role"))
                                    role = Member.Role.parse(parser.getAttributeValue(i));
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // The latest text is kept for the next end tag to copy.
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        if(nodeName.equals("name")) name = text;

                        else if(nodeName.equals("pic")) pic = text;

                        else if(nodeName.equals("admin_invite_only")) adminInviteOnly = text;

                        else if(nodeName.equals("hash")) groupList.setHash(text);

                        // Each group end tag builds one Topic from the values collected since that
                        // group's start tag.
                        if(nodeName.equals("group")){
                            Boolean aio = CommonUtils.isFlagSet(adminInviteOnly);
                            Topic t = new Topic(id, aio);
                            t.setName(name);
                            t.setLink(pic);
                            // A color is drawn from ColorPicker for every group at parse time.
                            t.setKey(ColorPicker.nextColor());
                            t.setRole(role);

                            // Groups where the account is a guest are marked guest, matching the guest
                            // check in CubeStanza.
                            if (role == Member.Role.GUEST) {
                                t.setGuest(true);
                            }

                            list.add(t);
                        }

                        // This also catches the query end tag, so an empty query yields an empty
                        // list, not null.
                        if (parser.getDepth() == initialDepth){
                            groupList.setGroups(list);
                            return groupList;
                        }

                        // Cleared so an element with no text sets its field to null instead of
                        // reusing the previous element's text.
                        text = null;

                        break;
                    default:
                        break;
                }
            }
        }
    }
}
