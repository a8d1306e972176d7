/*
 * Holds one contact's profile: a fixed key and address plus name, display name, remark, status and
 * a time. On construction it looks the key up in the current session's contacts to seed the
 * display name, which fillDisplayName then keeps because it only fills an empty value. Status
 * starts as INITIATED until setStatus replaces it from a numeric code string.
 */
package im.rivers.backend.topic;

import android.text.TextUtils;

import im.rivers.backend.util.ApprovalStatus;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;

public class ContactProfile {
    private final String key;
    private final String address;
    private String name;
    private String displayName;
    private String avatarUrl;
    private String remark;
    private long lastSeen;
    private ApprovalStatus status = ApprovalStatus.INITIATED;

    /**
     * The lookup is skipped when there is no session or the key is empty, leaving displayName null
     * so that a later fillDisplayName call can set it.
     */
    public ContactProfile(String key, String address) {
        this.key = key;
        this.address = address;

        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && !TextUtils.isEmpty(key)) {
            Contact contact = session.getContacts().findContact(key);
            if (contact != null) {
                fillDisplayName(contact.getName());
            }
        }
    }

    public String getGroupJid() {
        return name;
    }

    public void setGroupJid(String name) {
        this.name = name;
    }

    public String getTopicId() {
        return avatarUrl;
    }

    public void setTopicId(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public ApprovalStatus getStatus() {
        return status;
    }

    /**
     * A null or empty string means APPROVED; any other string is parsed as an integer, so a
     * non-numeric value such as "x" throws NumberFormatException.
     */
    public void setStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            this.status = ApprovalStatus.fromCode(Integer.valueOf(status));
        } else {
            this.status = ApprovalStatus.APPROVED;
        }
    }

    /**
     * The first non-empty value wins: once "Ann" is stored, fillDisplayName("Bob") leaves "Ann".
     */
    public void fillDisplayName(String displayName) {
        if (TextUtils.isEmpty(this.displayName)) {
            this.displayName = displayName;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }

    /**
     * Null, empty and equal values are ignored, so this setter cannot clear the remark.
     */
    public void setRemark(String remark) {
        if (!TextUtils.isEmpty(remark) && !remark.equals(this.remark)) {
            this.remark = remark;
        }
    }

    public String getRemark() {
        return this.remark;
    }

    public String getMessageId() {
        return address;
    }

    public long getRequestTime() {
        return lastSeen;
    }

    public void setRequestTime(long lastSeen) {
        this.lastSeen = lastSeen;
    }
}
