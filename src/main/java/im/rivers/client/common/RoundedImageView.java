/*
 * An image view that clips its drawing to a rounded rectangle covering its whole bounds. The
 * corner radius comes from a layout attribute, from setRadius, or from a dimension resource as the
 * default. Each radius change triggers a redraw.
 */
package im.rivers.client.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import im.rivers.client.AppResources;
import im.rivers.client.R;

public class RoundedImageView extends AppCompatImageView {
    /**
     * -1 means "not yet resolved". The one-argument constructor leaves it at -1, and getRadius
     * then fills in the default on first use.
     */
    private int radius = -1;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyAttributes(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(context, attrs);
    }

    private void applyAttributes(final Context context, AttributeSet attrs) {
        // Read the custom attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResources.Styleables.RoundedImageView, 0, 0);

        try {
            // Without the attribute the resource default is used, so a layout-inflated view never
            // starts at -1.
            int radius = a.getDimensionPixelSize(0, this.getDefaultRadius());
            this.setRadius(radius);
        }
        finally {
            a.recycle();
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
        this.invalidate();
    }

    public int getRadius() {
        // Calling setRadius(-1) also falls back to the default the next time the radius is read.
        if (this.radius == -1) {
            this.radius = this.getDefaultRadius();
        }
        return this.radius;
    }

    public int getDefaultRadius() {
        return this.getContext().getResources().getDimensionPixelSize(R.dimen.circle_avatar_corner_radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int radius = this.getRadius();
        // The path is rebuilt from the current width and height on every draw, so a resized view
        // clips correctly. The clip is applied before super.onDraw so the image content is cut to
        // the rounded shape.
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
    }
}
