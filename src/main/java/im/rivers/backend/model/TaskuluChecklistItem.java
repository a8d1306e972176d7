/*
 * Holds one checklist item (id, title and status) and lets Android carry it between components as
 * a Parcel. The Parcel constructor reads the fields in the order writeToParcel writes them (id,
 * title, status), so a field added to or moved in one must be matched in the other, or every later
 * field is read from the wrong place.
 */
package im.rivers.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One checklist item of a task as the task service returns it in checklist_items. status uses
 * the task codes: 0 to do, 2 done.
 */
public class TaskuluChecklistItem implements Parcelable {
    private String id;
    private String title;
    private int status;

    public TaskuluChecklistItem() {
    }

    /**
     * Leaves id null; setId fills it later.
     */
    public TaskuluChecklistItem(String title, int status) {
        this.title = title;
        this.status = status;
    }

    /**
     * Reads id, then title, then status, in the order writeToParcel writes them.
     */
    protected TaskuluChecklistItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        // The item carries no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Android uses this to rebuild items from a Parcel; newArray returns an array of the given
     * size with every slot null.
     */
    public static final Creator<TaskuluChecklistItem> CREATOR = new Creator<TaskuluChecklistItem>() {
        @Override
        public TaskuluChecklistItem createFromParcel(Parcel in) {
            return new TaskuluChecklistItem(in);
        }

        @Override
        public TaskuluChecklistItem[] newArray(int size) {
            return new TaskuluChecklistItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
