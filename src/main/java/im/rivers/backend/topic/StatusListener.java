/*
 * Told when a message's sent state changes, with its author.
 */
package im.rivers.backend.topic;

public interface StatusListener {
	void onStatusChanged(String messageId, String author, boolean isSent);
}
