/*
 * Message change callbacks for flags and status; both default to no-ops.
 */
package im.rivers.backend.message;

public interface MessageChangeListener {
    default void onFlagChanged(){}
    default void onStatusChanged(){}
}
