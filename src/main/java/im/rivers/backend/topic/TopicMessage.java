/*
 * A chat message tied to a topic that adds a group JID, a topic id, a mentions-me flag and a map
 * of mention details per user, and chooses the view type that renders it. getViewType checks the
 * group JID, the inherited selection flag, the mention flag and the message type in a fixed order.
 * Mention models are created on demand and kept per user id.
 */
package im.rivers.backend.topic;

import android.text.TextUtils;

import im.rivers.backend.chat.MessageEventType;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.Message2;
import im.rivers.backend.model.DetailedMentionModel;

import java.util.HashMap;
import java.util.Map;

public class TopicMessage extends Message2 {


    /**
     * Read and written only through getGroupJid and setGroupJid; an empty value makes getViewType
     * return an unread notification.
     */
    private String title;
    /**
     * Backs getTopicId and setTopicId, separately from the topicId given to the constructor.
     */
    private String author;
    private boolean mentionsMe = false;

    private Map<String, DetailedMentionModel> mentions = new HashMap<>();

    public TopicMessage(String topicId, String payload) {
        super(topicId, payload);
    }

    public String getGroupJid() {
        return title;
    }

    public void setGroupJid(String title) {
        this.title = title;
    }

    public String getTopicId() {
        return author;
    }

    public void setTopicId(String author) {
        this.author = author;
    }


    public void setMentionsMe(boolean mentionsMe) {
        this.mentionsMe = mentionsMe;
    }

    public boolean isMentionsMe() {
        return mentionsMe;
    }

    /**
     * Checks run in order and the first match wins. A message without a group JID is an unread
     * notification whatever its selection, mentions or type. A selected message is a date
     * notification even if it mentions me.
     */
    @Override
    public MessageEventType getViewType() {
        if (TextUtils.isEmpty(getGroupJid())) {
            return MessageEventType.UNREAD_NOTIFICATION;
        }
        if (isSelected()) {
            return MessageEventType.DATE_NOTIFICATION;
        }
        if (isMentionsMe()) {
            return MessageEventType.MEMBER_NOTIFICATION;
        }
        if (getType() == MessageType.CALL) {
            return MessageEventType.CALL_NOTIFICATION;
        }
        if (getType() == MessageType.UNKNOWN) {
            return MessageEventType.TOPIC_MESSAGE_UNKNOWN;
        }
        // A CALL or UNKNOWN type wins over direction; only the remaining types are split into
        // sender and receiver.
        return isOutgoing() ? MessageEventType.TOPIC_MESSAGE_SENDER : MessageEventType.TOPIC_MESSAGE_RECEIVER;
    }

    /**
     * Keeps the first model for each user id, so the message matters only on first creation; a
     * second call with another message returns the existing model unchanged.
     */
    public DetailedMentionModel getOrCreateMention(String jidUserId, String message) {
        if (!mentions.containsKey(jidUserId)) {
            mentions.put(jidUserId, new DetailedMentionModel(jidUserId, message));

        }

        return mentions.get(jidUserId);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, DetailedMentionModel> getMentions() {
        return mentions;
    }


}
