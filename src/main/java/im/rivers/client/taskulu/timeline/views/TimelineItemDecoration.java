/*
 * Paints the timeline grid behind the RecyclerView rows: vertical lines splitting the list width
 * into equal columns, diagonal hatching over each column listed in markers, and a thicker line
 * along the top of the first row whose holder reports isFirstRow. The constructor prepares both
 * paints once. onDraw recomputes the column width from the current list width on every draw and
 * hands each marker to drawHatch, which mirrors the column index when reversed is set.
 */
package im.rivers.client.taskulu.timeline.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.taskulu.timeline.TimelineRowAdapter;
import im.rivers.client.util.StringUtils;

import java.util.List;

public class TimelineItemDecoration extends RecyclerView.ItemDecoration {
    private Paint gridPaint, highlightPaint;
    private List<Integer> markers;
    private int columnCount;
    private boolean reversed;
    private int spacing = 0;

    public TimelineItemDecoration(boolean reversed, int columnCount, List<Integer> markers, int spacing) {
        this.reversed = reversed;
        this.columnCount = columnCount;
        this.markers = markers;
        this.spacing = spacing;
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(StringUtils.dpToPx(1));

        // grid line color
        gridPaint.setColor(RiverApplication.getInstance().getResources().getColor(
                R.color.grey_f5));

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(StringUtils.dpToPx(2));

        highlightPaint.setColor(RiverApplication.getInstance().getResources()
                .getColor(R.color.grey_e0));

        path = new Path();
    }

    Path path;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        // Every child's holder is cast to RowViewHolder, so the list must hold only that holder
        // type. -1 means no first row is on screen, and then no highlight is drawn.
        int firstRow = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (((TimelineRowAdapter.RowViewHolder) parent.getChildViewHolder(child)).isFirstRow()) {
                firstRow = i;
                break;
            }
        }

        int wholeWidth = parent.getWidth();
        if (wholeWidth == 0) {
            c.restore();
            return;
        }
        // Integer division: width 700 over 7 columns gives 100, and width 705 also gives 100,
        // leaving the last 5 pixels outside any column. columnCount must be nonzero.
        int columnWidth = wholeWidth / columnCount;
        int bottom = parent.getBottom();
        // Starting at 1 draws only the inner boundaries, so 7 columns give 6 lines.
        for (int i = 1; i < columnCount ; i++) {
            c.drawLine(i * columnWidth, 0, i * columnWidth, bottom, gridPaint);
        }
        for (int i = 0; i < markers.size() ; i++) {
            int marker = markers.get(i);
            drawHatch(c, bottom, columnWidth, marker);
        }
        if (firstRow != -1) {
            View child = parent.getChildAt(firstRow);
            c.drawLine(0, child.getTop() + StringUtils.dpToPx(1), parent.getRight()
                    , child.getTop() + StringUtils.dpToPx(1), highlightPaint);
        }
        c.restore();
    }

    // Draws diagonal hatch lines across the marked column
    private void drawHatch(Canvas c, int height, int columnWidth, int marker) {
        int columnLeft, columnRight;
        if (reversed) {
            int total = columnCount * columnWidth;
            // Reversed counts columns from the right edge: with 7 columns of 100, marker 0 spans
            // 600 to 700 instead of 0 to 100.
            columnLeft = total - (marker + 1) * columnWidth;
            columnRight = total - (marker) * columnWidth;
        } else {
            columnLeft = marker * columnWidth;
            columnRight = (marker + 1) * columnWidth;
        }

        int horizontalOffset = StringUtils.dpToPx(18);
        // About one column width, since the tangent of 45 degrees is about 1.
        int verticalOffset = (int) (Math.tan(Math.toRadians(45)) * columnWidth);
        int j = 1;
        // A new line starts every horizontalOffset pixels down the column's left edge until its
        // start point would reach the height.
        while (j * horizontalOffset < height) {

            int left = columnLeft;
            int top = j * horizontalOffset;

            // Despite its name this is the upper end of the line. With a 36 px step and 100 px
            // columns, j = 1 runs from (left, 36) to (left + 36, 0) after clamping, and j = 3 runs
            // from (left, 108) to (left + 100, about 8), so every line keeps the same slope and
            // stays inside the column.
            int bottom = j * horizontalOffset - verticalOffset;
            int right = Math.min(columnRight, left + horizontalOffset * j);
            if (bottom < 0)
                bottom = 0;
            c.drawLine(left, top, right, bottom, gridPaint);
            j++;
        }
    }

}
