/*
 * Builds a fourteen-day span from midnight on the first day of the week containing the given time
 * to 23:59:59.999 thirteen days later. getDayCount gives today's offset from that start.
 */
package im.rivers.client.taskulu.timeline.interval;

import im.rivers.backend.calendar.CalendarManager;

import java.util.Calendar;

public class TwoWeekInterval extends TimeInterval {

    public TwoWeekInterval(long time) {
        super(IntervalType.TWO_WEEK, time);
    }

    @Override
    Calendar computeStart(Calendar calendar) {
        Calendar startCalendar =  CalendarManager.getInstance().createCalendar();
        startCalendar.setTimeInMillis(calendar.getTimeInMillis());
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.clear(Calendar.MINUTE);
        startCalendar.clear(Calendar.SECOND);
        startCalendar.clear(Calendar.MILLISECOND);
        // Moves to the first day of the current week as the calendar defines it, so any time
        // within a week gives the same start.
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
        // Adding 13 days to the first day gives the last of 14 days; with Monday as the first day,
        // the span ends on the second Sunday.
        endCalendar.add(Calendar.DAY_OF_YEAR,13);
        return endCalendar;
    }

    @Override
    public int getDayCount() {
        Calendar current = CalendarManager.getInstance().createCalendar();
        int index = -1;
        if (checkDayOverlap(current.getTimeInMillis()) != OverlapType.NONE) {
            Calendar startCalendar = getStart();
            int currentDay = current.get(Calendar.DAY_OF_YEAR);
            int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);
            // The difference of day-of-year values is the offset. A negative difference means the
            // span began in the previous year, so that year's length is added; for example, a
            // start on day 364 of a 365-day year and today on day 2 gives 2 - 364 + 365 = 3.
            index = currentDay - startDay;
            if (index < 0) {
                index += startCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
        }
        return index;
    }
}
