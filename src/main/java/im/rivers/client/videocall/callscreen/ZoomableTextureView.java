/*
 * Touch events first feed a ScaleGestureDetector when zoom is on, and the detector's factor is
 * multiplied into the view's own scaleX and scaleY. scale is the only zoom state, and every change
 * to it goes through setScale, which clamps it. Turning zoom off snaps the view back to 1x.
 */
package im.rivers.client.videocall.callscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.twilio.video.VideoTextureView;

/**
 * A video view that the user can pinch to zoom (1x to 4x) when zoom is enabled, as for a shared
 * screen.
 */
public class ZoomableTextureView extends VideoTextureView {
    private boolean zoomEnabled;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public ZoomableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors compound. At 2x, a pinch with factor 1.5 asks for 3x, and a pinch with
                // factor 3 asks for 6x, which is clamped to 4x.
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        if (!zoomEnabled) resetZoom();
    }

    public void resetZoom() {
        setScale(1f);
    }

    private void setScale(float newScale) {
        // Clamps to the range 1 to 4, so 0.5 becomes 1 and 6 becomes 4. The scale is applied to
        // the view itself, around its pivot.
        scale = Math.max(1f, Math.min(newScale, 4f));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
            // Multi-touch events are consumed here, so the base view never sees a pinch, while
            // single-finger events still pass through.
            if (event.getPointerCount() > 1) return true;
        }
        return super.onTouchEvent(event);
    }
}
