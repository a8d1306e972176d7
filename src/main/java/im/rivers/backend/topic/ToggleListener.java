/*
 * Callback that reports the new state after a toggle.
 */
package im.rivers.backend.topic;

public interface ToggleListener {
	void onToggled(boolean status);
}
