/*
 * Interval kinds with their length in days, which TimeInterval copies into its day count.
 */
package im.rivers.client.taskulu.timeline.interval;

public enum IntervalType {
    WEEK(7),
    TWO_WEEK(14),
    ONE_DAY(1);

    private int days;
    IntervalType(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }
}
