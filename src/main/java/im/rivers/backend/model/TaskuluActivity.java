/*
 * Holds one activity entry of a task and passes it between Android components as a Parcelable. The
 * fields have no setters, so the parcel constructor is the only code shown that fills them. That
 * constructor must read the fields in exactly the order writeToParcel writes them, because a
 * Parcel carries no field names and both sides have to change together. getAction exposes the
 * stored action string only as a TaskActivityEnum.
 */
package im.rivers.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

import im.rivers.backend.tasks.TaskActivityEnum;

public class TaskuluActivity implements Parcelable {
    private String id;
    private String type;
    private Integer created_at;
    private String created_by_user_id;
    private String created_by_name;
    private String action;
    private String text;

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

    /**
     * The raw string is converted on every call; what comes back for a null or unknown action
     * depends on TaskActivityEnum.fromString.
     */
    public TaskActivityEnum getAction() {
        return TaskActivityEnum.fromString(action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        // writeValue adds a type tag, which lets a null created_at survive the round trip instead
        // of becoming zero.
        dest.writeValue(this.created_at);
        dest.writeString(this.created_by_user_id);
        dest.writeString(this.created_by_name);
        dest.writeString(this.action);
        dest.writeString(this.text);
    }

    public TaskuluActivity() {
    }

    protected TaskuluActivity(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        // Matches the writeValue call above; the cast yields null when null was written.
        this.created_at = (Integer) in.readValue(Integer.class.getClassLoader());
        this.created_by_user_id = in.readString();
        this.created_by_name = in.readString();
        this.action = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<TaskuluActivity> CREATOR = new Parcelable.Creator<TaskuluActivity>() {
        @Override
        public TaskuluActivity createFromParcel(Parcel source) {
            return new TaskuluActivity(source);
        }

        @Override
        public TaskuluActivity[] newArray(int size) {
            return new TaskuluActivity[size];
        }
    };
}
