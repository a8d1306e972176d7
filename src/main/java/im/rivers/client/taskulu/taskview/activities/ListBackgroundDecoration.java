/*
 * Paints a white panel behind the list and pushes the first item down. onDraw runs before the rows
 * are drawn, so the panel sits under them and reaches from the top to just below the last visible
 * child, never shorter than minHeight. getItemOffsets adds topMargin above adapter position 0
 * only.
 */
package im.rivers.client.taskulu.taskview.activities;

import static im.rivers.client.util.StringUtils.dpToPx;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;
import im.rivers.client.RiverApplication;

public class ListBackgroundDecoration extends RecyclerView.ItemDecoration {
    private static final int minHeight = dpToPx(120);
    private static final int extraPadding = dpToPx(20);
    private static final int topMargin = dpToPx(25);

    private Paint backgroundPaint;

    public ListBackgroundDecoration() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(RiverApplication.getInstance().getResources().getColor(R.color.white));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();

        View view = parent.getChildAt(parent.getChildCount() - 1);
        // With no children, height starts at 0 and the panel falls back to minHeight. Otherwise it
        // is the last child's bottom plus extraPadding, raised to minHeight if that is smaller.
        int height = view == null ? 0 : view.getBottom();
        height = Math.max(minHeight, height + extraPadding);

        c.drawRect(new Rect(0, 0, parent.getWidth(), height), backgroundPaint);

        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topMargin;
        }
    }
}
