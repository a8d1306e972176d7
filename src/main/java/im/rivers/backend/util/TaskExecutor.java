/*
 * A shared executor for work off the UI thread, with helpers that post work to the main looper
 * immediately or after a delay. After shutdown the singleton is cleared, so the next getInstance
 * builds a fresh pool and handler.
 */
package im.rivers.backend.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor
{
	private static TaskExecutor instance;
	private ThreadPoolExecutor pool;
	private MainThreadExecutor mainExecutor;

	public static synchronized TaskExecutor getInstance()
	{
		if (instance == null)
			instance = new TaskExecutor();

		return instance;
	}

	private TaskExecutor()
	{
		createPool();

		mainExecutor = new MainThreadExecutor();
	}

	private void createPool()
	{
		// Keeps 8 core threads, and idle extra threads time out after 30 seconds. The queue has no
		// bound, so once the core threads are busy, tasks wait in the queue.
		pool = new ThreadPoolExecutor(8, 16, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public void runInBackground(final Runnable r)
	{
		// A pool that has fully terminated is replaced before the task is submitted.
		if (pool.isTerminated())
			createPool();

		pool.execute(r);
	}

	public void runOnMainThread(Runnable r)
	{
		// On the main thread the task runs inline right away; otherwise it is posted to the main
		// looper.
		if (isMainThread())
			r.run();
		else
			mainExecutor.execute(r);
	}

	public void executeDelayed(Runnable r, int delayMs)
	{
		mainExecutor.postDelayed(r, delayMs);
	}

	public static boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Shutdown instance and thread pool
	 */
	public void shutdown()
	{
		// shutdownNow interrupts running tasks and drops queued ones; it runs on its own thread so
		// the caller is not blocked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				pool.shutdownNow();
				pool = null;
			}
		}).start();

		mainExecutor = null;
		instance = null;
	}

	private class MainThreadExecutor implements Executor
	{
		private Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(Runnable r)
		{
			handler.post(r);
		}

		public void postDelayed(Runnable r, int delayMs)
		{
			handler.postDelayed(r, delayMs);
		}
	}
}
