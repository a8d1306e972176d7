package im.rivers.backend.call;

/**
 * The state of a {@link Call}.
 */
public enum CallState {
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    DISCONNECTED,
    FAILED,
    /**
     * Set when the token request is refused with code 423.
     */
    FULL
}
