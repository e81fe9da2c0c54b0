/*
 * Static helpers for java.util.Date, the SQL date types and epoch milliseconds. They read the
 * current instant, cut an instant to its day or time of day, read and add calendar fields through
 * a Joda ISO chronology, parse and print with patterns, and check dates. The current instant comes
 * from the DateTimeProvider held in PROVIDER, so setProvider changes now, currentTimeMillis,
 * currentDate and currentTime together. Day cutting in date and time uses the default zone's raw
 * offset, read once at class load. The field getters and add methods use the chronology's zone,
 * and valueOf and merge use Calendar's default zone.
 */
package com.util.commons.utils;

import com.util.commons.utils.assertion.Assertion;

import java.io.File;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;

/**
 * Date and time utility class.
 *
 */
public final class DateTimes {
	// ~ Static fields/initializers =============================================

	private static final AtomicReference<DateTimeProvider> PROVIDER = new AtomicReference<DateTimeProvider>();

	/**
	 * Year bounds used by isValidDate; months are 0-based like Calendar, so 0 is January and 11 is
	 * December.
	 */
	private static final int MIN_YEAR = 0;
	private static final int MAX_YEAR = 9999;
	private static final int MIN_MONTH = 0;
	private static final int MAX_MONTH = 11;
	private static final int MIN_DAY_OF_MONTH = 1;
	private static final int MAX_DAY_OF_MONTH = 31;
	/**
	 * 86,400,000 ms; the product stays within int range before it is widened to long.
	 */
	private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
	private static final ISOChronology CHRONOLOGY = ISOChronology.getInstance();
	/**
	 * Raw offset of the default zone, captured at class initialization; it leaves out daylight
	 * saving, and date, time and the methods built on them never see a later change of the default
	 * zone.
	 */
	private static final int TIMEZONE_OFFSET = TimeZone.getDefault().getRawOffset();
	/**
	 * Month lengths indexed 0-11; the February entry is never read, because isValidDate handles
	 * month 1 separately.
	 */
	private static final int[] DAYS_OF_MONTH = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	static {
		// Installed at class load, so getProvider returns a provider unless setProvider is later
		// given null, after which now throws NullPointerException.
		PROVIDER.set(new DefaultDateTimeProvider());
	}

	// ~ Method =================================================================

	public static long now() {
		return getProvider().now();
	}

	public static Date currentDate() {
		// Midnight by the raw offset of the day that holds the provider's instant.
		return date(now());
	}

	public static Date currentTime() {
		return new Date(now());
	}

	public static long currentTimeMillis() {
		return getProvider().now();
	}

	public static long toMillis(long nanos) {
		return TimeUnit.MILLISECONDS.convert(nanos, TimeUnit.NANOSECONDS);
	}

	public static long toNanos(long millis) {
		return TimeUnit.NANOSECONDS.convert(millis, TimeUnit.MILLISECONDS);
	}

	public static boolean lt(Date d1, Date d2) {
		return d1.before(d2);
	}

	public static boolean gt(Date d1, Date d2) {
		return d1.after(d2);
	}

	/**
	 * True when d1 is not after d2, so equal instants count; get below is the mirror case, true
	 * when d1 is not before d2.
	 */
	public static boolean let(Date d1, Date d2) {
		return !d1.after(d2);
	}

	public static boolean get(Date d1, Date d2) {
		return !d1.before(d2);
	}

	public static Time time(Date date) {
		return time(date.getTime());
	}

	public static Time time(long millis) {
		// Local milliseconds since midnight: shift by the raw offset, then take the remainder of a
		// day; Java's % keeps the dividend's sign, so instants before 1970 give a negative value
		// that the next line moves into 0..DAY_IN_MILLIS-1.
		long timeOfDay = (millis + TIMEZONE_OFFSET) % DAY_IN_MILLIS;
		timeOfDay = timeOfDay < 0 ? DAY_IN_MILLIS + timeOfDay : timeOfDay;
		// Shifting back gives a Time on the epoch day that shows the same local clock reading;
		// with an offset of +8h, millis 0 gives 28,800,000 and then Time(0), which reads 08:00
		// locally.
		timeOfDay -= TIMEZONE_OFFSET;
		return new Time(timeOfDay);
	}

