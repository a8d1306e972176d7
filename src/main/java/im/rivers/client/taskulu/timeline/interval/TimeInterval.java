/*
 * Models a calendar span around a moment: its bounds come from the subclass's computeStart and
 * computeEnd, and its length in days comes from its IntervalType. Callers classify how a time
 * range meets the span with checkOverlap, count the shared days with getOverlapDays, or test one
 * whole day with checkDayOverlap. Every calendar comes from CalendarManager, so day and week
 * boundaries follow its settings.
 */
package im.rivers.client.taskulu.timeline.interval;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.util.DateHelper;

import java.util.Calendar;
import java.util.Date;

public abstract class TimeInterval {
    private Calendar start;
    private Calendar end;

    private IntervalType intervalType;
    private int dayCount = 0;

    /**
     * computeStart and computeEnd run inside this constructor, before any subclass field is set,
     * so they may rely only on their argument.
     */
    public TimeInterval(IntervalType type, long millis) {
        Calendar calendar = CalendarManager.getInstance().createCalendar();
        calendar.setTimeInMillis(millis);
        setInterval(type, calendar);
    }

    private void setInterval(IntervalType type, Calendar calendar) {
        this.intervalType = type;
        start = computeStart(calendar);
        end = computeEnd(calendar);
        dayCount = intervalType.getDays();
    }

    /**
     * Returns the fixed length from IntervalType, for example 7 for WEEK. This differs from
     * getDayCount, which the subclasses use for today's position.
     */
    public int getDays() {
        return dayCount;
    }

    /**
     * Intersects the range with the span, and an empty or zero-length intersection gives NONE, for
     * example a range that ends exactly at start. A range sticking out at both ends gives
     * BOTH_SIDES_ARE_OUTSIDE, one sticking out at one end gives START_TIME_EARLIER or
     * DEADLINE_LATER, and a range inside the span, bounds included, gives ENCLOSING.
     */
    public OverlapType checkOverlap(long startMillis, long endMillis) {
        long startTime = Math.max(start.getTimeInMillis(), startMillis);
        long endTime = Math.min(end.getTimeInMillis(), endMillis);
        boolean containing = startTime < endTime;
        if (!containing) {
            return OverlapType.NONE;
        }

        if (startMillis < start.getTimeInMillis() && endMillis > end.getTimeInMillis()) {
            return OverlapType.BOTH_SIDES_ARE_OUTSIDE;
        }

        if (startMillis < start.getTimeInMillis()) {
            return OverlapType.START_TIME_EARLIER;
        }

        if (endMillis > end.getTimeInMillis()) {
            return OverlapType.DEADLINE_LATER;
        }
        return OverlapType.ENCLOSING;
    }

    /**
     * Follows the cases of checkOverlap: 0 for no overlap and dayCount for a range covering the
     * whole span. Otherwise it returns daysBetween over the clipped range plus one, so both end
     * days count; for example, a daysBetween of 2 gives 3.
     */
    public int getOverlapDays(Date startDate, Date endDate) {
        long startTime = Math.max(start.getTimeInMillis(), startDate.getTime());
        long endTime = Math.min(end.getTimeInMillis(), endDate.getTime());
        boolean isContains = startTime < endTime;
        if (!isContains) {
            return 0;
        }

        if (startDate.getTime() < start.getTimeInMillis() && endDate.getTime() > end.getTimeInMillis()) {
            return dayCount;
        }

        if (startDate.getTime() < start.getTimeInMillis()) {
            return (int) DateHelper.daysBetween(start.getTime(), endDate) + 1;
        }

        if (endDate.getTime() > end.getTimeInMillis()) {
            return (int) DateHelper.daysBetween(startDate, end.getTime()) + 1;
        }
        return (int) DateHelper.daysBetween(startDate, endDate) + 1;
    }

    /**
     * Widens millis to its whole day, 00:00:00.000 to 23:59:59.999, and classifies that day; any
     * result other than NONE means the day touches the span.
     */
    public OverlapType checkDayOverlap(long millis) {
        Calendar startCalendar = CalendarManager.getInstance().createCalendar();
        startCalendar.setTimeInMillis(millis);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.clear(Calendar.MINUTE);
        startCalendar.clear(Calendar.SECOND);
        startCalendar.clear(Calendar.MILLISECOND);
        Calendar endCalendar = CalendarManager.getInstance().createCalendar();
        endCalendar.setTimeInMillis(millis);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 999);
        return checkOverlap(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
    }

    public Calendar getStart() {
        return start;
    }

    abstract Calendar computeStart(Calendar calendar);

    public Calendar getEnd() {
        return end;
    }

    abstract Calendar computeEnd(Calendar current);

    /**
     * The subclasses return today's zero-based position in the span, or -1 when today is outside
     * it.
     */
    public abstract int getDayCount();
}
