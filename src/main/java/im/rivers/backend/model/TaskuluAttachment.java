/*
 * Describes one file attached to a task and carries it through Android Parcels. Its public fields
 * also have plain getters and setters. The parcel constructor and writeToParcel must list the
 * eleven fields in the same order, with previews nested as its own Parcelable. Field initializers
 * give a blank attachment empty strings, zero size and time, and the type "Attachment", but
 * previews starts as null.
 */
package im.rivers.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskuluAttachment implements Parcelable {

    public TaskuluAttachment() {
    }

    /**
     * Field initializers run before this body, so every value read here replaces its default,
     * including a null that was written from a null field.
     */
    protected TaskuluAttachment(Parcel in) {
        id = in.readString();
        type = in.readString();
        created_at = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        // size is a boxed Long written with writeValue, so it is read back with readValue and
        // cast; a null size stays null rather than becoming 0L.
        size = (Long) in.readValue(Long.class.getClassLoader());
        url = in.readString();
        thumb = in.readString();
        content_type = in.readString();
        file_category = in.readString();
        // readParcelable returns null when null was written, so previews may still be null after
        // unmarshalling.
        previews = in.readParcelable(TaskuluAttachmentPreviews.class.getClassLoader());
        created_by_user_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeValue(created_at);
        dest.writeString(name);
        dest.writeValue(size);
        dest.writeString(url);
        dest.writeString(thumb);
        dest.writeString(content_type);
        dest.writeString(file_category);
        // writeParcelable records the nested object's class name and then its contents, or a null
        // marker. Passing flags along forwards hints such as PARCELABLE_WRITE_RETURN_VALUE to the
        // nested write.
        dest.writeParcelable(previews, flags);
        dest.writeString(created_by_user_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TaskuluAttachment> CREATOR = new Parcelable.Creator<TaskuluAttachment>() {
        @Override
        public TaskuluAttachment createFromParcel(Parcel source) {
            return new TaskuluAttachment(source);
        }

        @Override
        public TaskuluAttachment[] newArray(int size) {
            return new TaskuluAttachment[size];
        }
    };

    public String id = "";
    /**
     * Default type marker for attachments built in code; reading from a parcel overwrites it.
     */
    public String type = "Attachment";
    public Integer created_at = 0;
    public String name = "";
    public Long size = 0L;
    public String url = "";
    public String thumb = "";
    public String content_type = "";
    public String file_category = "";
    /**
     * Only field with no default, so callers of getPreviews must handle null.
     */
    public TaskuluAttachmentPreviews previews;
    public String created_by_user_id = "";

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Integer getCreated_at() {
        return created_at;
    }

    public String getName() {
        return name;
    }

    public Long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getFile_category() {
        return file_category;
    }

    public TaskuluAttachmentPreviews getPreviews() {
        return previews;
    }

    public String getCreated_by_user_id() {
        return created_by_user_id;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreated_at(Integer created_at) {
        this.created_at = created_at;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public void setFile_category(String file_category) {
        this.file_category = file_category;
    }

    public void setPreviews(TaskuluAttachmentPreviews previews) {
        this.previews = previews;
    }

    public void setCreated_by_user_id(String created_by_user_id) {
        this.created_by_user_id = created_by_user_id;
    }
}
