/*
 * Ways a time range can relate to a TimeInterval, as classified by checkOverlap.
 */
package im.rivers.client.taskulu.timeline.interval;

public enum OverlapType {
    NONE,
    START_TIME_EARLIER,
    DEADLINE_LATER,
    ENCLOSING,
    BOTH_SIDES_ARE_OUTSIDE
}
