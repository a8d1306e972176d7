package im.rivers.client.taskulu.timeline.host;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.taskulu.timeline.TimelineBuilder;

/**
 * TimelinePageFragment casts its parent to this type without a check in setupTimelineList, so that
 * parent must implement it.
 */
public interface TimelineHost {
    /**
     * @return a {@link TimelineBuilder} object to build the list of rows
     * for a time interval.
     */
    TimelineBuilder getItemProvider();

    /**
     * Stores the scroll state of a page.
     *
     * @param settledPagePos the number of the currently settled page
     * @param firstVisibleIdx the index of the first visible item on the list
     * @param offset the amount of offset from the top of the first visible view
     */
    void saveScrollState(int settledPagePos, int firstVisibleIdx, int offset);

    /**
     * Receives the scroll events of the synced page's list.
     *
     * @param recyclerView the RecyclerView that has been scrolled
     * @param dx the number of pixels scrolled horizontally
     * @param dy the number of pixels scrolled vertically
     */
    void onListScrolled(RecyclerView recyclerView, int dx, int dy);

    /**
     * @return {@code int} the offset from the top of the item to restore
     */
    int getScrollOffset();

    /**
     * @return {@code int} the index of the item to restore on the list
     */
    int getScrollPosition();

    /**
     * Populates the flags which are used by the timeline pages to denote visibility
     * of each group of rows.
     *
     * @return {@code boolean[]} one visibility flag per row group.
     */
    boolean[] getSelectedFlags();

    /**
     * Every page passes this to setRecycledViewPool, so the lists of all pages share one pool.
     */
    RecyclerView.RecycledViewPool getRecycledViewPool();
}
