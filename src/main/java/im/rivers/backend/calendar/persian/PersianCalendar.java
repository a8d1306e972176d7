/*
 * Extends GregorianCalendar with a cached Persian year, zero-based month and day that follow the
 * underlying instant. The overridden set, setTimeInMillis and setTimeZone call updateFields, which
 * reads the Gregorian date and converts it. setPersianDate and addField work the other way: they
 * convert a Persian date back and set the Gregorian fields. Both converters count days from 1
 * January 1600, shifted 79 days to the start of Jalali year 979, and split that count into
 * fixed-length cycles.
 */
package im.rivers.backend.calendar.persian;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class PersianCalendar extends GregorianCalendar {
    /**
     * Gregorian month lengths with a 28-day February; the converters add the leap day themselves.
     */
    private static int[] DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Persian month lengths: six months of 31 days, five of 30, then 29 for the last month.
     */
    private static int[] DAYS_IN_MONTH_LEAP = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    private int year;
    private int month;
    private int day;
    private String separator = "/";

    public PersianCalendar() {
        super(TimeZone.getDefault(), Locale.getDefault());
    }

    public PersianCalendar(Locale locale) {
        super(TimeZone.getDefault(), locale);
    }

    /**
     * For example, 20 March 2024 (year 2024, month 2, day 20) converts to year 1403, month 0, day
     * 1.
     */
    protected void updateFields() {
        DateParts parts = new PersianCalendar.DateParts(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH));
        parts = gregorianToPersian(parts);
        year = parts.year;
        month = parts.month;
        day = parts.day;
    }

    /**
     * The month is zero-based on input, as the converter expects; the converted Gregorian year,
     * month and day are then applied to this calendar.
     */
    public void setPersianDate(int year,int month,int day) {
        this.year = year;
        this.month = month + 1;
        this.day = day;
        PersianCalendar.DateParts dateParts = new PersianCalendar.DateParts(year, this.month - 1, day);
        dateParts = persianToGregorian(dateParts);
        set(dateParts.year, dateParts.month, dateParts.day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public String getMonthName(boolean persian) {
        if (persian) {
            return PersianDateNames.PERSIAN_MONTH_NAMES[month];
        }
        return PersianDateNames.LATIN_MONTH_NAMES[month];
    }


    public int getDay() {
        return day;
    }

    public String getWeekdayName(boolean weekdayName) {
        String[] weekday;
        if (weekdayName) {
            weekday = PersianDateNames.PERSIAN_WEEKDAY_NAMES;
        } else {
            weekday = PersianDateNames.LATIN_WEEKDAY_NAMES;
        }

        // The name arrays run from Saturday, so Saturday is index 0, and Friday, or any unmatched
        // value, falls to index 6.
        switch (get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
                return weekday[0];
            case Calendar.SUNDAY:
                return weekday[1];
            case Calendar.MONDAY:
                return weekday[2];
            case Calendar.TUESDAY:
                return weekday[3];
            case Calendar.WEDNESDAY:
                return weekday[4];
            case Calendar.THURSDAY:
                return weekday[5];
        }
        return weekday[6];
    }

    /**
     * For example, 1402, month 0, day 5 gives 1402/01/05; padding only changes values below 10.
     */
    public String toPersianDateString() {
        return twoDigits(year) + separator
                + twoDigits(getMonth() + 1) + separator
                + twoDigits(day);
    }

    private String twoDigits(int num) {
        String result = num < 10 ? "0" + num : String.valueOf(num);
        return result;
    }

    /**
     * Year and month arithmetic is done on the Persian date. Other fields use Gregorian add, then
     * refresh the cached fields.
     */
    public void addField(int field, int amount) {
        if (amount == 0) {
            return;   // Do nothing!
        }

        if (field < 0 || field >= ZONE_OFFSET) {
            throw new IllegalArgumentException();
        }

        if (field == YEAR) {
            setPersianDate(year + amount, getMonth(), day);
        } else if (field == MONTH) {
            // Months are merged into one count and split back: 1402, month 11, plus 1 gives 16836,
            // which is year 1403, month 0. The day carries over unchanged.
            int totalMonths = year * 12 + getMonth() + amount;
            setPersianDate(totalMonths / 12, totalMonths % 12, day);
        } else {
            add(field, amount);
            updateFields();
        }
    }

    @Override
    public String toString() {
        String representation = super.toString();
        // Drops the closing bracket of the superclass text so the Persian date can be appended
        // inside it.
        representation = representation.substring(0, representation.length() - 1);
        representation += ",PersianDate=" + toPersianDateString() + "]";
        return representation;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Each mutator override refreshes the cached Persian fields after the superclass changes the
     * instant.
     */
    @Override
    public void set(int field, int value) {
        super.set(field, value);
        updateFields();
    }
    
    @Override
    public void setTimeInMillis(long millis) {
        super.setTimeInMillis(millis);
        updateFields();
    }
    
    @Override
    public void setTimeZone(TimeZone value) {
        super.setTimeZone(value);
        updateFields();
    }

    /**
     * Convert a Gregorian Date to Jalali.
     *
     * @param gregorian The given Gregorian Date
     * @return The equivalent Jalali date
     */
    private static DateParts gregorianToPersian(DateParts gregorian) {

        if (gregorian.getMonth() > 11 || gregorian.getMonth() < -11) {
            throw new IllegalArgumentException();
        }

        // Shifts to years since 1600 and a zero-based day; this changes the caller's DateParts.
        gregorian.setYear(gregorian.getYear() - 1600);
        gregorian.setDay(gregorian.getDay() - 1);

        // Counts days in whole years since 1600. The +3, +99 and +399 offsets count only leap
        // years before the current one, so offset 424 (year 2024) gives 154760+106-5+2 = 154863.
        int g_day_no =
                365 * gregorian.getYear() +
                        (int) Math.floor((gregorian.getYear() + 3) / 4) -
                        (int) Math.floor((gregorian.getYear() + 99) / 100) +
                        (int) Math.floor((gregorian.getYear() + 399) / 400);

        // Count the days
        for (int i = 0; i < gregorian.getMonth(); i++) {
            g_day_no += DAYS_IN_MONTH[i];
        }

        if (gregorian.getMonth() > 1
                && ((gregorian.getYear() % 4 == 0
                && gregorian.getYear() % 100 != 0)
                || (gregorian.getYear() % 400 == 0))) {
            g_day_no++;
        }

        // Moves day 0 to the start of Jalali year 979, which is 79 days after 1 January 1600.
        g_day_no += gregorian.getDay() - 79;

        // 12053 is 33*365+8 days, one 33-year cycle; for 20 March 2024 the count 154863 holds 12
        // cycles with 10227 days left.
        int j_np = (int) Math.floor(g_day_no / 12053);

        g_day_no = g_day_no % 12053;

        // Each 1461-day block is four years. 10227 is exactly seven blocks, giving 979+396+28 =
        // 1403 with 0 days remaining.
        int jalaliYear = 979 + 33 * j_np + 4 * (g_day_no / 1461);

        g_day_no %= 1461;

        // The first year of each block has 366 days; past it, the leap day is dropped and 365-day
        // years are counted.
        if (g_day_no >= 366) {
            jalaliYear += (int) Math.floor((g_day_no - 1) / 365);
            g_day_no = (g_day_no - 1) % 365;
        }

        int i;
        for (i = 0; i < 11 && g_day_no >= DAYS_IN_MONTH_LEAP[i]; i++) {
            g_day_no -= DAYS_IN_MONTH_LEAP[i];
        }

        int jalaliMonth = i;
        int jalaliDay = g_day_no + 1;

        return new DateParts(jalaliYear, jalaliMonth, jalaliDay);
    }

    /**
     * A mutable holder for year, zero-based month and day. Both converters change their argument,
     * so callers pass fresh instances.
     */
    static class DateParts {

        private int year;
        private int month;
        private int day;

        DateParts(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear()
        {
            return year;
        }

        public void setYear(int year)
        {
            this.year = year;
        }

        public int getMonth()
        {
            return month;
        }

        public void setDay(int day)
        {
            this.day = day;
        }

        public int getDay()
        {
            return day;
        }

        @Override
        public String toString()
        {
            return this.getYear() + "/" + this.getMonth() + "/" + this.getDay();
        }
    }

    /**
     * Convert a Jalali Date to Gregorian.
     *
     * @param jalali The given jalali Date
     * @return The equivalent gregorian date
     */
    private static DateParts persianToGregorian(DateParts jalali) {

        if (jalali.getMonth() > 11 || jalali.getMonth() < -11) {
            throw new IllegalArgumentException();
        }
        jalali.setYear(jalali.getYear() - 979);

        jalali.setDay(jalali.getDay() - 1);

        // Adds 365 days per year, 8 leap days per full 33-year cycle, and (r+3)/4 leap days for
        // the r years into the current cycle.
        int j_day_no = 365 * jalali.getYear() + (jalali.getYear() / 33) * 8 + ((int) Math.floor(((jalali.getYear() % 33) + 3) / 4));
        for (int i = 0; i < jalali.getMonth(); i++) {
            j_day_no += DAYS_IN_MONTH_LEAP[i];
        }

        j_day_no += jalali.getDay();

        int g_day_no = j_day_no + 79;

        int gYear = 1600 + 400 * (g_day_no / 146097);

        g_day_no = g_day_no % 146097;

        boolean leap = true;
        // The first century of a 400-year cycle has 36525 days and later ones 36524. One day is
        // removed to align the count. If what remains falls in a century's first year, as in 1700,
        // that year is common and leap is cleared.
        if (g_day_no >= 36525) {
            g_day_no--;

            gYear += 100 * (g_day_no / 36524);

            g_day_no = g_day_no % 36524;

            if (g_day_no >= 365) {
                g_day_no++;
            } else {
                leap = false;
            }
        }

        gYear += 4 * (g_day_no / 1461);

        g_day_no %= 1461;

        if (g_day_no >= 366) {
            leap = false;

            g_day_no--;
            gYear += g_day_no / 365;
            g_day_no %= 365;
        }

        int i = 0;
        // February gets its 29th day only while leap is still set.
        for (; g_day_no >= DAYS_IN_MONTH[i] + (i == 1 && leap ? 1 : 0); i++) {
            g_day_no -= DAYS_IN_MONTH[i] + (i == 1 && leap ? 1 : 0);
        }

        int gMonth = i;
        int gDay = g_day_no + 1;

        return new DateParts(gYear, gMonth, gDay);
    }

}
