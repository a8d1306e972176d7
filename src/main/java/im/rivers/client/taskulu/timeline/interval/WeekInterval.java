/*
 * Builds a seven-day span from midnight on the first day of the week containing the given time to
 * 23:59:59.999 on its seventh day. getDayCount gives today's position within that week.
 */
package im.rivers.client.taskulu.timeline.interval;

import im.rivers.backend.calendar.CalendarManager;

import java.util.Calendar;

public class WeekInterval extends TimeInterval {

    public WeekInterval(long time) {
        super(IntervalType.WEEK, time);
    }

    @Override
    Calendar computeStart(Calendar calendar) {
        Calendar startCalendar = CalendarManager.getInstance().createCalendar();
        startCalendar.setTimeInMillis(calendar.getTimeInMillis());
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.clear(Calendar.MINUTE);
        startCalendar.clear(Calendar.SECOND);
        startCalendar.clear(Calendar.MILLISECOND);
        startCalendar.set(Calendar.DAY_OF_WEEK, startCalendar.getFirstDayOfWeek());
        return startCalendar;
    }

    @Override
    Calendar computeEnd(Calendar calendar) {
        Calendar endCalendar = CalendarManager.getInstance().createCalendar();
        endCalendar.setTimeInMillis(calendar.getTimeInMillis());
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 999);
        endCalendar.set(Calendar.DAY_OF_WEEK, endCalendar.getFirstDayOfWeek());
        // Six days after the first day is the seventh and last day of the week.
        endCalendar.add(Calendar.DAY_OF_YEAR,6);
        return endCalendar;
    }

    @Override
    public int getDayCount() {
        Calendar current = CalendarManager.getInstance().createCalendar();
        int index = -1;
        if (checkDayOverlap(current.getTimeInMillis()) != OverlapType.NONE) {
            // Adding 7 before the modulo keeps the result in 0 to 6 when today's DAY_OF_WEEK is
            // below the first day. For example, Sunday (1) with Monday (2) as the first day gives
            // (1 - 2 + 7) % 7 = 6.
            index = (current.get(Calendar.DAY_OF_WEEK) - current.getFirstDayOfWeek() + 7) % 7;
        }
        return index;
    }
}
