package im.rivers.client.taskulu.timeline.copier;

import android.os.Parcel;

/**
 * Copies a Parcelable task through a Parcel, so the timeline can change the copy's dates
 * without touching the tasks it was given.
 */
public class TaskCopier {

    public Object copy(Object source) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(source);
            parcel.setDataPosition(0);
            return parcel.readValue(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
