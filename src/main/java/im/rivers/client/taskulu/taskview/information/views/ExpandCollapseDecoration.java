/*
 * Draws a toggle icon over the first item of a RecyclerView, centered on that item's bottom edge,
 * when its DescriptionHolder reports more text than fits. While collapsed, it also lays a
 * translucent white band over the item's lowest 33dp as a fade. The choice to draw, and which icon
 * to use, comes from the holder's hasMoreText and expanded flags on each redraw.
 */
package im.rivers.client.taskulu.taskview.information.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.util.StringUtils;
import im.rivers.client.taskulu.taskview.information.ChecklistAdapter;

public class ExpandCollapseDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VectorDrawableCompat collapseIcon;
    private VectorDrawableCompat expandIcon;

    public ExpandCollapseDecoration() {
        paint.setStyle(Paint.Style.FILL);
        // Semi-transparent white fill for the fade band.
        paint.setColor(Color.argb(0xa3, 0xff, 0xff, 0xff));
        expandIcon = VectorDrawableCompat.create(RiverApplication.getContext().getResources(), R.drawable.ic_more_expand, null);
        // Bounds use the intrinsic size anchored at the origin; onDrawOver moves the canvas to
        // place the icon instead of changing these bounds.
        expandIcon.setBounds(0, 0, expandIcon.getIntrinsicWidth(), expandIcon.getIntrinsicHeight());
        collapseIcon = VectorDrawableCompat.create(RiverApplication.getContext().getResources(), R.drawable.ic_more_collapse, null);
        collapseIcon.setBounds(0, 0, collapseIcon.getIntrinsicWidth(), collapseIcon.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Only the description item at the top gets the expand/collapse toggle
            if (position == 0) {
                // The item at adapter position 0 must be bound with a
                // ChecklistAdapter.DescriptionHolder, or this cast throws.
                ChecklistAdapter.DescriptionHolder holder = (ChecklistAdapter.DescriptionHolder) parent.getChildViewHolder(child);
                VectorDrawableCompat icon = holder.expanded ? collapseIcon : expandIcon;
                if (holder.hasMoreText) {
                    if (!holder.expanded) {
                        c.drawRect(new Rect(0, child.getBottom() - StringUtils.dpToPx(33),
                                child.getWidth(), child.getBottom()), paint);
                    }
                    c.save();
                    // Centers the icon horizontally and across the bottom edge: for a child 200px
                    // wide that ends at y=500 and a 24px icon, the origin is (88, 488).
                    c.translate(child.getWidth() / 2f - icon.getIntrinsicWidth() / 2f, child.getBottom() - icon.getIntrinsicHeight() / 2f);
                    icon.draw(c);
                    c.restore();
                }
            }
        }
        c.restore();
    }

    /**
     * Adds no spacing, so the icon overlaps the next item instead of pushing it down.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
