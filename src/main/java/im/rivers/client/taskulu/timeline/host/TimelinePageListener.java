package im.rivers.client.taskulu.timeline.host;

/**
 * Notifications that are forwarded to the timeline pages.
 */
public interface TimelinePageListener {
  /**
   * Passes a selection change on to the page's list adapter.
   */
  void updateSelection(int parentPosition, int firstRow, int lastRow,
      boolean selected);

  /**
   * Enables or disables echoing of scroll events on the list view to the host.
   *
   * @param enabled whether to enable or not
   */
  void setScrollSync(boolean enabled);

  /**
   * Scrolls to given position with offset.
   *
   * @param pos the item position
   * @param offset the available offset for the above item.
   */
  void scrollToPositionWithOffset(int pos, int offset);
}
