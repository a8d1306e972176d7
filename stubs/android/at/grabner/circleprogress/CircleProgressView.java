// Stand-in for CircleProgressView of at.grabner:circleprogress (not served by Maven Central): a
// ring that shows a value out of 100 as an arc, or spins while the amount is not known yet.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private static final float MAX_VALUE = 100f;
    private static final float SPIN_ARC = 90f;
    private static final float SPIN_STEP = 8f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private boolean spinning;
    private float spinStart;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In this stub the XML attributes reach only View: the rim colour, the bar colour and the
        // 3 dp stroke width are fixed, whereas the library reads them from its cpv_ attributes.
        float width = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0x33FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.WHITE);
    }

    /** Sets the value shown, clamped to 0..100. */
    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(MAX_VALUE, value));
        invalidate();
    }

    /** Shows a turning arc instead of the value until stopSpinning(). */
    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = rimPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (spinning) {
            canvas.drawArc(bounds, spinStart, SPIN_ARC, false, barPaint);
            spinStart = (spinStart + SPIN_STEP) % 360;
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(bounds, -90, 360 * value / MAX_VALUE, false, barPaint);
        }
    }
}
