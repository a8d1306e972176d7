/*
 * Draws a vertical timeline rail beside every visible row and spaces rows by day. onDrawOver runs
 * after the rows are drawn, so the rail lies over them, inset from the left edge or, when fromEnd
 * is true, from the right. getItemOffsets asks hasDividerAfter, which compares each activity's day
 * with the next one in the adapter. It adds bottom space after the last row of a day and after the
 * final row.
 */
package im.rivers.client.taskulu.taskview.activities;

import static im.rivers.client.util.StringUtils.dpToPx;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;

import java.util.Calendar;

public class TimelineDecoration extends RecyclerView.ItemDecoration {

    private static final int inset = dpToPx(20);
    private Paint linePaint;
    private boolean fromEnd = false;

    public TimelineDecoration(boolean fromEnd) {
        this.fromEnd = fromEnd;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(2));
        linePaint.setColor(RiverApplication.getInstance().getResources().getColor(R.color.color_e2dfdf));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();

        float left;
        float right;
        float top;
        float bottom;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // left and right get the same value, so the main line is vertical. With fromEnd it
            // sits inset from the child's width, otherwise inset from the child's x.
            left = (fromEnd) ? child.getWidth() - inset : child.getX() + inset;
            right = (fromEnd) ? child.getWidth() - inset : child.getX() + inset;
            top = child.getTop() + dpToPx(5);
            bottom = child.getBottom() - dpToPx(5);

            // The main line stops 5 dp short of each edge, and the two extra segments fill those
            // gaps, so the rail runs the full row height and meets the next row's rail.
            c.drawLine(left, top, right, bottom, linePaint);
            c.drawLine(left, top, left, child.getTop(), linePaint);
            c.drawLine(left, bottom, left, child.getBottom(), linePaint);
        }
        c.restore();
    }

    /**
     * Returns true when the next item falls on the same calendar day; the last item always returns
     * false. Because the list runs newest first, the next index holds the earlier activity.
     */
    public boolean hasDividerAfter(ActivitiesAdapter adapter, int index) {
        // inverse order
        if (index == adapter.getItemCount() - 1)
            return false;

        if (isSameDay(adapter.getActivity(index).getCreated_at(), adapter.getActivity(index + 1).getCreated_at()))
            return true;
        return false;
    }

    /**
     * Both values are seconds converted to milliseconds. The days match only when both day of year
     * and year are equal, so the same day number in different years counts as different.
     */
    public boolean isSameDay(Integer date1, Integer date2) {
        Calendar date1Calendar = CalendarManager.getInstance().createCalendar();
        date1Calendar.setTimeInMillis(date1.longValue() * 1000);
        Calendar date2Calendar = CalendarManager.getInstance().createCalendar();
        date2Calendar.setTimeInMillis(date2.longValue() * 1000);

        return (date1Calendar.get(Calendar.DAY_OF_YEAR) == date2Calendar.get(Calendar.DAY_OF_YEAR) &&
                date1Calendar.get(Calendar.YEAR) == date2Calendar.get(Calendar.YEAR));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        boolean hasDivider = hasDividerAfter(((ActivitiesAdapter)parent.getAdapter()), position);
        // A row gets 12 dp of bottom space when it is the last one or when the next row is on
        // another day.
        if (!hasDivider) {
            outRect.bottom = dpToPx(12);
        }
    }
}
