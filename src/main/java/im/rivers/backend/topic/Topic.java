/*
 * Holds the client-side state of one group topic and tells registered TopicListener objects when
 * parts of it change. Member count, owner id, guest, role, name and description notify only on a
 * real change. Link, unread count, position and invite link edits notify on every call. Summary,
 * preview, draft, key, archived, last activity, created time and setInviteLinks never notify.
 * While the role is NONE it is looked up from the current session, and topics sort with the id
 * "createfirstcube" first, then newest first.
 */
package im.rivers.backend.topic;

import android.text.TextUtils;

import im.rivers.backend.model.GroupInviteLinkInfoModel;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.ColorPicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Topic implements Comparable {

    /**
     * Static, so one flag is shared by every Topic; no instance method reads it.
     */
    private static boolean active;

    private String name;
    private String summary;
    private String description;
    private String link;
    private String key;
    private String preview;
    private String draft;
    private String ownerId;
    private int position;
    private int memberCount;
    private long createdTime;
    private int unreadCount;
    private final String topicId;
    /**
     * Boxed, but always set from the constructor's primitive, so it is never null.
     */
    private final Boolean open;
    private Date createdDate;
    private boolean guest;
    private long lastActivity;
    private boolean archived;
    /**
     * This list is also the lock for every listener add, remove and notify; the field is never
     * reassigned, so the lock object stays the same.
     */
    private List<TopicListener> listeners = new ArrayList<>();
    /**
     * The listener lock does not guard this list, and setInviteLinks can swap in a caller's list,
     * after which later edits go to that list.
     */
    private List<GroupInviteLinkInfoModel> inviteLinks = new ArrayList<>();

    /**
     * Starting at NONE means the first getRole call asks the session.
     */
    private Member.Role role = Member.Role.NONE;

    public Topic(String topicId, boolean open) {
        this.topicId = topicId;
        this.open = open;

        // Creation time defaults to now; setCreatedTime overwrites both the milliseconds and the
        // Date used for sorting.
        this.setCreatedTime(System.currentTimeMillis());
    }

    public String getTopicId() {
        return topicId;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Returns the live list, so changes made through it fire no event.
     */
    public List<GroupInviteLinkInfoModel> getInviteLinks() {
        return inviteLinks;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // No name-change event on the first assignment (current name null or empty) or when the
        // name is unchanged. The field is written in every case, before the listeners are told.
        String oldName = this.name;
        this.name = name;
        // Clearing a named topic does notify with that value, for example "Team" to null or to "".
        if (!TextUtils.isEmpty(oldName) && !oldName.equals(name)) {
            notifyNameChanged(name);
        }
    }

    public void addInviteLink(GroupInviteLinkInfoModel inviteLink) {
        inviteLinks.add(inviteLink);
        notifyInviteLinksChanged();
    }

    public void replaceInviteLinks(List<GroupInviteLinkInfoModel> inviteLinks) {
        // Clears and refills the existing list, so the list object that listeners and
        // getInviteLinks already hold stays the same.
        this.inviteLinks.clear();
        this.inviteLinks.addAll(inviteLinks);
        notifyInviteLinksChanged();
    }

    /**
     * Returns the first link whose role equals MEMBER ignoring case, such as "member"; an empty
     * string, not null, means none matched.
     */
    public String getMemberLink() {
        for (int i = 0; i < inviteLinks.size(); i++) {
            if (Member.Role.MEMBER.name().equalsIgnoreCase(inviteLinks.get(i).getRole())) {
                return inviteLinks.get(i).getLink();
            }
        }
        return "";
    }

    /**
     * Swaps the list reference without notifying, unlike addInviteLink and replaceInviteLinks.
     */
    public void setInviteLinks(List<GroupInviteLinkInfoModel> inviteLinks) {
        this.inviteLinks = inviteLinks;
    }

    public void removeInviteLink(String invite) {
        for (int i = 0; i < inviteLinks.size(); i++) {
            // Removes only the first entry with exactly this link; listeners are notified even
            // when nothing matched.
            if (inviteLinks.get(i).getLink().equals(invite)) {
                inviteLinks.remove(i);
                break;
            }
        }
        notifyInviteLinksChanged();
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        // Notifies even when the link is unchanged.
        this.link = link;
        notifyLinkChanged(link);
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setDraft(String message) {
        this.draft = message;
    }

    public void setMemberCount(int memberCount) {
        // An equal count fires no event.
        if (this.memberCount != memberCount) {
            this.memberCount = memberCount;
            notifyMemberCountChanged();
        }

    }

    public Boolean getOpen() {
        return open;
    }

    public void setCreatedTime(long createdTime) {
        // Keeps the Date in step with the milliseconds, since compareToTopic reads the Date.
        this.createdTime = createdTime;
        this.createdDate = new Date(createdTime);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        // Notifies even when the count is unchanged.
        notifyUnreadCountChanged();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyPositionChanged();
    }


    public String getKey() {
        // Picks a color once on first read and returns it from then on; setting the key to null or
        // empty makes the next read pick a new color.
        if (TextUtils.isEmpty(key)) {
            key = ColorPicker.nextColor();
        }
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * Null or empty owner ids are ignored, so the last non-empty one is kept. Notifies only when
     * the id differs.
     */
    public void setOwnerId(String ownerId) {
        if (!TextUtils.isEmpty(ownerId)) {
            if (!ownerId.equals(getOwnerId())) {
                this.ownerId = ownerId;
                notifyOwnerIdChanged();
            }
        }
    }

    public String getOwnerId() {
        return ownerId;
    }

    private void notifyOwnerIdChanged() {
        // Every notifier calls listeners while holding the list lock and iterating it, so a
        // callback must not add or remove listeners on this same topic.
        synchronized (listeners) {
            for (TopicListener listener : listeners) {
                listener.onOwnerIdChanged();
            }
        }
    }

    private void notifyUnreadCountChanged() {
        synchronized (listeners) {
            for (TopicListener listener : listeners) {
                listener.onUnreadCountChanged();
            }
        }
    }

    private void notifyPositionChanged() {
        synchronized (listeners) {
            for (TopicListener listener : listeners) {
                listener.onPositionChanged();
            }
        }
    }


    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPreview() {
        return preview;
    }

    private void notifyMemberCountChanged() {
        synchronized (listeners) {
            for (TopicListener listener : listeners) {
                listener.onMemberCountChanged(getMemberCount());
            }
        }
    }

    private void notifyNameChanged(String name) {
        synchronized (listeners) {
            for (TopicListener listener : listeners) {
                listener.onNameChanged(name);
            }
        }
    }

    private void notifyInviteLinksChanged() {
        synchronized (listeners) {
            for (TopicListener listener : listeners) {
                // Listeners receive the live list, not a copy.
                listener.onInviteLinksChanged(inviteLinks);
            }
        }
    }

    /**
     * Public, unlike most notifiers, so it can fire a link event without any change to the link
     * field.
     */
    public void notifyLinkChanged(String name) {
        synchronized (listeners) {
            for (TopicListener listener : listeners) {
                listener.onLinkChanged(name);
            }
        }
    }

    public void notifyGuestChanged() {
        synchronized (listeners) {
            for (TopicListener listener : listeners) {
                listener.onGuestChanged();
            }
        }
    }

    private void notifyDescriptionChanged(String description) {
        synchronized (listeners) {
            for (TopicListener listener : listeners) {
                listener.onDescriptionChanged(description);
            }
        }
    }

    public void addListener(TopicListener listener) {
        synchronized (listeners) {
            this.listeners.add(listener);
        }

    }

    public void removeListener(TopicListener listener) {
        synchronized (listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public int compareTo(Object o) {
        return compareToTopic((Topic) o);
    }

    public void setGuest(boolean guest) {
        if (this.guest != guest) {
            this.guest = guest;
            notifyGuestChanged();
        }

    }

    public boolean isGuest() {
        return guest;
    }

    public void setLastActivity(long lastActivity) {
        this.lastActivity = lastActivity;
    }

    public long getLastActivity() {
        return lastActivity;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setDescription(String description) {
        // A current value is replaced by any different value, null included; with no current
        // value, only a non-empty one is stored. For example null to "" stays silent, "a" to null
        // notifies with null, and "a" to "a" does nothing.
        boolean changed = false;
        if(!TextUtils.isEmpty(this.description)){
            if (!this.description.equals(description)) {
                this.description = description;
                changed = true;
            }
        }else if (!TextUtils.isEmpty(description)){
            this.description = description;
            changed =true;
        }
        if (changed) {
            notifyDescriptionChanged(this.description);
        }
    }

    public String getDescription() {
        return description;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isParticipant() {
        return getRole() == Member.Role.PARTICIPANT;
    }

    private void notifyRoleChanged() {
        synchronized (listeners) {
            for (TopicListener listener : listeners) {
                listener.onRoleChanged();
            }
        }
    }

    /**
     * Setting NONE makes getRole look the role up again on its next call.
     */
    public void setRole(Member.Role role) {
        // Setting NONE after a known role also notifies.
        if (this.role != role) {
            this.role = role;
            notifyRoleChanged();
        }
    }

    // Lazily resolves the role from the current session's member data
    Member.Role getRole() {
        if (role == Member.Role.NONE) {
            UserSession session = SessionManager2.getInstance().getSession();
            // Without a session, a manager or a matching member, the role stays NONE, so the
            // lookup repeats on each call until one succeeds.
            if (session != null && session.getGroupChatManager() != null) {
                // Looks up the session user's own membership in this topic.
                Member member = session.getGroupChatManager().getMember(session.getUsername(), getTopicId());
                if (member != null) {
                    role = member.getRole();
                }
            }
        }
        return role;
    }

    public static void setActive(boolean active) {
        Topic.active = active;
    }

    public static boolean isActive() {
        return active;
    }

    @SuppressWarnings("WeakerAccess")
    public int compareToTopic(Topic topic) {
        // Ids other than "createfirstcube" compare by created date, newest first: a topic created
        // at 2000 ms sorts before one created at 1000 ms, because the other's date compared with
        // this one's is positive.
        if(topic.getTopicId().equals("createfirstcube")){
            return -1;
        }
        if(topicId.equals("createfirstcube")){
            return 1;
        }

        return topic.createdDate.compareTo(this.createdDate);
    }
}
