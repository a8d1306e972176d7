/*
 * Holds flags telling a contact view which parts to show, plus a limit and a primary marker that
 * defaults to true. Only primary can change after construction.
 */
package im.rivers.client.taskulu.timeline.util;

import im.rivers.backend.contacts.Contact;

public class ContactDisplayOptions {

    private boolean showAvatar;
    private boolean showName;
    private boolean showSubtitle;
    private int limit = 0;
    private boolean showIcon;
    private boolean primary = true;
    private Contact contact;

    public ContactDisplayOptions(boolean showAvatar, boolean showName, boolean showSubtitle, int limit,
                                 boolean showIcon, Contact contact) {
        this.showAvatar = showAvatar;
        this.showName = showName;
        this.showSubtitle = showSubtitle;
        this.limit = limit;
        this.showIcon = showIcon;
        this.contact = contact;
    }

    /**
     * Shorter form: no subtitle and a limit of 0.
     */
    public ContactDisplayOptions(boolean showAvatar, boolean showName, boolean showIcon, Contact contact)
    {
        this(showAvatar, showName, false, 0, showIcon, contact);
    }

    /**
     * Secondary form: passes showAvatar false and showIcon true to the full constructor, then
     * clears primary.
     */
    public ContactDisplayOptions(boolean showAvatar, boolean showName, int limit, Contact contact) {
        this(false, showAvatar, showName, limit, true, contact);
        // Set after delegation because the full constructor leaves primary at its default of true.
        this.primary = false;
    }


    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isShowSubtitle() {
        return showSubtitle;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public Contact getContact() {
        return contact;
    }

    public boolean isShowName() {
        return showName;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }
}
