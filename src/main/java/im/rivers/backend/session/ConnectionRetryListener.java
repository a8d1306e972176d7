/*
 * Callback for reconnect requests with two flags; onStarted does nothing by default.
 */
package im.rivers.backend.session;

public interface ConnectionRetryListener {

    void onReconnectRequested(boolean isRetry, boolean autoAuthentication);

    default void onStarted() {}
}
