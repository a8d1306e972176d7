/*
 * Parses a cube or topic element with a pull parser into one cube Topic, a list of topic Message2
 * objects and a list of member UserItems. CubeCreateIQ, CubeExtension and TopicCreateIQ read these
 * results through the package-private getters. Values are collected from text events into shared
 * local variables. They become objects when a topics start tag, a topic end tag or a cube end tag
 * is seen, and the per-object values are then reset. Parsing returns at the first end tag back at
 * the caller's depth, and the account's own member entry decides the cube's guest flag.
 */
package im.rivers.backend.groupchat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.Provider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import im.rivers.backend.util.ColorPicker;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.session.SessionManager2;

class CubeStanza extends Stanza {

    private Topic cube;
    private List<Message2> topics = new ArrayList<>();
    private List<UserItem> members = new ArrayList<>();

    Topic getCube() {
        return cube;
    }

    List<Message2> getTopics() {
        return topics;
    }

    List<UserItem> getMembers() {
        return members;
    }

    @Override
    public CharSequence toXML(String s) {
        return null;
    }

    @Override
    public String toString() {
        return null;
    }

    static class CubeStanzaProvider extends Provider {
        @Override
        public Element parse(XmlPullParser parser, int i) throws XmlPullParserException, IOException {
            return parseStanza(parser, i);
        }

