/*
 * Text view that adds the underline paint flag in each of its two constructors, OR-ing it into the
 * existing flags so the flags set by the parent constructor stay.
 */
package im.rivers.client.taskulu.common.customviews;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderLineTextView extends AppCompatTextView {
    public UnderLineTextView(Context context) {
        super(context);
        int paint = getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
        setPaintFlags(paint);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int paint = getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
        setPaintFlags(paint);
    }
}
