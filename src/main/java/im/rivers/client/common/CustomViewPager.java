/*
 * A right-to-left aware pager whose swiping can be switched off. While touchLocked is true, both
 * touch handlers skip the base class and return false, so the pager neither intercepts gestures
 * from its children nor consumes its own.
 */
package im.rivers.client.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.duolingo.open.rtlviewpager.RtlViewPager;

public class CustomViewPager extends RtlViewPager {

    /**
     * This is a boxed Boolean, so passing null to setTouchLocked makes the next touch event throw
     * when it is unboxed.
     */
    private Boolean touchLocked = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        if (!this.touchLocked) {
            intercepted = super.onInterceptTouchEvent(event);
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touched = false;
        if (!this.touchLocked) {
            touched = super.onTouchEvent(event);
        }
        return touched;
    }

    public void setTouchLocked(Boolean touchLocked) {
        this.touchLocked = touchLocked;
    }
}
