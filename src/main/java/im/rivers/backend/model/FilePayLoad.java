/*
 * Holds one file's metadata as a Gson-mapped record: each field is read from and written to the
 * JSON key named in its SerializedName annotation. The sender fills the addressing and description
 * fields through setters. Status, file and thumbnail URLs, size and page count have only getters,
 * so their values come only from parsed JSON.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One file of an upload: the fileinfo a sender uploads with the file, and the entry of the
 * "payload" list that the upload result (an XMPP headline) and file message bodies carry.
 */
public class FilePayLoad {

    @SerializedName(value = "status")
    @Expose
    private String status;

    @SerializedName(value = "file_url")
    @Expose
    private String file_url;

    @SerializedName(value = "thumbnail_url")
    @Expose
    private String thumbnail_url;

    @SerializedName(value = "msgid")
    @Expose
    private String msgid;

    @SerializedName(value = "topicjid")
    @Expose
    private String topicjid;

    @SerializedName(value = "groupjid")
    @Expose
    private String groupjid;

    @SerializedName(value = "to")
    @Expose
    private String to;

    @SerializedName(value = "from")
    @Expose
    private String from;

    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "descr")
    @Expose
    private String descr;

    @SerializedName(value = "stype")
    @Expose
    private String stype;

    /**
     * An int rather than a wrapper, so when the key is absent from the JSON the field stays 0, and
     * a 0 size cannot be told apart from a missing one; the same holds for pages below.
     */
    @SerializedName(value = "sizeInBytes")
    @Expose
    private int sizeInBytes;

    @SerializedName(value = "pages")
    @Expose
    private int pages;

    public String getStatus() {
        return status;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getTopicjid() {
        return topicjid;
    }

    /**
     * topicjid and groupjid are separate fields, and nothing in this class requires exactly one of
     * them to be set, so a reader has to check both.
     */
    public void setTopicjid(String topicjid) {
        this.topicjid = topicjid;
    }

    public String getGroupjid() {
        return groupjid;
    }

    public void setGroupjid(String groupjid) {
        this.groupjid = groupjid;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public int getSizeInBytes() {
        return sizeInBytes;
    }

    public int getPages() {
        return pages;
    }

    /**
     * The uploader's user id: the "from" that the sender put in the fileinfo.
     */
    public String getFromUserId() {
        // Reads the same field as getFrom, so a setFrom call changes what this returns too.
        return from;
    }
}
