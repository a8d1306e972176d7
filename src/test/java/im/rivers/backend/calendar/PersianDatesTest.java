/*
 * Builds each PersianCalendar from a Gregorian date at noon UTC and checks it against known
 * Persian dates, including leap days in both calendars and the days around the Persian new year.
 * It then sets Persian dates and reads Gregorian fields back. It also checks Persian and English
 * month and weekday names, and the short, long and weekday formats DateFormatter gives for both
 * calendar types.
 */
package im.rivers.backend.calendar;

import static org.junit.Assert.assertEquals;

import im.rivers.backend.calendar.format.CalendarType;
import im.rivers.backend.calendar.format.DateFormatter;
import im.rivers.backend.calendar.persian.PersianCalendar;
import im.rivers.backend.locale.LocaleHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Persian calendar conversion both ways, across Persian and Gregorian leap years, its month and
 * weekday names, and date formatting in both calendars.
 */
@RunWith(RobolectricTestRunner.class)
public class PersianDatesTest {

    /**
     * Clearing the time first and fixing UTC at noon keeps the date from moving by a day with the
     * host's time zone; the month is zero-based as in Calendar.
     */
    private static PersianCalendar persian(int year, int month, int day) {
        PersianCalendar pc = new PersianCalendar(Locale.US);
        pc.setTimeZone(TimeZone.getTimeZone("UTC"));
        pc.setTimeInMillis(0);
        pc.set(year, month, day, 12, 0, 0);
        return pc;
    }

    private static String ymd(PersianCalendar pc) {
        // getMonth() is zero-based, so one is added to print months 1 to 12.
        return pc.getYear() + "/" + (pc.getMonth() + 1) + "/" + pc.getDay();
    }

    @Test
    public void gregorianToPersian() {
        // The Persian year begins on March 21 in 2023 but on March 20 in 2024, so both dates map
        // to 1/1.
        assertEquals("1402/1/1", ymd(persian(2023, Calendar.MARCH, 21)));
        assertEquals("1403/1/1", ymd(persian(2024, Calendar.MARCH, 20)));
        // Gregorian leap day, and the 30th of Esfand that only a Persian leap year (1403) has
        assertEquals("1402/12/10", ymd(persian(2024, Calendar.FEBRUARY, 29)));
        assertEquals("1403/12/30", ymd(persian(2025, Calendar.MARCH, 20)));
        assertEquals("1404/1/1", ymd(persian(2025, Calendar.MARCH, 21)));
        assertEquals("1402/10/11", ymd(persian(2024, Calendar.JANUARY, 1)));
    }

    @Test
    public void persianToGregorian() {
        PersianCalendar pc = persian(2000, Calendar.JANUARY, 1);
        // The month is zero-based here too, so 11 is the twelfth month. Day 30 exists only because
        // 1403 is a leap year, and it maps back to 2025-03-20 as in gregorianToPersian.
        pc.setPersianDate(1403, 11, 30);
        assertEquals(2025, pc.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, pc.get(Calendar.MONTH));
        assertEquals(20, pc.get(Calendar.DAY_OF_MONTH));

        pc.setPersianDate(1402, 11, 10);
        // Comparing day-of-year with a GregorianCalendar for February 29 checks the leap day
        // itself; 10 Esfand 1402 must land on it.
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).get(Calendar.DAY_OF_YEAR), pc.get(Calendar.DAY_OF_YEAR));
        assertEquals(2024, pc.get(Calendar.YEAR));
    }

    @Test
    public void namesAndFormatsInBothCalendars() {
        PersianCalendar nowruz = persian(2024, Calendar.MARCH, 20); // a Wednesday
        assertEquals("فروردین", nowruz.getMonthName(true));
        assertEquals("Farvardin", nowruz.getMonthName(false));
        assertEquals("چهارشنبه", nowruz.getWeekdayName(true));
        assertEquals("Wednesday", nowruz.getWeekdayName(false));
        // Two days after the Wednesday above, so Friday.
        assertEquals("جمعه", persian(2024, Calendar.MARCH, 22).getWeekdayName(true));
        // The day before the new year still lies in the last month.
        assertEquals("اسفند", persian(2024, Calendar.MARCH, 19).getMonthName(true));

        DateFormatter persianFormat = new DateFormatter(new LocaleHelper(Locale.US), CalendarType.PERSIAN);
        // The Persian short form is two-digit year/month/day, so 1403/1/1 becomes 03/01/01, while
        // the Gregorian one below is day/month/year.
        assertEquals("03/01/01", persianFormat.formatShortDate(nowruz));
        assertEquals("01 Farvardin 1403", persianFormat.formatDate(nowruz));
        assertEquals("Wednesday", persianFormat.formatWeekday(nowruz));

        Calendar gregorian = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        // set() keeps the current milliseconds, which day-level formats ignore.
        gregorian.set(2024, Calendar.MARCH, 20, 12, 0, 0);
        DateFormatter gregorianFormat = new DateFormatter(new LocaleHelper(Locale.US), CalendarType.GREGORIAN);
        assertEquals("Wednesday", gregorianFormat.formatWeekday(gregorian));
        assertEquals("20/03/24", gregorianFormat.formatShortDate(gregorian));
        assertEquals("20 Mar 2024", gregorianFormat.formatDate(gregorian));
    }
}
