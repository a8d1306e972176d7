/*
 * Builds a WeekInterval or a TwoWeekInterval around the given time; any other type, including
 * ONE_DAY or null, throws IllegalArgumentException.
 */
package im.rivers.client.taskulu.timeline.interval;

public class IntervalFactory {
    public static TimeInterval create(IntervalType type, long time) {
        if (type == IntervalType.WEEK) {
            return new WeekInterval(time);
        } else if (type == IntervalType.TWO_WEEK) {
            return new TwoWeekInterval(time);
        }
        throw new IllegalArgumentException("use correct interval type");
    }
}
