/*
 * Contract with one no-argument refresh hook for callers to invoke.
 */
package im.rivers.backend.notify;

public interface Refreshable {
    void refresh();
}
