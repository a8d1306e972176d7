/*
 * Receives the tapped message when a tap does not toggle selection.
 */
package im.rivers.client.chat;

import im.rivers.backend.message.Message2;

public interface ChatItemClickListener {

    void onChatItemClick(Message2 item);

}
