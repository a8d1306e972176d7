// Stand-in for PersianCalendar of the PersianMaterialDateTimePicker library (not served by Maven
// Central): a GregorianCalendar that also reads and sets its date in the Persian (Solar Hijri)
// calendar, by the 33-year arithmetic rule. Persian months count from 0 (Farvardin) to 11 (Esfand).
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {
    private static final int[] DAYS_BEFORE_GREGORIAN_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return toPersian()[0];
    }

    public int getPersianMonth() {
        return toPersian()[1];
    }

    public int getPersianDay() {
        return toPersian()[2];
    }

    /** Moves to the given Persian date, keeping the time of day. */
    public void setPersianDate(int year, int month, int day) {
        int[] g = toGregorian(year, month, day);
        set(g[0], g[1], g[2]);
    }

    public static int getDaysInMonth(int year, int month) {
        if (month < 6) {
            return 31;
        }
        if (month < 11) {
            return 30;
        }
        return isPersianLeapYear(year) ? 30 : 29;
    }

    /** A leap year has a 30th of Esfand: that day does not fall into the next year. */
    public static boolean isPersianLeapYear(int year) {
        int[] g = toGregorian(year, 11, 30);
        return toPersian(g[0], g[1], g[2])[0] == year;
    }

    private int[] toPersian() {
        return toPersian(get(YEAR), get(MONTH), get(DAY_OF_MONTH));
    }

    /** Gregorian year, 0-based month and day to Persian {year, 0-based month, day}. */
    static int[] toPersian(int gy, int gm, int gd) {
        int gy2 = gm > 1 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + DAYS_BEFORE_GREGORIAN_MONTH[gm];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        if (days < 186) {
            return new int[]{jy, days / 31, 1 + days % 31};
        }
        return new int[]{jy, 6 + (days - 186) / 30, 1 + (days - 186) % 30};
    }

    /** Persian year, 0-based month and day to Gregorian {year, 0-based month, day}. */
    static int[] toGregorian(int jy, int jm, int jd) {
        jy += 1595;
        int days = -355668 + 365 * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + jd
                + (jm < 6 ? jm * 31 : (jm - 6) * 30 + 186);
        int gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            days--;
            gy += 100 * (days / 36524);
            days %= 36524;
            if (days >= 365) {
                days++;
            }
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] monthLengths = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gm < 11 && gd > monthLengths[gm]) {
            gd -= monthLengths[gm];
            gm++;
        }
        return new int[]{gy, gm, gd};
    }
}
