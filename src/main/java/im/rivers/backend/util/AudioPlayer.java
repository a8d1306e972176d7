/*
 * A single shared player for audio files, one at a time. load releases whatever was playing and
 * records the new id, source and listener. play builds a fresh MediaPlayer, prepares it
 * synchronously and starts a countdown timer that reports the position to the listener every 100
 * ms. When that timer runs out, release frees the player and reports the length in seconds through
 * onCompleted. pause and resume stop and restart the timer, so progress callbacks arrive only
 * while audio is running.
 */
package im.rivers.backend.util;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;

import im.rivers.backend.log.Log2;

import java.io.IOException;

public class AudioPlayer
{
	private static final String TAG = "c";
	private static AudioPlayer instance;

	private MediaPlayer player;
	private CountDownTimer progressTimer;

	private PlaybackListener listener;

	private String currentId;
	private String currentSource;

	public static AudioPlayer getInstance()
	{
		// Double-checked creation, so the lock is taken only while no instance exists yet.
		if (instance == null)
		{
			synchronized (AudioPlayer.class)
			{
				if (instance == null)
				{
					instance = new AudioPlayer();
				}
			}
		}

		return instance;
	}

	private AudioPlayer()
	{
	}

	public void load(String id, String source, PlaybackListener listener)
	{
		// reset goes through release, so the previous listener still gets onCompleted before it is
		// replaced.
		reset();

		this.currentId = id;
		this.currentSource = source;
		this.listener = listener;
	}

	public void play()
	{
		if (!TextUtils.isEmpty(currentSource))
		{
			try
			{
				cancelProgressTimer();

				if (player != null)
				{
					player.release();
				}

				player = new MediaPlayer();
				// The stored source is resolved to a local path, and prepare blocks until the file
				// is ready.
				player.setDataSource(FileUtils.getRiverFilePath(currentSource));
				player.prepare();
				startProgressTimer();
				player.start();

				if (listener != null)
				{
					listener.onStarted();
				}
			}
			catch (IOException e)
			{
				// The player was already assigned before setDataSource could throw, so it is
				// released here and dropped.
				player.release();
				player = null;

				Log2.error(TAG, "startPlaying failed " + e.getMessage());
			}
		}
	}

	private void startProgressTimer()
	{
		// The timer covers only the time left: for a 10000 ms clip resumed at 4000 ms it runs 6000
		// ms.
		progressTimer = new CountDownTimer(player.getDuration() - player.getCurrentPosition(), 100)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				if (listener != null)
					listener.onProgress(player.getCurrentPosition());
			}

			@Override
			public void onFinish()
			{
				release();
			}
		}
		.start();
	}

	public void pause()
	{
		// Pauses only when the loaded id is actually playing, and cancels the timer so no progress
		// is reported while paused.
		if (currentId != null && isPlaying(currentId))
		{
			cancelProgressTimer();

			player.pause();

			if (listener != null)
			{
				listener.onPaused();
			}
		}
	}

	public void resume()
	{
		// A position of 0 means nothing was played yet, so resume does nothing then.
		if (player != null && player.getCurrentPosition() > 0)
		{
			player.seekTo(player.getCurrentPosition());
			player.start();
			startProgressTimer();

			if (listener != null)
			{
				listener.onResumed();
			}
		}
	}

	public boolean isPlaying(String id)
	{
		if (id.equals(currentId))
		{
			if (player != null && player.isPlaying())
			{
				return true;
			}
		}

		return false;
	}

	public int getPosition(String id)
	{
		if (id.equals(currentId))
		{
			if (player != null)
			{
				return player.getCurrentPosition();
			}
		}

		return 0;
	}

	private void cancelProgressTimer()
	{
		if (progressTimer != null)
		{
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	public void release()
	{
		cancelProgressTimer();

		int duration = 0;

		if (player != null)
		{
			duration = player.getDuration();

			player.release();
			player = null;
		}

		if (listener != null)
		{
			// The length goes from ms to whole seconds, e.g. 65400 becomes 65; 0 is reported when
			// no player existed.
			listener.onCompleted(duration != 0 ? duration / 1000 : duration);
		}
	}

	private void reset()
	{
		release();

		currentId = null;
		currentSource = null;
		listener = null;
	}
}
