package im.rivers.backend.chat;

import im.rivers.backend.entity.Message;

import java.util.List;

/**
 * Takes the full message list plus either one new message or a reloaded page.
 */
public interface MessageBatchSink {
    void appendMessage(List<Message> allMessages, Message newMessage);
    void reloadMessages(List<Message> allMessages, boolean firstPage, boolean fetchFromServer);
}
