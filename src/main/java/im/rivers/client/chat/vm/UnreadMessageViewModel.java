/*
 * Shows the unread-messages marker in the chat by exposing the message's preview string as its
 * text; it has no setup or teardown work.
 */
package im.rivers.client.chat.vm;

import im.rivers.backend.message.Message2;
import im.rivers.client.chat.MessageViewModel;

public class UnreadMessageViewModel extends MessageViewModel {
    public UnreadMessageViewModel(Message2 message) {
        super(message);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void clean() {

    }

    public String getText() {
        return getItem().getPreview();
    }
}
