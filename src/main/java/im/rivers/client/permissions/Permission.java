package im.rivers.client.permissions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A runtime permission to request: the title and rationale shown when asking again, and the
 * Android permission name. Parcelable, since PermissionRequester keeps the pending list in the
 * activity's intent.
 */
public class Permission implements Parcelable {
    public final String title;
    public final String rationale;
    public final String name;

    public Permission(String title, String rationale, String name) {
        this.title = title;
        this.rationale = rationale;
        this.name = name;
    }

    protected Permission(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(rationale);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel in) {
            return new Permission(in);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };
}
