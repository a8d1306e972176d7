/*
 * Callback for an operation's outcome: completion, or an error message string.
 */
package im.rivers.backend.topic;

public interface Callback {
	void onComplete();

	void onError(String error);
}
