/*
 * Callbacks for invite and removal results, with optional text and error.
 */
package im.rivers.backend.topic;

public interface InviteListener {
	void onInvited(String groupId, String optionalText, String error);

	void onRemoved(String groupId, String optionalText, String error);
}
