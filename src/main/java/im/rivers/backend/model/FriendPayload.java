package im.rivers.backend.model;

/**
 * The type Friend payload.
 */
public class FriendPayload {


    /**
     * Plain holder with no serialization annotations; each field stays null until its setter runs.
     */
    private String jid;
    private String phone;

    /**
     * Accessors keep the lower-case spelling: getDisplayname and setDisplayname.
     */
    private String displayname;

    /**
     * Gets jid.
     *
     * @return the jid
     */
    public String getJid() {
        return jid;
    }

    /**
     * Sets jid.
     *
     * @param jid the jid
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * Gets phone.
     *
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Sets phone.
     *
     * @param phone the phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Sets display name.
     *
     * @param displayname the displayname
     */
    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    /**
     * Gets display name.
     *
     * @return the display name
     */
    public String getDisplayname() {
        return displayname;
    }
}
