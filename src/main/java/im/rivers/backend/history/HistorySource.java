/*
 * Contract for paging a conversation's history in three streams and finding a loaded message by
 * id.
 */
package im.rivers.backend.history;

import im.rivers.backend.chat.MessageListObserver;
import im.rivers.backend.message.Message2;

public interface HistorySource {

	void loadOlder();

	void loadLinks();

	void loadNewer();

	void setListener(MessageListObserver listener);

	Message2 getById(String id);

}
