package im.rivers.client.common;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Works like GridScrollListener, but with threshold 10, a null-adapter check and onScrollChanged
 * on every step.
 */
public abstract class LinearScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = "j";

    private int threshold;
    private int scrollDy;
    private LinearLayoutManager layoutManager;

    public LinearScrollListener(LinearLayoutManager layoutManager) {
        this.threshold = 10;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollDy = dy;
        // Runs on every scroll step, so overrides should be cheap.
        onScrollChanged();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // For example, 60 items with last visible 52 gives 8, which is at most 10, so
            // onScrolledUp fires if the last dy was positive.
            if (scrollDy < 0 && firstVisibleItem <= threshold) {
                onScrolledDown();
            } else if (scrollDy > 0 && totalItemCount - lastVisibleItem <= threshold) {
                onScrolledUp();
            }

            if (isAtEnd(recyclerView)) {
                onEdgeStateChanged(true);
            } else {
                onEdgeStateChanged(false);
            }
        }

    }

    boolean isAtEnd(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Without an adapter the list never counts as at the end.
        if (adapter != null) {
            return layoutManager.findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1;
        } else {
            return false;
        }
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

    /**
     * Called when the scroll position changed.
     */
    public void onScrollChanged() {
    }

}
