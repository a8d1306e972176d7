/*
 * Models one topic in a topic list: its fixed id and contact key, list fields such as count, date,
 * pinned and draft, and group fields such as owner, member count, category and type. Several
 * setters compare the old and new value and, only on a change, call each registered
 * MessageObserver while holding the observers lock. compareByTime gives the list order, with
 * pinned entries first. When the object is built, the muted flag is seeded from the session's push
 * settings.
 */
package im.rivers.backend.topic;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import im.rivers.backend.util.ApprovalStatus;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;
import im.rivers.backend.notify.GroupTopics;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;

public class Message2 implements Comparable{

    private final String messageId;
    private final String contactKey;
    /**
     * When false, setCount discards new counts and getCount reports 0.
     */
    private boolean visible = true;
    private String name;
    private boolean muted;
    private boolean deleted;
    private String lastMessageBody;
    private Date date;
    /**
     * Kept next to date: getDate returns this value, while compareByTime compares date.
     */
    private long timestamp;
    private int count;
    private boolean sent;
    /**
     * Only orders two pinned topics against each other in compareByTime; it is independent of
     * date.
     */
    private long sortTime;
    private boolean hidden;
    /**
     * Every add, remove and notify holds this list's own monitor, and callbacks run while it is
     * held, so observers should not register or unregister from inside a callback.
     */
    private List<MessageObserver> observers = new ArrayList<>();
    private String summary;
    private String ownerName;
    private int memberCount;
    private String content;
    private String remark;

    private TopicPrivacy category = TopicPrivacy.GENERAL;
    private TopicType topicType = TopicType.OTHER_TOPIC;
    private ApprovalStatus approvalStatus = ApprovalStatus.APPROVED;
    private boolean pinned;
    private boolean highlighted;
    private boolean selected;
    private String draft;

    /**
     * The date starts at construction time. Muted is seeded from the session. No observer is
     * attached yet, so that muted change reaches no one.
     */
    public Message2(String messageId, String contactKey) {
        this.messageId = messageId;
        this.contactKey = contactKey;

        setDate(System.currentTimeMillis());
        refreshFromSession();
    }

    @Override
    public int compareTo(Object another) {
        // The argument is cast, so comparing with anything other than a Message2 throws
        // ClassCastException.
        return compareByTime((Message2) another);
    }

