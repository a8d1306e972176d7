/*
 * Prints each record to logcat, then passes it to the next printer if one is set.
 */
package im.rivers.backend.log;

import android.util.Log;

public class LogcatPrinter implements LogPrinter {
    private LogPrinter next;

    public void setNext(LogPrinter next) {
        this.next = next;
    }

    @Override
    public void log(int level, String tag, String msg, Throwable throwable) {
        // A null message becomes empty text; the throwable is not printed here, only forwarded.
        String logcatMsg = msg == null ? "" : msg;
        Log.println(level, tag, logcatMsg);
        if (next != null) {
            next.log(level, tag, logcatMsg, throwable);
        }
    }
}
