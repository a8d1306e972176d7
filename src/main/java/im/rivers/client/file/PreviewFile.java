/*
 * Describes a file chosen for preview: its path or content URI, whether it is selected, a label
 * and an optional crop result. It is Parcelable, so it can be passed in Intents or Bundles. The
 * Parcel constructor and writeToParcel must keep the same field order: path, selected, label, then
 * the crop.
 */
package im.rivers.client.file;

import android.os.Parcel;
import android.os.Parcelable;

public class PreviewFile implements Parcelable {

    public static final Creator<PreviewFile> CREATOR = new Creator<PreviewFile>() {
        @Override
        public PreviewFile createFromParcel(Parcel in) {
            return new PreviewFile(in);
        }

        @Override
        public PreviewFile[] newArray(int size) {
            return new PreviewFile[size];
        }
    };

    protected PreviewFile(Parcel in) {
        path = in.readString();
        // The boolean is stored as one byte, 1 for true and 0 for false.
        selected = in.readByte() != 0;
        label = in.readString();
        // The crop is read with CroppedImage's class loader, and a crop written as null reads back
        // as null.
        croppedImage = in.readParcelable(CroppedImage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(label);
        dest.writeParcelable(croppedImage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private String path;

    /**
     * Only the constructors set this, and no setter changes it.
     */
    private boolean selected;

    private String label = "";

    private CroppedImage croppedImage;

    public PreviewFile(String path,
                       boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public CroppedImage getCroppedImage() {
        return croppedImage;
    }

    public void setCroppedImage(CroppedImage croppedImage) {
        this.croppedImage = croppedImage;
    }

    public boolean isContentUri() {
        // Matches only the "content://" scheme prefix, in any letter case. A null
        // path throws.
        return getPath().toLowerCase().startsWith("content://");
    }
}