    /**
     * Returns quietly if any link from the session to the muted groups is null. Only a group
     * whose JID equals the contact key sets the flag. With no matching group, muted keeps its
     * current value.
     */
    private void refreshFromSession() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session == null || session.getPushNotificationManager() == null || session.getPushNotificationManager().getSettings() == null
                || session.getPushNotificationManager().getSettings().getGroups() == null) {
            return;
        }

        for (GroupTopics groupTopics : session.getPushNotificationManager().getSettings().getGroups()) {

            // The numeric group id is converted to JID form before it is compared with the contact
            // key.
            String groupId = CommonUtils.toGroupJid(String.valueOf(groupTopics.getGroupId()));

            if (groupId.equals(getContactKey()) && groupTopics.getTopics() != null) {

                boolean contains = false;
                for (String id : groupTopics.getTopics()) {
                    if (id.equals(getMessageId())) {
                        contains = true;
                        break;
                    }
                }

                // Muted is true when this topic's id is in the group's list and false otherwise;
                // if several groups match, the last one decides.
                if (contains) {
                    setMuted(true);
                } else {
                    setMuted(false);
                }
            }
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        if (this.muted != muted) {
            this.muted = muted;
            // A change of muted is reported through onStarredChanged; no event fires when the
            // value stays the same.
            notifyStarredChanged();
        }
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getContent() {
        // Null content reads as "".
        return !TextUtils.isEmpty(content) ? content : "";
    }

    public void setContent(String content) {

        // Null and "" count as the same empty value: null to "" is no change, "" to "a" is a
        // change, and "a" to null is a change.
        boolean changed = TextUtils.isEmpty(this.content) ?
                !TextUtils.isEmpty(content) :
                !this.content.equals(content);


        this.content = content;

        if (changed) {

            notifyContentChanged();
        }
    }

    public TopicPrivacy getCategory() {
        return category;
    }

    public void setCategory(int privacy) {

        // Worked out from the old code before the field is replaced, and a null category always
        // counts as changed; the new value is stored even when nothing changed.
        boolean changed = (category == null || category.getCode() != privacy);

        category = TopicPrivacy.fromCode(privacy);

        if (changed) {

            notifyCategoryChanged();
        }
    }

    public TopicType getTopicType() {
        return topicType;
    }

    public void setTopicType(String type) {
        // A null or empty type leaves the field unchanged and sends no event.
        if (!TextUtils.isEmpty(type)) {

            // The current constant's name is compared with the raw string, so passing exactly that
            // name counts as no change.
            boolean changed = topicType == null || !topicType.name().equals(type);

            topicType = TopicType.fromString(type);

            if (changed) {

                notifyTopicTypeChanged();
            }
        }
    }

    public ApprovalStatus getApprovalStatus() {
        return approvalStatus;
    }

    /**
     * An empty string means APPROVED and other text is parsed as an integer; unlike the notifying
     * setters, no observer is told.
     */
    public void setApprovalStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            approvalStatus = ApprovalStatus.fromCode(Integer.valueOf(status));
        } else {
            approvalStatus = ApprovalStatus.APPROVED;
        }

    }

    public String getContactKey() {
        return contactKey;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /**
     * Fires only when the memberCount differs from the stored one.
     */
    public void setMemberCount(int memberCount) {
        if (this.memberCount != memberCount) {

            this.memberCount = memberCount;
            notifyMemberCountChanged();
        }
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setName(String name) {
        // The first name set is silent. Later changes notify before the field is written, so an
        // observer reading getName inside onNameChanged still sees the old name and gets the new
        // one as the argument.
        if (!TextUtils.isEmpty(this.name) && !this.name.equals(name)) {
            notifyNameChanged(name);
        }

        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        // Counts set while hidden are lost, and a topic made visible again reports the count
        // stored before it was hidden.
        if (visible) {
            this.count = count;
        }
    }

    public int getCount() {
        return visible ? this.count : 0;
    }

    public void setLastMessageBody(String lastMessageBody) {
        this.lastMessageBody = lastMessageBody;
    }

    public String getLastMessageBody() {
        return lastMessageBody;
    }

    public void setDate(long timestamp) {
        this.timestamp = timestamp;
        this.date = new Date(timestamp);
    }

    public long getDate() {
        return this.timestamp;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSystemTopicOne() {
        return "Z2VuZXJhbA==".equals(messageId);
    }

    public boolean isSystemTopicTwo() {
        return "YW5ub3VuY2VtZW50".equals(messageId);
    }

    /**
     * Writes body, date and count (the count is dropped while invisible), then sends a single
     * onUpdated instead of one event per field.
     */
    public void update(String lastMessageBody, long timestamp, int count) {
        this.setLastMessageBody(lastMessageBody);
        this.setDate(timestamp);
        this.setCount(count);

        notifyUpdated();
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    private void notifyMemberCountChanged() {
        synchronized (observers) {

            for (MessageObserver observer : observers) {
                observer.onMemberCountChanged();
            }
        }
    }

    /**
     * Callers may invoke this directly; setters such as setPinned and setDraft send no event of
     * their own.
     */
    public void notifyUpdated() {

        synchronized (observers) {

            for (MessageObserver observer : observers) {
                observer.onUpdated();
            }
        }
    }

    private void notifyNameChanged(String newName) {

        synchronized (observers) {

            for (MessageObserver observer : observers) {

                observer.onNameChanged(newName);
            }
        }
    }

    private void notifyCategoryChanged() {

        synchronized (observers) {

            for (MessageObserver observer : observers) {
                observer.onCategoryChanged();
            }
        }
    }

    private void notifyTopicTypeChanged() {

        synchronized (observers) {

            for (MessageObserver observer : observers) {
                observer.onTopicTypeChanged();
            }
        }
    }

    private void notifyContentChanged() {

        synchronized (observers) {

            for (MessageObserver observer : observers) {
                observer.onContentChanged();
            }
        }
    }

    private void notifyStarredChanged() {

        synchronized (observers) {

            for (MessageObserver observer : observers) {
                observer.onStarredChanged();
            }
        }
    }

    private void notifyOwnerChanged() {

        synchronized (observers) {

            for (MessageObserver observer : observers) {
                observer.onOwnerChanged();
            }
        }
    }

    public void addObserver(MessageObserver observer) {
        synchronized (observers) {
            // Duplicates by equals are ignored, so registering twice still gives one callback per
            // event.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(MessageObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public void setOwnerName(String ownerName) {
        // Null or empty names are ignored, so the owner cannot be cleared, and an equal name sends
        // no event.
        if (!TextUtils.isEmpty(ownerName) && !ownerName.equals(getOwnerName())) {
            this.ownerName = ownerName;

            notifyOwnerChanged();
        }
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * False without a session. Otherwise the owner name must equal the user's name, the form that
     * owner names take.
     */
    public boolean isFromMe() {
        UserSession userSession = SessionManager2.getInstance().getSession();

        return userSession != null && userSession.getUsername().equals(getOwnerName());
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /**
     * Sorts newest first. Pinned topics (the flag the store keeps) come first. Two pinned ones order by
     * sortTime descending: sortTime 200 sorts ahead of 100. Two unpinned ones order by date
     * descending.
     */
    public int compareByTime(Message2 message) {

        // Both pinned: the other's sortTime is compared with this one's, so the larger sortTime
        // sorts earlier.
        if (message.pinned && this.pinned) {
            Date targetTime = new Date(message.sortTime);
            Date currentTime = new Date(this.sortTime);
            return targetTime.compareTo(currentTime);
        } else if (message.pinned && !this.pinned) {
            // The other is pinned and this is not: a positive result places this one after it.
            return 1;
        } else if (!message.pinned && this.pinned) {
            return -1;
        }

        // Neither is pinned: the newer date sorts first, and equal dates give 0.
        return message.date.compareTo(this.date);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    private void notifyHighlightChanged() {

        synchronized (observers) {

            for (MessageObserver observer : observers) {
                observer.onHighlightChanged();
            }
        }
    }

    public void setHighlighted(boolean highlighted) {

        // The event fires only on an actual change.
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;

            notifyHighlightChanged();
        }

    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Whether the topic's row is selected in a list; not stored.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
