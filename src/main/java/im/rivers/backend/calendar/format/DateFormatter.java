/*
 * Turns a Calendar into display strings for the configured calendar type. Each public method
 * either picks a pattern itself or delegates to a private helper. Persian branches cast the
 * argument to PersianCalendar and build text from its year, zero-based month and day. Gregorian
 * branches build a new SimpleDateFormat in the helper's locale on every call. Persian output and
 * both time formats pass through localizeDigits; Gregorian date patterns do not.
 */
package im.rivers.backend.calendar.format;

import android.text.format.DateUtils;

import im.rivers.backend.calendar.persian.PersianCalendar;
import im.rivers.backend.locale.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateFormatter {
    private LocaleHelper textHelper;
    private CalendarType calendarType;

    /**
     * The type must match the calendars passed in. With PERSIAN, any argument that is not a
     * PersianCalendar fails the cast with ClassCastException.
     */
    public DateFormatter(LocaleHelper textHelper, CalendarType type) {
        this.textHelper = textHelper;
        this.calendarType = type;
    }

    public String formatMonthYear(Calendar calendar) {
        return formatMonthYearText(calendar);
    }

    /**
     * Today shows only the 12-hour time, and so does any moment whose time plus one day falls
     * today. For example, yesterday at 21:30 gives 09:30 plus the locale's AM/PM marker. Other
     * dates get the full date and time.
     */
    public String formatSmartDate(Calendar calendar) {
        if (DateUtils.isToday(calendar.getTimeInMillis())) {
            return formatTime12(calendar);
        }

        if (DateUtils.isToday(calendar.getTimeInMillis() + DateUtils.DAY_IN_MILLIS)) {
            return formatTime12(calendar);
        }

        return formatDateTime(calendar);
    }

    public String formatDate(Calendar calendar) {
        return formatDateMedium(calendar);
    }

    /**
     * Today gives the 24-hour time, such as 14:05; any other day gives the medium date.
     */
    public String formatRelativeDay(Calendar calendar) {
        if (DateUtils.isToday(calendar.getTimeInMillis())) {
            return formatTime24(calendar);
        }
        return formatDateMedium(calendar);
    }

    public String formatDayMonth(Calendar calendar) {
        return formatDayShortMonth(calendar);
    }

    public String formatShortDate(Calendar calendar) {
        if (calendarType == CalendarType.PERSIAN) {
            PersianCalendar pc = (PersianCalendar) calendar;
            // The year is cut to two digits and the zero-based month is shifted by one, so 1402,
            // month 6, day 5 becomes 02/07/05 before digit localization.
            return textHelper.localizeDigits(String.format(textHelper.getLocale(),
                    "%02d/%02d/%02d",
                    pc.getYear() % 100,
                    pc.getMonth() + 1,
                    pc.getDay()));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", textHelper.getLocale());
            return sdf.format(calendar.getTime());
        }
    }

    public String formatLongDate(Calendar calendar) {
        if (calendarType == CalendarType.PERSIAN) {
            // The Persian long date reuses the medium form, which already spells out the month
            // name.
            return formatDateMedium(calendar);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", textHelper.getLocale());
            return sdf.format(calendar.getTime());
        }
    }

    public String formatDayFullMonth(Calendar calendar) {
        if (calendarType == CalendarType.PERSIAN) {
            PersianCalendar pc = (PersianCalendar) calendar;
            return textHelper.localizeDigits(String.format(textHelper.getLocale(),
                    "%02d %s",
                    pc.getDay(),
                    pc.getMonthName(textHelper.isPersian())));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM", textHelper.getLocale());
            return sdf.format(calendar.getTime());
        }
    }

    public String formatDayOfMonth(Calendar calendar) {
        int day;
        if (calendarType == CalendarType.PERSIAN) {
            PersianCalendar pc = (PersianCalendar) calendar;
            day = pc.getDay();
        } else {
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // Zero-pads to two digits, so day 7 becomes 07.
        return textHelper.localizeDigits(String.format(textHelper.getLocale(), "%02d", day));
    }

    public String formatWeekday(Calendar calendar) {
        if (calendarType == CalendarType.PERSIAN) {
            PersianCalendar pc = (PersianCalendar) calendar;
            return pc.getWeekdayName(textHelper.isPersian());
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", textHelper.getLocale());
            return sdf.format(calendar.getTime());
        }
    }

    /**
     * The Persian branch returns the same full name as formatWeekday.
     */
    public String formatWeekdayShort(Calendar calendar) {
        if (calendarType == CalendarType.PERSIAN) {
            PersianCalendar pc = (PersianCalendar) calendar;
            return pc.getWeekdayName(textHelper.isPersian());
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE", textHelper.getLocale());
            return sdf.format(calendar.getTime());
        }
    }

    public String formatTime24(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", textHelper.getLocale());
        String time = sdf.format(calendar.getTime());
        return textHelper.localizeDigits(time);
    }

    public String formatDateTime(Calendar calendar) {
        if (calendarType == CalendarType.PERSIAN) {
            PersianCalendar pc = (PersianCalendar) calendar;
            // The 12-hour time follows a four-digit year, so 1402, month 0, day 1 at 14:05 gives
            // 1402/01/01, then 02:05 with the locale's AM/PM marker.
            return textHelper.localizeDigits(String.format(textHelper.getLocale(),
                    "%04d/%02d/%02d, %s",
                    pc.getYear(),
                    pc.getMonth() + 1,
                    pc.getDay(),
                    formatTime12(calendar)));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy, hh:mm a", textHelper.getLocale());
            return sdf.format(calendar.getTime());
        }
    }

    /**
     * Shared by formatDate, formatRelativeDay and formatLongDate. The Persian form is a two-digit
     * day, the full month name and a four-digit year.
     */
    private String formatDateMedium(Calendar calendar) {
        if (calendarType == CalendarType.PERSIAN) {
            PersianCalendar pc = (PersianCalendar) calendar;
            return textHelper.localizeDigits(String.format(textHelper.getLocale(),
                    "%02d %s %04d",
                    pc.getDay(),
                    pc.getMonthName(textHelper.isPersian()),
                    pc.getYear()));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", textHelper.getLocale());
            return sdf.format(calendar.getTime());
        }
    }

    private String formatMonthYearText(Calendar calendar) {
        if (calendarType == CalendarType.PERSIAN) {
            PersianCalendar pc = (PersianCalendar) calendar;
            return textHelper.localizeDigits(String.format(textHelper.getLocale(),
                    "%s %04d",
                    pc.getMonthName(textHelper.isPersian()),
                    pc.getYear()));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", textHelper.getLocale());
            return sdf.format(calendar.getTime());
        }
    }

    /**
     * The Persian branch delegates to the full-month form.
     */
    private String formatDayShortMonth(Calendar calendar) {
        if (calendarType == CalendarType.PERSIAN) {
            return formatDayFullMonth(calendar);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", textHelper.getLocale());
            return sdf.format(calendar.getTime());
        }
    }

    /**
     * The hh field runs from 01 to 12, so 14:05 becomes 02:05 followed by the locale's AM/PM
     * marker. Both formatSmartDate and the Persian date-time use it.
     */
    private String formatTime12(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", textHelper.getLocale());
        String time = sdf.format(calendar.getTime());
        return textHelper.localizeDigits(time);
    }


}
