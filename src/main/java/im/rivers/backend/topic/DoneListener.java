/*
 * Single callback that signals a piece of work has finished.
 */
package im.rivers.backend.topic;

public interface DoneListener {
	void onDone();
}
