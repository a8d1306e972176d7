// Stand-in for CropImageView of com.theartofdev.edmodo:android-image-cropper (not served by Maven
// Central): shows a bitmap with a crop frame that can be dragged, rotates the bitmap and crops it
// to the frame, in memory or into a file.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends FrameLayout {

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    /** Outcome of saveCroppedImageAsync. */
    public static class CropResult {
        private final Exception error;

        CropResult(Exception error) {
            this.error = error;
        }

        /** Null when the cropped image was written. */
        public Exception getError() {
            return error;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Matrix imageToView = new Matrix();
    private Bitmap bitmap;
    /** The crop frame, in bitmap pixels. */
    private Rect cropRect;
    private Rect pendingCropRect;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectX;
    private int aspectY;
    private int minCropWidth;
    private int minCropHeight;
    private boolean touching;
    private float lastX;
    private float lastY;
    private OnCropImageCompleteListener cropImageCompleteListener;
    private OnSetImageUriCompleteListener setImageUriCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public CropShape getCropShape() {
        // This always returns RECTANGLE in this stub, which has no setter and draws only a
        // rectangular frame. The library can also show an oval crop window.
        return cropShape;
    }

    /** Fixes the frame to this width to height ratio. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        if (bitmap != null) {
            resetCropRect();
        }
    }

    /** The frame is never made smaller than this, in bitmap pixels (or the whole bitmap if smaller). */
    public void setMinCropResultSize(int minCropResultWidth, int minCropResultHeight) {
        minCropWidth = minCropResultWidth;
        minCropHeight = minCropResultHeight;
    }

    /** Decodes the image off the main thread, then shows it with the frame given or a centred one. */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        new Thread(() -> {
            Bitmap decoded = null;
            Exception failure = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // This stub decodes the whole image at full size and ignores its EXIF orientation.
                // The library samples large images down and turns them by their EXIF data.
                decoded = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // an unreadable image leaves the view empty
                failure = e;
            }
            final Bitmap result = decoded;
            final Exception error = failure;
            mainHandler.post(() -> {
                setImageBitmap(result);
                if (setImageUriCompleteListener != null) {
                    setImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
                }
            });
        }).start();
    }

    private void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
        if (bitmap != null && pendingCropRect != null) {
            setCropRect(pendingCropRect);
        }
        pendingCropRect = null;
    }

    private void resetCropRect() {
        if (bitmap == null) {
            cropRect = null;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if (w * aspectY > h * aspectX) {
                    w = h * aspectX / aspectY;
                } else {
                    h = w * aspectY / aspectX;
                }
            }
            int left = (bitmap.getWidth() - w) / 2;
            int top = (bitmap.getHeight() - h) / 2;
            cropRect = new Rect(left, top, left + w, top + h);
        }
        invalidate();
    }

    /** The crop frame in bitmap pixels; null while no image is shown. */
    public Rect getCropRect() {
        return cropRect == null ? null : new Rect(cropRect);
    }

    /** Sets the crop frame, kept inside the image and no smaller than the minimum crop size. */
    public void setCropRect(Rect rect) {
        if (rect == null) {
            return;
        }
        if (bitmap == null) {
            pendingCropRect = new Rect(rect);
            return;
        }
        int w = Math.min(bitmap.getWidth(), Math.max(rect.width(), minCropWidth));
        int h = Math.min(bitmap.getHeight(), Math.max(rect.height(), minCropHeight));
        int left = Math.max(0, Math.min(rect.left, bitmap.getWidth() - w));
        int top = Math.max(0, Math.min(rect.top, bitmap.getHeight() - h));
        cropRect = new Rect(left, top, left + w, top + h);
        invalidate();
    }

    /** Turns the image clockwise by the given degrees; the frame turns with it. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.setRotate(degrees);
        RectF turnedBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rotation.mapRect(turnedBounds);
        RectF frame = new RectF(cropRect);
        rotation.mapRect(frame);
        frame.offset(-turnedBounds.left, -turnedBounds.top);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        Rect turned = new Rect();
        frame.round(turned);
        cropRect = null;
        setCropRect(turned);
    }

    /** The part of the image inside the frame; null while no image is shown. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /** Told on the main thread once an image given to setImageUriAsync is shown (or failed to load). */
    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    /**
     * Crops, scales down to fit inside reqWidth by reqHeight (never up), and writes the result to
     * saveUri off the main thread; then tells the listener on the main thread.
     */
    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat saveCompressFormat,
                                      final int saveCompressQuality, final int reqWidth, final int reqHeight) {
        final Bitmap cropped = getCroppedImage();
        final Context context = getContext();
        new Thread(() -> {
            Exception error = null;
            try {
                if (cropped == null) {
                    throw new IllegalStateException("No image to crop");
                }
                Bitmap out = cropped;
                float scale = Math.min(1f, Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight()));
                if (reqWidth > 0 && reqHeight > 0 && scale < 1f) {
                    out = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
                try (OutputStream stream = "file".equals(saveUri.getScheme())
                        ? new FileOutputStream(saveUri.getPath()) : context.getContentResolver().openOutputStream(saveUri)) {
                    out.compress(saveCompressFormat, saveCompressQuality, stream);
                }
            } catch (Exception e) {
                error = e;
            }
            final CropResult result = new CropResult(error);
            mainHandler.post(() -> {
                if (cropImageCompleteListener != null) {
                    cropImageCompleteListener.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF view = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        imageToView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), view, Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, imageToView, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF frame = new RectF(cropRect);
        imageToView.mapRect(image);
        imageToView.mapRect(frame);
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, framePaint);
                canvas.drawLine(frame.left, y, frame.right, y, framePaint);
            }
        }
    }

    /** Dragging inside the frame moves it over the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub can only move the frame. The library's crop window can also be resized by
        // dragging its edges and corners.
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] point = {event.getX(), event.getY()};
                Matrix viewToImage = new Matrix();
                imageToView.invert(viewToImage);
                viewToImage.mapPoints(point);
                touching = cropRect.contains((int) point[0], (int) point[1]);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return touching;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    float scale = imageToView.mapRadius(1f);
                    int dx = Math.round((event.getX() - lastX) / scale);
                    int dy = Math.round((event.getY() - lastY) / scale);
                    if (dx != 0 || dy != 0) {
                        Rect moved = new Rect(cropRect);
                        moved.offset(dx, dy);
                        setCropRect(moved);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                }
                return touching;
            default:
                touching = false;
                invalidate();
                return true;
        }
    }
}
