package im.rivers.client.taskulu.timeline.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A vertical (top to bottom) {@code TextView}, rotated
 * (by 90 degrees right aka clockwise) by default.
 * Gravity bottom is coerced to gravity top and makes the text
 * rotate counter-clockwise instead.
 *
 * Implementation hint: first rotate the {@code Canvas} then layout the text.
 *
 */


public class VerticalTextView extends AppCompatTextView
{
    // Keep track of Rotation
    //
    // True for clockwise rotation (text reads top to bottom) or
    // False for counter-clockwise rotation (text reads bottom to top)
    //
    boolean rotatedLeft;

    public VerticalTextView(Context context) {
        super(context);

        setupGravity();
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupGravity();
    }



    /**
     * Only an explicit bottom vertical gravity selects counter-clockwise text; it becomes top
     * while the horizontal gravity bits are kept.
     */
    private void setupGravity() {
        int gravity = getGravity();
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
        {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) |Gravity.TOP);
            rotatedLeft = false;
        }
        else {
            rotatedLeft = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped because the text is laid out horizontally and then rotated: a
        // 40x200 slot is measured as 200x40, then reported back as 40x200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);

        //reverse width/height as a vertical TextView:

        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());

    }

    @Override
    protected void onDraw(Canvas canvas) {

        TextPaint textPaint = getPaint();
        // Color and drawable state are set by hand because drawing the layout directly skips
        // TextView's own text drawing.
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();

        // Translating before rotating keeps the rotated text inside the view; a bare 90 degree
        // turn about the origin would draw left of x=0.
        if( rotatedLeft ) {
            // Rotate clockwise
            // Flow is top to bottom
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            // Rotate counter-clockwise
            // Flow is bottom to top
            canvas.translate(0,getHeight());
            canvas.rotate(-90);
        }

        // Padding is applied in the rotated frame, matching how the unrotated text was measured.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

        getLayout().draw(canvas);
        canvas.restore();
        
    }
}
