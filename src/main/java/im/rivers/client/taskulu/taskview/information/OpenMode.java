/*
 * Two-constant enum that separates a create mode from a view mode.
 */
package im.rivers.client.taskulu.taskview.information;

public enum OpenMode {
    CREATE,
    VIEW
}
