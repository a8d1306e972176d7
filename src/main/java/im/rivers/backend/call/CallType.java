/*
 * Kinds of call: one-to-one between two users, or within a topic.
 */
package im.rivers.backend.call;

public enum CallType {
    P2P,
    TOPIC
}
