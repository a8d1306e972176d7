/*
 * Holds one comment on a task and passes it between Android components as a Parcelable. The parcel
 * constructor restores all six fields in exactly the order writeToParcel writes them, so the two
 * must change together. setCreatedAt is the only mutator, which makes created_at the one field
 * that can change after construction.
 */
package im.rivers.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskuluComment implements Parcelable {
    private String id;
    private String type;
    private Integer created_at;
    private String created_by_user_id;
    private String created_by_name;
    private String text;

    /**
     * type is never assigned here, so a comment built this way has a null type, and writeString
     * and readString carry that null through a parcel unchanged.
     */
    public TaskuluComment(String id, Integer created_at, String created_by_user_id, String created_by_name, String text) {
        this.id = id;
        this.created_at = created_at;
        this.created_by_user_id = created_by_user_id;
        this.created_by_name = created_by_name;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Integer getCreated_at() {
        return created_at;
    }

    public String getCreated_by_user_id() {
        return created_by_user_id;
    }

    public String getText() {
        return text;
    }

    public String getCreated_by_user_name() {
        return created_by_name;
    }

    public void setCreatedAt(Integer createdAt) {
        created_at = createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        // The boxed created_at goes through writeValue, so a null survives the round trip; the
        // parcel constructor must read it with the matching readValue.
        dest.writeValue(this.created_at);
        dest.writeString(this.created_by_user_id);
        dest.writeString(this.created_by_name);
        dest.writeString(this.text);
    }

    public TaskuluComment() {
    }

    protected TaskuluComment(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        // The cast restores the Integer written above, or null if null was written.
        this.created_at = (Integer) in.readValue(Integer.class.getClassLoader());
        this.created_by_user_id = in.readString();
        this.created_by_name = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<TaskuluComment> CREATOR = new Parcelable.Creator<TaskuluComment>() {
        @Override
        public TaskuluComment createFromParcel(Parcel source) {
            return new TaskuluComment(source);
        }

        @Override
        public TaskuluComment[] newArray(int size) {
            return new TaskuluComment[size];
        }
    };
}
