/*
 * Carries a task attachment's small and medium preview URLs and can be passed between Android
 * components as a Parcelable. The Parcel constructor reads the strings in the same order
 * writeToParcel writes them, small then medium; a new field has to go at the same position in
 * both, or values land in the wrong fields.
 */
package im.rivers.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Preview image URLs of a task attachment, in the sizes the task service makes.
 */
public class TaskuluAttachmentPreviews implements Parcelable {
    private String small;
    private String medium;

    public TaskuluAttachmentPreviews() {
    }

    protected TaskuluAttachmentPreviews(Parcel in) {
        small = in.readString();
        medium = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(small);
        dest.writeString(medium);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only two strings are written and no file descriptors.
        return 0;
    }

    public static final Creator<TaskuluAttachmentPreviews> CREATOR = new Creator<TaskuluAttachmentPreviews>() {
        @Override
        public TaskuluAttachmentPreviews createFromParcel(Parcel in) {
            return new TaskuluAttachmentPreviews(in);
        }

        @Override
        public TaskuluAttachmentPreviews[] newArray(int size) {
            return new TaskuluAttachmentPreviews[size];
        }
    };

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }
}