        /**
         * Expects the parser on the start tag of the outer element at the given depth. The loop
         * begins with next(), so it never revisits that tag.
         */
        public CubeStanza parseStanza(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
            CubeStanza stanza = new CubeStanza();

            // Stays empty unless a cube element with an id attribute is read; every topic built
            // later takes it as its cube key.
            String cubeId = "";

            // description, owner and member_count are shared by cube and topic elements
            String cubeDescription = "";
            String cubeAdminInviteOnly = "";
            String cubeTime = "", cubePicture = "";
            // Holds the latest member_count value; it becomes the cube's unread count and each
            // topic's member count.
            int unreadCount = 0;
            String cubeOwner = "";
            // Changed only by an item whose user attribute equals the session username; otherwise
            // it stays false.
            boolean isGuest = false;

            String topicId = "";

            String name = "";

            boolean visible = false;
            int category = 0;
            String mime = "";
            String text = "";

            // The outer element's id is read here because the loop's first next() moves past this
            // start tag.
            if (parser.getName().equals("cube")) {
                cubeId = parseCubeId(parser);
            } else if (parser.getName().equals("topic")) {
                topicId = parseTopicId(parser);
            }

            // Each pass reads one event: start tags read attributes, text is stashed, and end tags
            // copy the stashed text into a field or complete an object.
            while(true) {
                int eventType = parser.next();
                String nodeName = parser.getName();
                int count;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        count = parser.getAttributeCount();

                        if(nodeName.equals("cube")) cubeId = parseCubeId(parser);
                        else if(nodeName.equals("item")){
                            String userName = "";
                            String userJid = "";
                            String userRole = "";

                            // Unknown attributes are ignored, and a missing one leaves its value
                            // as the empty string.
                            for(int i=0; i<count; i++){
                                if(parser.getAttributeName(i).equals("user")) userJid = parser.getAttributeValue(i);
                                else if(parser.getAttributeName(i).equals("role")) userRole = parser.getAttributeValue(i);
                                else if(parser.getAttributeName(i).equals("name")) userName = parser.getAttributeValue(i);
                            }

                            UserItem ui = new UserItem(userJid, userRole);
                            ui.setName(userName);

                            // A session must exist while parsing. The role is compared with GUEST
                            // ignoring case, so an own item with role "guest" sets the flag true,
                            // and a later own item with role "admin" sets it back to false.
                            final String username = SessionManager2.getInstance().getSession().getUsername();
                            if(username.equals(userJid)){
                                isGuest = userRole.equalsIgnoreCase(Member.Role.GUEST.name());
                            }
                            stanza.members.add(ui);
                        }
                        else if(nodeName.equals("topic")) topicId = parseTopicId(parser);

                        else if(nodeName.equals("topics")){
                            // Opening topics means the cube's own fields have closed, so the cube
                            // is built now, before topic children overwrite name, description,
                            // owner and count.
                            Boolean adminiInviteOnly = CommonUtils.isFlagSet(cubeAdminInviteOnly);
                            Topic t = new Topic(cubeId, adminiInviteOnly);
                            t.setName(name);
                            t.setDescription(cubeDescription);
                            t.setOwnerId(cubeOwner);
                            t.setLastActivity(DateHelper.parseTimestamp(cubeTime));
                            t.setUnreadCount(unreadCount);
                            // A color is drawn from ColorPicker on every cube built.
                            t.setKey(ColorPicker.nextColor());
                            t.setLink(cubePicture);

                            stanza.cube = t;

                            // These shared values are cleared so the first topic does not inherit
                            // the cube's name, description, owner or count. Time, picture and flag
                            // are kept because topics do not read them.
                            cubeDescription = "";
                            cubeOwner = "";
                            unreadCount = 0;
                            name = "";
                        }

                        break;

                    case XmlPullParser.TEXT:
                        // Only the latest text event is kept, and the next end tag copies it into
                        // the matching field.
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        if(nodeName.equals("name")) {
                            name = text; // for cube and topic alike
                        }
                        else if (nodeName.equals("description")) cubeDescription = text;
                        else if (nodeName.equals("admin_invite_only")) cubeAdminInviteOnly = text;
                        else if (nodeName.equals("created_at")) cubeTime = text;
                        else if (nodeName.equals("member_count")) unreadCount = Integer.parseInt(text);
                        else if (nodeName.equals("owner")) cubeOwner = text;
                        else if (nodeName.equals("mytopic")) visible = "1".equals(text);
                        else if (nodeName.equals("mode")) category = Integer.parseInt(text);
                        else if (nodeName.equals("purpose")) mime = text;
                        else if (nodeName.equals("avatar")) cubePicture = text;
                        else if(nodeName.equals("topic")){
                            // A topic is completed at its own end tag and keyed by its topic id
                            // and the current cubeId, which is empty unless a cube element was
                            // read before.
                            Message2 t = new Message2(topicId, cubeId);
                            t.setName(name);
                            // A topic's member_count value is stored as its member count.
                            t.setMemberCount(unreadCount);
                            t.setOwnerName(cubeOwner);
                            t.setContent(cubeDescription);
                            t.setVisible(visible);
                            t.setCategory(category);
                            t.setTopicType(mime);

                            stanza.topics.add(t);

                            // Topic-level values are reset so the next topic starts clean; cubeId
                            // is kept because all topics share it.
                            cubeDescription = "";
                            mime = "";
                            name = "";
                            unreadCount = 0;
                            visible = false;
                            category = 0;
                            cubeOwner = "";
                        } else if(nodeName.equals("cube") && stanza.cube == null){
                            Boolean adminiInviteOnly = CommonUtils.isFlagSet(cubeAdminInviteOnly);
                            Topic t = new Topic(cubeId, adminiInviteOnly);
                            t.setName(name);
                            t.setDescription(cubeDescription);
                            t.setOwnerId(cubeOwner);
                            t.setLastActivity(DateHelper.parseTimestamp(cubeTime));
                            t.setUnreadCount(unreadCount);
                            t.setKey(ColorPicker.nextColor());
                            t.setLink(cubePicture);

                            stanza.cube = t;
                        }

                        // Back at the starting depth means the opening element has closed. Guest
                        // follows the account's guest status and position is the number of topics
                        // parsed, e.g. 3 topics gives position 3.
                        if (parser.getDepth() == depth) {
                            // The cube is null when the root was a topic and no cube element
                            // appeared, so the guest flag and position are then not set.
                            if(stanza.cube != null) {
                                stanza.cube.setGuest(isGuest);
                                stanza.cube.setPosition(stanza.topics.size());
                            }
                            return stanza;
                        }

                        // Clearing text stops a later empty element from taking this element's
                        // text.
                        text = null;
                        break;

                    default:
                        break;
                }
            }
        }

        /**
         * Appends a fixed domain suffix to the id attribute, so "42" becomes "42@" plus that
         * domain; an element without an id gives the empty string.
         */
        private String parseCubeId(XmlPullParser parser) {
            int count = parser.getAttributeCount();
            for(int i=0; i<count; i++){
                if(parser.getAttributeName(i).equals("id")){
                    return parser.getAttributeValue(i) + "@groupchat.messaging.example";
                }
            }
            return "";
        }

        /**
         * Returns the raw id, or null when the attribute is absent, unlike parseCubeId, which
         * returns the empty string.
         */
        private String parseTopicId(XmlPullParser parser) {
            int count = parser.getAttributeCount();
            for(int i=0; i<count; i++){
                if(parser.getAttributeName(i).equals("id")){
                    return parser.getAttributeValue(i);
                }
            }
            return null;
        }
    }
}
