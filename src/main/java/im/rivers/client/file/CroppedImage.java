/*
 * Holds the result of an image crop: its bitmap, crop rectangle, rotation, file path and crop
 * shape. It is Parcelable, so it can travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: bitmap, rect, rotation, path, then shape.
 * A new field has to go at the same position in both.
 */
package im.rivers.client.file;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.theartofdev.edmodo.cropper.CropImageView;

public class CroppedImage implements Parcelable {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bitmap, flags);
        dest.writeParcelable(rect, flags);
        dest.writeFloat(rotation);
        dest.writeString(path);
        // The shape enum goes through Java serialization and is cast back on read. A null shape
        // writes and reads back as null.
        dest.writeSerializable(cropShape);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nested Parcelable is read with its own class's loader.
     */
    protected CroppedImage(Parcel in) {
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        rect = in.readParcelable(Rect.class.getClassLoader());
        rotation = in.readFloat();
        path = in.readString();
        cropShape = (CropImageView.CropShape) in.readSerializable();
    }

    public static final Creator<CroppedImage> CREATOR = new Creator<CroppedImage>() {
        @Override
        public CroppedImage createFromParcel(Parcel in) {
            return new CroppedImage(in);
        }

        @Override
        public CroppedImage[] newArray(int size) {
            return new CroppedImage[size];
        }
    };

    private Bitmap bitmap;

    private Rect rect;

    private float rotation;

    private String path;

    private CropImageView.CropShape cropShape;

    /**
     * This is not written to the parcel, so a copy recreated from a parcel has no listener.
     */
    private CropImageView.OnCropImageCompleteListener cropListener;

    public CroppedImage() {

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public CropImageView.CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropImageView.CropShape cropShape) {
        this.cropShape = cropShape;
    }

    public void setCropListener(CropImageView.OnCropImageCompleteListener cropListener) {
        this.cropListener = cropListener;
    }
}
