/*
 * Receives a chat's full message list, either with one newly appended message or as a whole
 * reload.
 */
package im.rivers.backend.chat;

import im.rivers.backend.message.Message2;

import java.util.List;

public interface MessageBatchSink {
    void appendMessage(List<Message2> allMessages, Message2 newMessage);
    void reloadMessages(List<Message2> allMessages, boolean firstPage, boolean fetchFromServer);
}
