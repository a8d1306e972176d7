/*
 * Draws day separators in a comment list: a centred date label with a thin horizontal line on each
 * side, placed in the gap above any comment whose calendar day differs from the nearest sent
 * comment at a higher index. getItemOffsets reserves a 40dp top gap for rows that get a separator
 * and 8dp for the rest, and onDrawOver paints into that gap. Both use shouldShowSeparator, which
 * reads timestamps through the RecyclerView's adapter and so requires it to be a CommentAdapter.
 * Timestamps are seconds and are multiplied by 1000 before use.
 */
package im.rivers.client.taskulu.taskview.comments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.util.DateHelper;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.util.StringUtils;

import java.util.Calendar;

public class DateSeparatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * Loaded from the app assets each time a decoration is constructed.
     */
    Typeface typeface = Typeface.createFromAsset(RiverApplication.getAppContext().getAssets(), RiverApplication.getAppContext().getString(R.string.font_book));
    /**
     * Reused by every draw to receive text measurements instead of allocating a Rect per row.
     */
    private Rect textBounds = new Rect();
    private Paint textPaint;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DateSeparatorDecoration() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(StringUtils.dpToPx(1));
        linePaint.setColor(RiverApplication.getAppContext().getResources().getColor(R.color.color_e2dfdf));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(StringUtils.dpToPx(12));
        textPaint.setColor(RiverApplication.getAppContext().getResources().getColor(R.color.grey_5a));
        textPaint.setTypeface(typeface);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.save();

        // Only attached children are visited, so rows outside the visible area get no separator
        // drawn.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(view);
            // Children that report NO_POSITION, such as rows being removed, are skipped.
            if (index == RecyclerView.NO_POSITION) {
                continue;
            }
            CommentAdapter adapter = (CommentAdapter) parent.getAdapter();
            if (shouldShowSeparator(adapter, index)) {
                float startX = StringUtils.dpToPx(8);
                // The line sits 20dp above the row's top, halfway into the 40dp gap that
                // getItemOffsets reserves for separator rows.
                float startY = view.getY() - StringUtils.dpToPx(20);
                float stopX = parent.getWidth() - StringUtils.dpToPx(8);
                float stopY = view.getY() - StringUtils.dpToPx(20);
                Point p0 = new Point(parent.getWidth() / 2, (int) stopY);
                String dateText = getDateLabel(index, adapter);

                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.getTextBounds(dateText, 0, dateText.length(), textBounds);

                drawCenteredText(canvas, p0, dateText, textBounds);

                // Each line stops 5dp short of the label. Example: a 1080px-wide list with a 200px
                // label centres at x=540, so the left line runs from 8dp to 540-100-5dp and the
                // right one from 540+100+5dp to 1080-8dp.
                canvas.drawLine(startX, startY, (float) p0.x - ((float) textBounds.width() / 2) - StringUtils.dpToPx(5), stopY, linePaint);
                canvas.drawLine((float) p0.x + ((float) textBounds.width() / 2) + StringUtils.dpToPx(5), startY, stopX, stopY, linePaint);
            }
        }

        canvas.restore();
    }

    private String getDateLabel(int position, CommentAdapter adapter) {

        // created_at is in seconds; Long.valueOf widens it before multiplying, so the millisecond
        // value is computed in long arithmetic.
        Long milliSecond = Long.valueOf(adapter.getComment(position).getCreated_at()) * 1000L;
        String dateString;

        // Today and yesterday use string resources; older dates use CalendarManager's calendar and
        // date formatter.
        if (DateHelper.isToday(milliSecond)) {
            dateString = BackendApplication.getInstance().getString(R.string.today);
        } else if (DateHelper.isYesterday(milliSecond)) {
            dateString = BackendApplication.getInstance().getString(R.string.yesterday);
        } else {
            Calendar calendar = CalendarManager.getInstance().createCalendar();
            calendar.setTimeInMillis(milliSecond);
            dateString = CalendarManager.getInstance().getDateFormatter().formatDate(calendar);
        }

        return capitalizeFirst(dateString);
    }

    public static String capitalizeFirst(String text) {
        // Null or empty input returns an empty string; otherwise only the first character changes,
        // so "abc" becomes "Abc".
        if (!TextUtils.isEmpty(text)) {
            return Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }
        return "";
    }

    private void drawCenteredText(Canvas canvas, Point p, String text, Rect bounds) {
        // Text align is LEFT, so x is the left edge: subtracting half the width and bounds.left
        // centres the glyphs on p.x. Vertically, bounds with top -20 and bottom 5 give height 25
        // and baseline p.y+12.5-5, placing the box from p.y-12.5 to p.y+12.5.
        canvas.drawText(text,
                p.x - ((float) bounds.width() / 2) - bounds.left,
                p.y + ((float) bounds.height() / 2) - bounds.bottom,
                textPaint);
    }

    private boolean shouldShowSeparator(CommentAdapter adapter, int index) {
        // Pending (negative) and failed (zero) comments never get a separator, as set by
        // CommentAdapter's markPending and markFailed.
        if (adapter.getComment(index).getCreated_at() <= 0) return false;
        // The highest index has no row after it to compare with, so it always gets a separator.
        if (index == adapter.getItemCount() - 1) return true;

        int previousIndex = -1;
        // Finds the nearest higher index with a sent timestamp, skipping pending and failed rows.
        // Example: index 3 on day A, index 4 pending and index 5 on day A give previousIndex 5 and
        // no separator.
        for (int i = index + 1; i < adapter.getItemCount(); i++) {
            if (adapter.getComment(i).getCreated_at() > 0) {
                previousIndex = i;
                break;
            }
        }

        // If every higher row is pending or failed, this row gets a separator.
        if (previousIndex == -1) return true;

        return !isSameDay(adapter.getComment(index).getCreated_at(), adapter.getComment(previousIndex).getCreated_at());
    }

    private boolean isSameDay(Integer time0, Integer time1) {
        Calendar calendar0 = CalendarManager.getInstance().createCalendar();
        calendar0.setTimeInMillis(Long.valueOf(time0) * 1000L);
        Calendar calendar1 = CalendarManager.getInstance().createCalendar();
        calendar1.setTimeInMillis(Long.valueOf(time1) * 1000L);
        // Same day means equal DAY_OF_YEAR and YEAR in calendars from CalendarManager, so the
        // result follows those calendars' time zone.
        return (calendar0.get(Calendar.DAY_OF_YEAR) == calendar1.get(Calendar.DAY_OF_YEAR) &&
                calendar0.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR));
    }

    @Override
    public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, v, parent, state);

        int index = parent.getChildAdapterPosition(v);
        if (index == RecyclerView.NO_POSITION) return;
        CommentAdapter adapter = (CommentAdapter) parent.getAdapter();

        if (shouldShowSeparator(adapter, index)) {
            // Must stay in step with onDrawOver, which paints the label and lines inside this 40dp
            // gap.
            outRect.top = StringUtils.dpToPx(40);
        } else {
            outRect.top = StringUtils.dpToPx(8);
        }

        // Index 0 also gets an 8dp gap below it.
        if (index == 0) {
            outRect.bottom = StringUtils.dpToPx(8);
        }
    }
}
