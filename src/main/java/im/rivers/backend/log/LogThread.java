/*
 * Dedicated thread with its own Looper that runs posted Runnables one at a time, in the order they
 * were posted.
 */
package im.rivers.backend.log;

import android.os.Handler;
import android.os.Looper;

public class LogThread extends Thread {
    public volatile Handler handler = null;
    private final Object lock = new Object();

    public LogThread(String name) {
        setName(name);
        start();
    }

    public void post(Runnable r) {
        postDelayed(r, 0);
    }

    /**
     * Blocks the caller until run() has created the handler and notified the lock; the second null
     * check under the lock avoids waiting for a notify that has already happened.
     */
    public void postDelayed(Runnable r, long millis) {
        // 확실히 handler가 준비되도록 한다.
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    try {
                        lock.wait();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (handler != null) {
            if (millis <= 0) {
                handler.post(r);
            } else {
                handler.postDelayed(r, millis);
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (lock) {
            handler = new Handler();
            lock.notify();
        }
        Looper.loop();
    }
}
