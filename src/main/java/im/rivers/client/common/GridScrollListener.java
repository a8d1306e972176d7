/*
 * Scroll listener for a RecyclerView with a GridLayoutManager. Once scrolling stops, it reports
 * nearness to either end of the list and whether the last item is fully visible. onScrolled keeps
 * only the latest dy. On idle, its sign, the visible positions and a threshold of 20 decide which
 * hook fires. Subclasses override the three empty hooks.
 */
package im.rivers.client.common;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GridScrollListener extends RecyclerView.OnScrollListener {

    public static final String TAG = "i";

    private final GridLayoutManager layoutManager;
    private int threshold;
    /**
     * Holds only the most recent onScrolled delta; positive means content moved toward later
     * items.
     */
    private int scrollDy;

    public GridScrollListener(GridLayoutManager layoutManager) {
        this.threshold = 20;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // Example with threshold 20 and 100 items: dy below 0 with first visible 12 gives 12 ≤
            // 20, so onScrolledDown runs. dy above 0 with last visible 85 gives 100 − 85 = 15 ≤
            // 20, so onScrolledUp runs. When dy is 0, neither runs.
            if (scrollDy < 0 && firstVisibleItem <= threshold) {
                onScrolledDown();
                Log.e(TAG, "onScrollStateChanged: onScrolledDown reached");
            } else if (scrollDy > 0 && totalItemCount - lastVisibleItem <= threshold) {
                onScrolledUp();
                Log.e(TAG, "onScrollStateChanged: onScrolledUp reached");
            }

            // The edge state is reported on every idle, even when it has not changed.
            if (isAtEnd(recyclerView)) {
                onEdgeStateChanged(true);
            } else {
                onEdgeStateChanged(false);
            }
        }

    }

    boolean isAtEnd(RecyclerView recyclerView) {
        // With an empty adapter, the right side is -1 and the layout manager returns -1 for no
        // visible item, so this is true.
        return layoutManager.findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollDy = dy;
    }

    /**
     * Called when the scroll reach near the bottom.
     */
    public void onScrolledUp() {
    }

    /**
     * Called when the scroll reach near the top.
     */
    public void onScrolledDown() {
    }

    /**
     * Called when scrolling stops, telling whether the end of the items is reached.
     *
     * @param atEnd true when the end of the items is reached
     */
    public void onEdgeStateChanged(boolean atEnd) {
    }
}
