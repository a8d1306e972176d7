package im.rivers.backend.calendar.persian;

/**
 * Names of the Persian months, from Farvardin (index 0) to Esfand, and of the weekdays from
 * Saturday (index 0) to Friday, in Persian script and in Latin script.
 */
public final class PersianDateNames {

    public static final String[] PERSIAN_MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    public static final String[] LATIN_MONTH_NAMES = {"Farvardin", "Ordibehesht", "Khordad", "Tir", "Mordad", "Shahrivar",
            "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand"};

    public static final String[] PERSIAN_WEEKDAY_NAMES = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};

    public static final String[] LATIN_WEEKDAY_NAMES = {"Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};

    private PersianDateNames() {
    }
}
