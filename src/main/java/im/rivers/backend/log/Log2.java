/*
 * Static front for logging that routes every call to the one LogPrinter set with setSink(),
 * dropping records while none is set. The level helpers only fix the Android log level and pass a
 * null throwable when none is given.
 */
package im.rivers.backend.log;

import android.util.Log;

public class Log2 {
    /**
     * log() reads this once into a local, so the null check and the call use the same printer even
     * if setSink() runs meanwhile.
     */
    private static LogPrinter sink;

    public static void setSink(LogPrinter logPrinter) {
        sink = logPrinter;
    }

    // 1. log-level must be set to Log.XXX as we desire.
    // log type은 여기서만 설정한다.

    public static void log(int level, String tag, String msg, Throwable exception) {
        LogPrinter sink = Log2.sink;
        if (sink != null) {
            sink.log(level, tag, msg, exception);
        }
    }

    public static void debug(String tag, String msg, Throwable exception) {
        log(Log.DEBUG, tag, msg, exception);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable exception) {
        log(Log.INFO, tag, msg, exception);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable exception) {
        log(Log.WARN, tag, msg, exception);
    }

    public static void error(String tag, String msg, Throwable exception) {
        log(Log.ERROR, tag, msg, exception);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }
}