	public static Date date(Date date) {
		return date(date.getTime());
	}

	public static Date date(long millis) {
		long timeOfDay = (millis + TIMEZONE_OFFSET) % DAY_IN_MILLIS;
		timeOfDay = timeOfDay < 0 ? DAY_IN_MILLIS + timeOfDay : timeOfDay;
		// Subtracting the local time of day gives local midnight: with offset +8h, millis 0 (08:00
		// local) has a time of day of 28,800,000, so the result is -28,800,000, which is 00:00
		// local on the same day.
		timeOfDay = millis - timeOfDay;
		return new Date(timeOfDay);
	}

	public static Date merge(long date, Time time) {
		// Hour, minute and second are read from the Time in the default zone and written onto the
		// day of date in that zone; milliseconds are cleared, so the result has whole-second
		// precision.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(time);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(date);
		c2.set(Calendar.HOUR_OF_DAY, c1.get(Calendar.HOUR_OF_DAY));
		c2.set(Calendar.MINUTE, c1.get(Calendar.MINUTE));
		c2.set(Calendar.SECOND, c1.get(Calendar.SECOND));
		c2.set(Calendar.MILLISECOND, 0);
		return c2.getTime();
	}

	public static String format(long millis) {
		// A Period built from a duration splits it into hours, minutes, seconds and millis only,
		// so hours can exceed 23; 90,061,001 ms gives 25 h 1 min 1 s 1 ms.
		Period p = new Period(millis);
		StringBuilder r = new StringBuilder();
		// At 24 hours or more a leading day count is added: 25 hours gives a day part of 25 / 24 =
		// 1 and an hour part of 25 % 24 = 1.
		if (p.getHours() >= 24) {
			r.append(Strings.lappend(p.getHours() / 24, 2, '0')).append(" ");
		}
		r.append(Strings.lappend(p.getHours() % 24, 2, '0')).append(":");
		r.append(Strings.lappend(p.getMinutes(), 2, '0')).append(":");
		r.append(Strings.lappend(p.getSeconds(), 2, '0')).append(".");
		r.append(Strings.lappend(p.getMillis(), 3, '0'));
		return r.toString();
	}

	public static long parse(String pattern, String date) {
		// The pattern uses Joda syntax and parsing uses the default zone; text that does not match
		// makes Joda throw IllegalArgumentException.
		return DateTimeFormat.forPattern(pattern).parseMillis(date);
	}

	public static long parse(String pattern, String date, DateTimeZone zone) {
		return DateTimeFormat.forPattern(pattern).withZone(zone).parseMillis(date);
	}

	public static String format(String pattern, Date date) {
		// A null date prints as an empty string; the long overloads have no such case.
		if (date == null) {
			return "";
		}
		return DateTimeFormat.forPattern(pattern).print(date.getTime());
	}

	public static String format(String pattern, long millis) {
		return DateTimeFormat.forPattern(pattern).print(millis);
	}

	public static String format(String pattern, Date date, Locale locale) {
		if (date == null) {
			return "";
		}
		return DateTimeFormat.forPattern(pattern).withLocale(locale).print(date.getTime());
	}

	public static String format(String pattern, long millis, Locale locale) {
		return DateTimeFormat.forPattern(pattern).withLocale(locale).print(millis);
	}

	public static String format(String pattern, long millis, DateTimeZone zone) {
		return DateTimeFormat.forPattern(pattern).withZone(zone).print(millis);
	}

	public static String format(String pattern, long millis, DateTimeZone zone, Locale locale) {
		return DateTimeFormat.forPattern(pattern).withZone(zone).withLocale(locale).print(millis);
	}

	public static boolean isWeekend(Date date) {
		// getDayOfWeek returns Calendar numbering, so it can be compared directly with SATURDAY
		// and SUNDAY.
		int dayOfWeek = getDayOfWeek(date.getTime());
		return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
	}

	public static boolean isLeapYear(int year) {
		return new GregorianCalendar().isLeapYear(year);
	}

