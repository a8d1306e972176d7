package im.rivers.client.selection;

/**
 * An item a selection list can hold (TaskListFragment keeps the task members under this type).
 */
public interface SelectableItem {

    /** Drops the listeners the item registered. */
    void clean();
}
