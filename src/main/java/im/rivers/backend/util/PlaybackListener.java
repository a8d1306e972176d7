/*
 * Callbacks for playback start, progress, pause, resume and completion.
 */
package im.rivers.backend.util;

public interface PlaybackListener
{
	void onStarted();
	void onProgress(int position);
	void onCompleted(int duration);
	void onPaused();
	void onResumed();
}
