/*
 * Date and time helpers built on the Android DateUtils base class. Calendars come from
 * CalendarManager, which may give a Persian calendar, and its text helper localizes digits in
 * formatted strings. Display strings come from application resources, so those methods need the
 * running application instance.
 */
package im.rivers.backend.util;

import android.text.format.DateUtils;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Resources2;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.calendar.persian.PersianCalendar;
import im.rivers.backend.log.Log2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper extends android.text.format.DateUtils
{
	public static boolean isYesterday(final long msSinceEpoch)
	{
		final Date date = new Date(msSinceEpoch);
		// Shifts the moment one day forward; if the shifted time falls today, the original was
		// yesterday.
		final long yesterday = date.getTime() + 24 * 60 * 60 * 1000;

		return isToday(yesterday);
	}

	public static boolean isWithinLastWeek(final long msSinceEpoch)
	{
		final long currentTime = System.currentTimeMillis();
		// Whole days elapsed, rounded down: 6.9 days gives 6 and passes; future times give
		// negative values and also pass.
		return ((currentTime - msSinceEpoch) / (1000 * 60 * 60 * 24)) <= 6;
	}

	public static String convertDateFormat(final String inputFormat, final String expectedFormat, final String toFormattedString)
	{
		try
		{
			final SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat, Locale.US);
			final Date formattedDate = inputDateFormat.parse(toFormattedString);

			final SimpleDateFormat expectedDateFormat = new SimpleDateFormat(expectedFormat, Locale.US);

			return expectedDateFormat.format(formattedDate);
		}
		catch (Exception e)
		{
			// Any parse or pattern failure yields an empty string instead of an exception.
			return "";
		}
	}

	public static long daysSince(final long msSinceEpoch)
	{
		// Integer division drops partial days, so 47 hours gives 1.
		return (System.currentTimeMillis() - msSinceEpoch) / (24 * 60 * 60 * 1000);
	}

	public static boolean isSameDay(final long msSinceEpoch1, final long msSinceEpoch2)
	{
		// Both times are compared as day strings in the default time zone, so two times on the
		// same local day match.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

		final String date1 = sdf.format(msSinceEpoch1);
		final String date2 = sdf.format(msSinceEpoch2);

		return date1.equals(date2);
	}

	public static String formatDuration(final long ms)
	{
		final StringBuffer sb = new StringBuffer();

		// Example: 3725000 ms gives 1 h, 2 min, 5 s, so "01:02:05"; 65000 ms has no hour part and
		// gives "01:05".
		final int hours = (int)(ms / (60 * 60 * 1000));
		final int minutes = (int)((ms % (60 * 60 * 1000)) / (60 * 1000));
		final int seconds = (int)(((ms % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

		if (hours > 0)
		{
			sb.append(String.format("%02d", hours));
			sb.append(":");
		}

		sb.append(String.format("%02d", minutes));
		sb.append(":");
		sb.append(String.format("%02d", seconds));

		// Digits are localized after formatting, so the zero padding is kept.
		return CalendarManager.getInstance().getTextHelper().localizeDigits(sb.toString());
	}

	public static String formatRelativeDate(final long msSinceEpoch)
	{
		// Today gives the localized "today" label plus the time; any other day gives the full date
		// and time.
		if (isToday(msSinceEpoch))
		{
			final String today = BackendApplication.getInstance().getString(Resources2.Strings.today);
			return today + ", " + formatTimeOnly(msSinceEpoch);
		}
		else
		{
			return formatDateAndTime(msSinceEpoch);
		}
	}

	public static String formatTime(final long msSinceEpoch)
	{
		return formatTimeOnly(msSinceEpoch);
	}

	private static String formatTimeOnly(final long msSinceEpoch)
	{
		final String time = DateUtils.formatDateTime(BackendApplication.getInstance(), msSinceEpoch, DateUtils.FORMAT_SHOW_TIME);
		return CalendarManager.getInstance().getTextHelper().localizeDigits(time);
	}

	private static String formatDateOnly(final long msSinceEpoch)
	{
		// The calendar from CalendarManager decides which date system the date is printed in.
		final Calendar calendar = CalendarManager.getInstance().createCalendar();
		calendar.setTimeInMillis(msSinceEpoch);

		return CalendarManager.getInstance().getDateFormatter().formatDate(calendar);
	}

	public static String formatLastSeen(final long lastSeen, final long currentTime)
	{
		String result = "";

		// 0 means online and a negative value leaves the result empty; a positive value is
		// subtracted from currentTime, so it is read as elapsed milliseconds.
		if(lastSeen == 0)
		{
			result = BackendApplication.getInstance().getString(Resources2.Strings.online);
		}
		else if (lastSeen > 0)
		{
			// The time-only format is used if the computed moment is today, otherwise date plus
			// time.
			final Date date = new Date(currentTime - lastSeen);

			result = DateUtils.isToday(date.getTime())

			? String.format(BackendApplication.getInstance().getString(Resources2.Strings.last_seen_today_at_time), formatTimeOnly(date.getTime()))
			: String.format(BackendApplication.getInstance().getString(Resources2.Strings.last_seen_at_time), formatDateAndTime(date.getTime()));
		}

		return result;
	}

	private static String formatDateAndTime(final long msSinceEpoch)
	{
		return formatDateOnly(msSinceEpoch) + ", " + formatTimeOnly(msSinceEpoch);
	}

	public static long parseTimestamp(String timestamp)
	{
		try
		{
			// Expects the pattern yyyy-MM-dd HH:mm:ss, read in the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp).getTime();
		}
		catch (ParseException e)
		{
			Log2.error("Response", "Exception in parseCreatedAt: "+ timestamp);
			// An unparseable string is logged and replaced by the current time.
			return System.currentTimeMillis();
		}
	}

	public static String formatTimestamp(final String pattern, final long timestamp)
	{
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(timestamp);
	}

	public static long daysBetween(Date startDate, Date endDate)
	{
		// Both ends are set to midnight and start is stepped a day at a time; if start is not
		// before end the count is 0.
		Calendar sDate = startOfDay(startDate);
		Calendar eDate = startOfDay(endDate);

		long daysBetween = 0;
		// The loop takes one step per day, so it runs longer as the span grows.
		while (sDate.before(eDate))
		{
			sDate.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}

		return daysBetween;
	}

	public static Calendar startOfDay(final Date date)
	{
		final Calendar calendar = CalendarManager.getInstance().createCalendar();
		calendar.setTime(date);
		// Clears every field below the day, giving the first millisecond of the local day.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar;
	}

	public static Calendar endOfDay(final long timestamp)
	{
		final Calendar calendar = CalendarManager.getInstance().createCalendar();
		calendar.setTimeInMillis(timestamp);
		// Sets the last millisecond of the day, 23:59:59.999.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);

		return calendar;
	}

	public static Calendar startOfDayFromMillis(long timestamp)
	{
		final Calendar calendar = CalendarManager.getInstance().createCalendar();
		calendar.setTimeInMillis(timestamp);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar;
	}

	public static boolean isSameMonth(Calendar calA, Calendar calB)
	{
		// Persian calendars are compared on their own month and year; any other pair, mixed ones
		// included, uses the standard Calendar fields.
		if(calA instanceof PersianCalendar && calB instanceof PersianCalendar)
		{
			return ((PersianCalendar)calA).getMonth() == ((PersianCalendar)calB).getMonth()
					&& ((PersianCalendar)calA).getYear() == ((PersianCalendar)calB).getYear();
		}
		else
		{
			int aMonth = calA.get(Calendar.MONTH);
			int bMonth = calB.get(Calendar.MONTH);

			return aMonth == bMonth && calA.get(Calendar.YEAR) == calB.get(Calendar.YEAR);
		}
	}
}
