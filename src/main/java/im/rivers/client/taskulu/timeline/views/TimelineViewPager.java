/*
 * Measures the timeline pager at the offered width minus a sidebar whose width depends on the
 * stored orientation. The result is rounded down so it divides evenly by the interval length,
 * giving each day column the same whole number of pixels.
 */
package im.rivers.client.taskulu.timeline.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import im.rivers.client.R;

public class TimelineViewPager extends RtlViewPager {
    private int intervalDuration=7;
    private int orientation=Configuration.ORIENTATION_PORTRAIT;

    public TimelineViewPager(Context context) {
        super(context);
    }

    public TimelineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setIntervalDuration(int intervalDuration) {
        this.intervalDuration = intervalDuration;
        requestLayout();
    }

    public void setOrientation(int orientation) {
        // No requestLayout here, so a new orientation takes effect at the next measure pass.
        this.orientation = orientation;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int sidebarWidth = orientation==Configuration.ORIENTATION_PORTRAIT?(int) getResources().getDimension(R.dimen.timeline_sidebar_width_in_portrait)
                :(int) getResources().getDimension(R.dimen.timeline_sidebar_width_in_landscape);
        // For example, 1080 px minus a 60 px sidebar leaves 1020. With a 7-day interval the
        // remainder 5 is dropped, giving 1015, which is seven columns of 145. intervalDuration
        // must be nonzero.
        width-=sidebarWidth;
        // Round the width down to a multiple of the interval so columns are equal
        int remainder = width % intervalDuration;
        width -= remainder;

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
