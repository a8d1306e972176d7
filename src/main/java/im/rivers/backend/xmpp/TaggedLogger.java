/*
 * Fixed-tag logging front end over Log2. The four level methods all write through Log2.debug, so
 * their level is not carried into Log2; logWithException ignores its Level argument and uses
 * Log2.error with the exception.
 */
package im.rivers.backend.xmpp;

import im.rivers.backend.log.Log2;

import java.util.logging.Level;

public class TaggedLogger {

    private String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void logInfo(String s) {
        Log2.debug(tag, s);
    }

    public void logDebug(String s) {
        Log2.debug(tag, s);
    }

    public void logWarning(String s) {
        Log2.debug(tag, s);
    }

    public void logError(String s) {
        Log2.debug(tag, s);
    }

    public void logWithException(Level level, String s, Exception e) {
        Log2.error(tag, s, e);
    }
}