	public static boolean isSameDay(Date date1, Date date2) {
		// Both dates are cut to raw-offset midnight, so two instants on the same local day compare
		// equal whatever their time of day.
		return date(date1).compareTo(date(date2)) == 0;
	}

	/**
	 * Month is 0-based. Each check returns false rather than throwing, and valueOf relies on this
	 * before it builds a Calendar.
	 */
	public static boolean isValidDate(int year, int month, int dayOfMonth) {
		if (year < MIN_YEAR || year > MAX_YEAR)
			return false;
		if (month < MIN_MONTH || month > MAX_MONTH)
			return false;
		if (dayOfMonth < MIN_DAY_OF_MONTH || dayOfMonth > MAX_DAY_OF_MONTH)
			return false;

		// Month 1 is February: it has 29 days in leap years as judged by GregorianCalendar and 28
		// otherwise, so (2001, 1, 29) is rejected.
		if (month == 1) {
			if (isLeapYear(year)) {
				if (dayOfMonth > 29)
					return false;
			} else {
				if (dayOfMonth > 28)
					return false;
			}
		} else {
			if (dayOfMonth > DAYS_OF_MONTH[month])
				return false;
		}

		// For julian/gregorian calendar
		Date gregorianChange = new GregorianCalendar().getGregorianChange();
		// Year and month of the Julian-to-Gregorian switch, read in the chronology's zone; days 5
		// to 14 of that month were skipped by the switch, so they are rejected.
		int gcYear = getYear(gregorianChange.getTime());
		int gcMonth = getMonth(gregorianChange.getTime());
		if (year == gcYear && month == gcMonth && dayOfMonth >= 5 && dayOfMonth <= 14)
			return false;

		return true;
	}

	/**
	 * 判断两个时间范围是否重合。{@code toInclusive}为true时，端点相接也视为重合。
	 */
	public static boolean isOverlap(Date f1, Date t1, Date f2, Date t2, boolean toInclusive) {
		// Each range must have its from value not after its to value, or the assertion fails with
		// the formatted message.
		Assertion.assertTrue(let(f1, t1), "invalid range, from: %s, to: %s", f1, t1);
		Assertion.assertTrue(let(f2, t2), "invalid range, from: %s, to: %s", f2, t2);

		// Ranges [1,5] and [5,9] overlap when inclusive, since 1<=9 and 5<=5; with strict
		// comparison they do not, because 5<5 is false.
		if (toInclusive) {
			return let(f1, t2) && let(f2, t1);
		}
		return lt(f1, t2) && lt(f2, t1);
	}

	public static Date valueOf(java.sql.Date date) {
		// Null maps to null here and in the three conversions below; each result is built from
		// getTime as a new object of the target type.
		return date == null ? null : new Date(date.getTime());
	}

