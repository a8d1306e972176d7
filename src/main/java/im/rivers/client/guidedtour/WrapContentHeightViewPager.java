package im.rivers.client.guidedtour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.duolingo.open.rtlviewpager.RtlViewPager;

/**
 * View pager which automatically adjusts its height to the height
 * of its tallest page.
 */
public class WrapContentHeightViewPager extends RtlViewPager {
    /**
     * Plain constructor for creating the pager in code.
     */
    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs first so getMeasuredWidth below already holds the resolved width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getChildCount() == 0 ? getMeasuredHeight() : -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured with the pager's own specs, so its measured height reflects
            // its content under the same limits.
            child.measure(widthMeasureSpec, heightMeasureSpec);
            int measuredHeight = resolveChildHeight(heightMeasureSpec, child);
            height = Math.max(height, measuredHeight);
        }
        // getMeasuredWidth is used as width is already resolved by either of MeasureSpecs
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * Fits a child's measured height to the parent spec. EXACTLY returns the spec size, AT_MOST
     * caps at it, and UNSPECIFIED keeps the child's height. For example, a child of 300 under
     * AT_MOST 250 gives 250.
     */
    private int resolveChildHeight(int heightMeasureSpec, View child) {
        int childHeight;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // if height is not fixed
        if (mode != MeasureSpec.EXACTLY) {
            childHeight = (child != null) ? child.getMeasuredHeight() : 0;
            // if height is capped on the upper bound
            if (mode == MeasureSpec.AT_MOST) {
                childHeight = Math.min(childHeight, maxHeight);
            }
        } else {
            childHeight = maxHeight;
        }
        return childHeight;
    }
}
