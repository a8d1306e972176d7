/*
 * Holds one process-wide calendar setup, made of a calendar type and a locale, and hands out
 * calendars, date formatters and the locale text helper built from it. getInstance creates the
 * instance lazily through initDefault. initialize can replace it at any time, and objects already
 * taken from an earlier instance keep that instance's settings.
 */
package im.rivers.backend.calendar;

import im.rivers.backend.calendar.format.CalendarType;
import im.rivers.backend.calendar.format.DateFormatter;
import im.rivers.backend.calendar.persian.PersianCalendar;
import im.rivers.backend.locale.LocaleHelper;

import java.util.Calendar;
import java.util.Locale;

public class CalendarManager {
    private static CalendarManager instance;
    private CalendarType calendarType;
    private Locale locale;
    /**
     * Built once from the constructor locale. The weekend rule and every formatter this manager
     * creates share it.
     */
    private final LocaleHelper textHelper;

    private CalendarManager(Locale locale, CalendarType calendarType) {
        this.locale = locale;
        this.calendarType = calendarType;
        this.textHelper = new LocaleHelper(locale);
    }

    public static CalendarManager getInstance() {
        if (instance == null) {
            initDefault();
        }
        return instance;
    }

    public CalendarType getCalendarType() {
        return calendarType;
    }
    /**
     * Chooses a calendar type and a matching locale as a pair, then installs them through
     * initialize.
     */
    public static void initDefault() {
        Locale locale;
        CalendarType type;
        // Build flavor compared against the flavor that uses the Persian calendar
        if ("standard".equals("partner")) {
            type = CalendarType.PERSIAN;
            locale = new Locale("fa", "IR");
        } else {
            type = CalendarType.GREGORIAN;
            locale = Locale.US;
        }

        initialize(locale, type);
    }

    public static void initialize(Locale locale, CalendarType type) {
        instance = new CalendarManager(locale, type);
    }

    /**
     * Returns a new calendar on each call. Any type other than GREGORIAN yields a PersianCalendar.
     */
    public Calendar createCalendar() {
        if (calendarType == CalendarType.GREGORIAN) {
            return Calendar.getInstance(locale);
        } else {
            return new PersianCalendar(locale);
        }
    }

    public DateFormatter getDateFormatter() {
        return new DateFormatter(textHelper, calendarType);
    }

    public LocaleHelper getTextHelper() {
        return textHelper;
    }

    /**
     * Takes a Calendar day-of-week constant. The rule follows the helper's locale, not the
     * calendar type, so a Persian locale counts only Friday.
     */
    public boolean isWeekend(int dayOfWeek) {
        if (textHelper.isPersian()) {
            return dayOfWeek == Calendar.FRIDAY;
        } else {
            return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
        }
    }
}
