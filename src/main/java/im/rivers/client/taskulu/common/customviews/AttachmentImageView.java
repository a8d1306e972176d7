/*
 * Draws an image view clipped to a rounded rectangle that covers the whole view. The corner radius
 * comes from setRadius. Until a radius is set, it comes from the attachment_corner_radius
 * dimension, which is read lazily on the first getRadius call.
 */
package im.rivers.client.taskulu.common.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import im.rivers.client.R;

public class AttachmentImageView extends AppCompatImageView {
    /**
     * -1 means "not yet set": getRadius replaces it with the dimension value, and setRadius(-1)
     * makes the next draw reload that value.
     */
    private int radius = -1;
    public AttachmentImageView(Context context) {
        super(context);
    }

    public AttachmentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius)
    {
        this.radius = radius;
        invalidate();
    }

    public int getRadius()
    {
        if (this.radius == -1)
        {
            this.radius = getContext().getResources().getDimensionPixelSize(R.dimen.attachment_corner_radius);
        }

        return this.radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radius = getRadius();
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw, so the image pixels themselves stay inside the
        // rounded corners.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
