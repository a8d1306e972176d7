/*
 * Read progress of an incoming message; outgoing messages hold null instead.
 */
package im.rivers.backend.message;

public enum ReadState {
    UNREAD,
    READ,
    READ_ACKNOWLEDGED,
    UNREAD_BACKGROUND
}