	public static java.sql.Date toSqlDate(Date date) {
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	public static Timestamp toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	public static Date valueOf(Timestamp timestamp) {
		return timestamp == null ? null : new Date(timestamp.getTime());
	}

	public static Date valueOf(int year, int month, int dayOfMonth) {
		// Month is 0-based as in isValidDate; the fields are set on a Calendar in the default zone
		// with the time of day zeroed, giving local midnight.
		if (!isValidDate(year, month, dayOfMonth)) {
			throw new IllegalArgumentException(
					"invalid parameters, year: " + year + ", month: " + month + ", dayOfMonth: " + dayOfMonth);
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** 是否星期一 */
	public static boolean isMonday(long millis) {
		// getDayOfWeek maps Joda's day of week to Calendar numbering, so these methods compare
		// against Calendar constants.
		return getDayOfWeek(millis) == Calendar.MONDAY;
	}

	/** 是否星期二 */
	public static boolean isTuesday(long millis) {
		return getDayOfWeek(millis) == Calendar.TUESDAY;
	}

	/** 是否星期三 */
	public static boolean isWednesday(long millis) {
		return getDayOfWeek(millis) == Calendar.WEDNESDAY;
	}

	/** 是否星期四 */
	public static boolean isThursday(long millis) {
		return getDayOfWeek(millis) == Calendar.THURSDAY;
	}

	/** 是否星期五 */
	public static boolean isFriday(long millis) {
		return getDayOfWeek(millis) == Calendar.FRIDAY;
	}

	/** 是否星期六 */
	public static boolean isSaturday(long millis) {
		return getDayOfWeek(millis) == Calendar.SATURDAY;
	}

	/** 是否星期日 */
	public static boolean isSunday(long millis) {
		return getDayOfWeek(millis) == Calendar.SUNDAY;
	}

	/** 获取年份 */
	public static int getYear(long millis) {
		// The field getters use the ISO chronology in the default zone, so, unlike date and time,
		// they follow daylight saving.
		return CHRONOLOGY.year().get(millis);
	}

	/** 获取当前的月[0~11] */
	public static int getMonth(long millis) {
		// ISO months run from 1 to 12; subtracting 1 matches Calendar's 0-based MONTH.
		return CHRONOLOGY.monthOfYear().get(millis) - 1;
	}

	/** 获取当前日[1~] */
	public static int getDayOfMonth(long millis) {
		return CHRONOLOGY.dayOfMonth().get(millis);
	}

	/** 获取星期[1~7] */
	public static int getDayOfWeek(long millis) {
		// ISO numbers Monday 1 to Sunday 7; % 7 + 1 maps Sunday to 1, Monday to 2 and Saturday to
		// 7, which are the Calendar values.
		return CHRONOLOGY.dayOfWeek().get(millis) % 7 + 1;
	}

	/** 获取当前小时[0~23] */
	public static int getHourOfDay(long millis) {
		return CHRONOLOGY.hourOfDay().get(millis);
	}

	/** 获取分钟[0~59] */
	public static int getMinute(long millis) {
		return CHRONOLOGY.minuteOfHour().get(millis);
	}

	/** 获取当前秒数[0~59] */
	public static int getSecond(long millis) {
		return CHRONOLOGY.secondOfMinute().get(millis);
	}

	/** 获取当前毫秒[0~999] */
	public static int getMilliSecond(long millis) {
		return CHRONOLOGY.millisOfSecond().get(millis);
	}

	/** 获取星期当前日期中的第一天 */
	public static long getFirstDateOfWeek(long millis) {
		// Moves to Monday of the ISO week and keeps the time of day; getLastDateOfWeek moves to
		// Sunday in the same way.
		return CHRONOLOGY.dayOfWeek().set(millis, 1);
	}

	/** 获取星期当前日期中的最后一天 */
	public static long getLastDateOfWeek(long millis) {
		return CHRONOLOGY.dayOfWeek().set(millis, 7);
	}

	/** 月初日期的时间，{@link System#currentTimeMillis()} */
	public static long getFirstDateOfMonth(long millis) {
		// Only the day of month changes, to 1 here or to the month's last day below; the time of
		// day is kept.
		return new DateTime(millis).dayOfMonth().withMinimumValue().getMillis();
	}

	/** 月末日期的时间，{@link System#currentTimeMillis()} */
	public static long getLastDateOfMonth(long millis) {
		return new DateTime(millis).dayOfMonth().withMaximumValue().getMillis();
	}

	public static long getFirstDateOfYear(long millis) {
		// Works like the month versions: the day of year becomes 1 or the year's last day, and the
		// time of day is unchanged.
		return new DateTime(millis).dayOfYear().withMinimumValue().getMillis();
	}

	public static long getLastDateOfYear(long millis) {
		return new DateTime(millis).dayOfYear().withMaximumValue().getMillis();
	}

	/** 获取一年日期的最初时间，出自[00:00:00] */
	public static long getFirstTimeOfYear(long millis) {
		// Cutting to midnight first makes the result 00:00:00.000 on the first day of the year.
		return getFirstDateOfYear(DateTimes.date(millis).getTime());
	}

	/** 获取一年日期的最后时间，出自[23:59:59] */
	public static long getLastTimeOfYear(long millis) {
		// The day's 23:59:59; moving to the year's last day keeps that clock time.
		return getLastDateOfYear(getLastTimeOfDay(millis));
	}

	/** 获取一月日期的最后时间，出自[23:59:59] */
	public static long getLastTimeOfMonth(long millis) {
		// getLastTimeOfDay gives 23:59:59 first, and moving to the month's last day keeps that
		// clock time.
		return getLastDateOfMonth(getLastTimeOfDay(millis));
	}

	/** 获取一月日期的最初时间，出自[00:00:00] */
	public static long getFirstTimeOfMonth(long millis) {
		return getFirstDateOfMonth(DateTimes.date(millis).getTime());
	}

	/** 获取一日日期的最后时间 */
	public static long getLastTimeOfDay(long millis) {
		// Midnight from date, plus one day, minus one second gives 23:59:59.000, so the day's
		// final 999 ms fall after this value.
		return DateTimes.addSeconds(DateTimes.addDays(DateTimes.date(millis).getTime(), 1), -1);
	}

	/** 年份向前或向后，{@code delta}为年数 */
	public static long addYears(long millis, int delta) {
		return CHRONOLOGY.years().add(millis, delta);
	}

	/** 月份向前或向后，{@code delta}为月份数 */
	public static long addMonths(long millis, int delta) {
		// Calendar-field arithmetic: adding a month to the 31st lands on the target month's last
		// day when that month is shorter.
		return CHRONOLOGY.months().add(millis, delta);
	}

	/** 日期向前或向后，{@code delta}为天数 */
	public static long addDays(long millis, int delta) {
		return CHRONOLOGY.days().add(millis, delta);
	}

	/** 小时向前或向后，{@code delta}为小时数 */
	public static long addHours(long millis, int delta) {
		return CHRONOLOGY.hours().add(millis, delta);
	}

	/** 分钟向前或向后，{@code delta}为分钟数 */
	public static long addMinutes(long millis, int delta) {
		return CHRONOLOGY.minutes().add(millis, delta);
	}

	/** 秒向前或向后，{@code delta}为秒数 */
	public static long addSeconds(long millis, int delta) {
		return CHRONOLOGY.seconds().add(millis, delta);
	}

	/** 毫秒向前或向后，{@code delta}为毫秒数 */
	public static long addMilliSeconds(long millis, int delta) {
		// Gives the same sum as addMilliSeconds1, but through a DateTime in the default zone
		// rather than the chronology's millis field.
		return new DateTime(millis).plusMillis(delta).getMillis();
	}

	/** 毫秒向前或向后，{@code delta}为毫秒数 */
	public static long addMilliSeconds1(long millis, int delta) {
		return CHRONOLOGY.millis().add(millis, delta);
	}

	public static DateTimeProvider getProvider() {
		// Reads the shared AtomicReference, so this sees a provider set from any thread.
		return PROVIDER.get();
	}

	public static void setProvider(DateTimeProvider provider) {
		// Replaces the clock for every later call to now and the current-date helpers; a null
		// provider makes now throw.
		PROVIDER.set(provider);
	}

	public static void main(String[] args) throws Exception {
		String format = "yy-MM-dd HH:mm:ss.SSS";
		List<String> list = Files
				.readLines(new File("D:\\Temporary\\deleteable\\20201201\\per-date.txt"), "UTF-8");
		// Lines are read in pairs in the yy-MM-dd HH:mm:ss.SSS pattern; an odd last line is
		// skipped, and each pair prints the whole minutes from the first time to the second.
		for (int i = 0; i < list.size() - 1; i += 2) {
			String t1 = list.get(i);
			String t2 = list.get(i + 1);
			long l1 = parse(format, t1);
			long l2 = parse(format, t2);
			System.out.println(
					String.format("%s <---> %s <==> %s", t1, t2, TimeUnit.MILLISECONDS.toMinutes(l2 - l1)));
		}
	}

	// ~ Inner Classes ==========================================================

	public static interface DateTimeProvider {
		/**
		 * Source of the current epoch milliseconds for now and currentTimeMillis.
		 */
		long now();
	}

	public static class DefaultDateTimeProvider implements DateTimeProvider {

		@Override
		public long now() {
			return System.currentTimeMillis();
		}
	}
}
