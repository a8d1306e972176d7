package im.rivers.client.taskulu.timeline;

/**
 * Raised when rows are removed or added.
 *
 */
public interface OnRowsToggledListener {
    /**
     * @param viewGroupIndex
     *          The adapter position of the row that was toggled.
     * @param startIndex
     *          The starting index of the rows expanded or collapsed.
     * @param endIndex
     *          The ending index of the rows expanded or collapsed.
     * @param isExpanding
     *          Whether the rows were collapsed by this toggle.
     */
    void onRowsToggled(int viewGroupIndex, int startIndex, int endIndex, boolean isExpanding);
}
