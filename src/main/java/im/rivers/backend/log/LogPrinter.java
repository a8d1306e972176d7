/*
 * Contract for one stage of a log chain, receiving level, tag, message and an optional throwable.
 */
package im.rivers.backend.log;

public interface LogPrinter {
    void log(int level, String tag, String msg, Throwable exception);
}
