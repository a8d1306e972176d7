/*
 * Two-constant enum that separates an editing access level from a view-only one.
 */
package im.rivers.client.taskulu.taskview.information;

public enum AccessMode {
    EDIT,
    VIEW
}
