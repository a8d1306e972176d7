/*
 * Receives selection-mode events for chat messages, with the message and its adapter position. The
 * status-change callback does nothing unless overridden.
 */
package im.rivers.client.chat;

import android.util.SparseBooleanArray;

import im.rivers.backend.message.Message2;

public interface MessageSelectListener {
    void onMessageSelected(Message2 item, int position);
    void onMessageUnSelected(Message2 item, int position);
    void onMessageUnSelectAll(SparseBooleanArray items);
    default void onMessageSelectionStartedStatusChanged(boolean inProgress){}

    void onRepliedTapped(int position);
}
