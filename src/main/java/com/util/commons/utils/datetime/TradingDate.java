/*
 * Represents a trading day as an immutable short count of local calendar days since a fixed base
 * instant, and keeps one shared concurrent cache of instances keyed by that count. The factory
 * methods accept a Date, text or milliseconds, check the value with isValid (weekdays only, with
 * the first of January excluded), and then reach valueOf(long), which uses toDate to reduce the
 * instant to a day index and reuses or inserts the cached object. Instance methods use toMillis to
 * turn the index back into the local midnight instant. That instant is used for formatting and for
 * walking day by day to nearby trading days. Equality, hashing and ordering depend only on the day
 * index.
 */
package com.util.commons.utils.datetime;

import com.util.commons.utils.Comparators;
import com.util.commons.utils.DateTimes;
import com.util.commons.utils.Maps;
import com.util.commons.utils.Strings;

import java.io.Serializable;
import java.sql.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * 交易时间，目前只允许以天为单位。
 * 
 * 类的结构设计为不可变。
 */
public final class TradingDate implements Comparable<TradingDate>, Serializable
{
	/*************************************************** static ********************************************************/
    private static final long serialVersionUID = 8391692532130832377L;
	
	/**
	 * 设置默认时区
	 */
	private static final DateTimeZone TIMEZONE = DateTimeZone.getDefault();
	
	/**
     * 1天多少毫秒。
     */
    private static final long DAY_IN_MILLIS = 86400000L;

	/**
	 * 使用缓存以提高性能。
	 */
	private static final ConcurrentHashMap<Short, TradingDate> CACHE = Maps.newConcurrentHashMap(512);
	
	/**
	 * 偏移量，2013-01-01 00:00:00.000的毫秒数，交易日以距离该日期的天数保存为short。
	 */
	private static final long DATE_OFFSET = DateTimes.parse("yyyy-MM-dd HH:mm:ss.SSS", "2013-01-01 00:00:00.000");

	/**
	 * DATE_OFFSET在本地时间中的毫秒数，交易日按本地时间计数。
	 */
	private static final long LOCAL_DATE_OFFSET = TIMEZONE.convertUTCToLocal(DATE_OFFSET);

	/**
	 * 生成一个交易日对象。
	 * 
	 * @param date 日期
	 * @return
	 * @throws IllegalArgumentException 不是交易日时的异常
	 */
	public static TradingDate valueOf(Date date)
	{
		// A null input gives a null result instead of an exception.
		if (date == null)
		{
			return null;
		}
		if (!isValid(date))
		{
			throw new IllegalArgumentException("invalid trading date: " + date);
		}
		return valueOf(date.getTime());
	}

	/**
	 * 生成一个交易日对象。
	 * 
	 * @param yyyyMMdd 格式为：yyyyMMdd
	 * @return
	 * @throws IllegalArgumentException 不是交易日时的异常
	 */
	public static TradingDate valueOf(String yyyyMMdd)
	{
		if (yyyyMMdd == null)
		{
			return null;
		}
		// The helper parse returns 0 on any parse failure, so 0 acts as the failure marker here.
		final long millis = parse(yyyyMMdd);
		// Because zero also marks failure, text that resolves exactly to the epoch instant is
		// rejected as well.
		if (millis == 0L || !isValid(millis))
		{
			throw new IllegalArgumentException("invalid trading date: " + yyyyMMdd);
		}
		return valueOf(millis);
	}

	/**
	 * 生成一个交易日对象。该函数会比较宽松，如果无法转换日期将会返回空。
	 * 
	 * @param yyyy_MM_dd 格式为：yyyy-MM-dd
	 * @return 如果无法转换日期将会返回空。
	 */
	public static TradingDate valueOf2(String yyyy_MM_dd)
	{
		// Lenient by default, so unparseable text or a weekend date yields null.
		return valueOf2(yyyy_MM_dd, true);
	}

	/**
	 * 生成一个交易日对象。该函数可以指定是否宽松，如果无法转换日期：1、宽松，直接返回空；2、非宽松，抛出异常。
	 * 
	 * @param yyyy_MM_dd 格式为：yyyy-MM-dd
	 * @param lenient 是否宽松：true，无法转换返回空；false，无法转换抛出异常；
	 * @return 如果无法转换日期将会返回空。
	 */
	public static TradingDate valueOf2(String yyyy_MM_dd, boolean lenient)
	{
		if (yyyy_MM_dd == null)
		{
			return null;
		}
		final long millis = parse(yyyy_MM_dd, "yyyy-MM-dd");
		// This is the only success path: the text must parse and also pass the weekday and
		// new-year rule.
		if (millis != 0L && isValid(millis))
		{
			return valueOf(millis);
		}
		if (lenient)
		{
			return null;
		}
		else
		{
			throw new IllegalArgumentException("date: " + yyyy_MM_dd);
		}
	}

	
	
	
	/**
	 * 生成交易日对象。
	 * 
	 * @param date 日期距离2013-01-01 00:00:00.000的天数
	 * @return 交易日对象
	 * @throws IllegalArgumentException 不是交易日时的异常
	 */
	public static TradingDate valueOf(short date)
	{
		// Index 0 is the base day itself, and it maps to null rather than to an instance.
		if (date == 0)
		{
			return null;
		}
		// A cached entry is returned without running the validity check again.
		TradingDate result = CACHE.get(date);
		if (result != null)
		{
			return result;
		}
		// Validation runs on the instant rebuilt from the index, so the weekday rule is applied in
		// the default zone.
		if (!isValid(toMillis(date)))
		{
			throw new IllegalArgumentException("invalid trading date: " + date);
		}
		// Concurrent first requests for the same day can both get here; the cache helper decides
		// which object is kept, and its result is what the caller receives.
		result = Maps.putIfAbsent(CACHE, date, new TradingDate(date));
		return result;
	}

	/**
	 * 比较两个交易日是否相同。
	 * 
	 * @param d1
	 * @param d2
	 * @return true：两个都不为null并且相等，其它情况返回：false
	 */
	public static boolean isEquals(TradingDate d1, TradingDate d2)
	{
		// Returns false when either side is null, even when both are null.
		return d1 == null || d2 == null ? false : d1.equals(d2);
	}

	/**
	 * 是否是交易日。
	 * 
	 * @param yyyyMMdd 日期格式，yyyyMMdd
	 * @return
	 */
	public static boolean isValid(String yyyyMMdd)
	{
		long millis = parse(yyyyMMdd);
		return millis == 0L ? false : isValid(millis);
	}

	/**
	 * 是否是交易日。
	 * 
	 * @param date 是时间
	 * @return 
	 */
	public static boolean isValid(Date date)
	{
		return date == null ? false : isValid(date.getTime());
	}

	/**
	 * 是否是交易日。
	 * 
	 * @param date 是时间
	 * @return 
	 */
	public static boolean isValid(java.util.Date date)
	{
		return date == null ? false : isValid(date.getTime());
	}

	/**
	 * 是否是交易日。
	 * 
	 * @param millis 毫秒时间
	 * @return 
	 */
	public static boolean isValid(long millis)
	{
		//如果在交易日CACHE中，直接返回true，否则进行如下判断
		final short date = toDate(millis);
		if (CACHE.contains(date))
		{
			return true;
		}

		//周六、周天均不属于交易日 + 不属于1月1日
		final DateTime dt = new DateTime(millis);
		// The weekday and the day of month are read in the JVM default zone, so a Saturday or
		// Sunday fails at this point.
		int dayOfWeek = dt.getDayOfWeek();
		if (dayOfWeek == DateTimeConstants.SATURDAY || dayOfWeek == DateTimeConstants.SUNDAY)
		{
			return false;
		}
		if (dt.getDayOfMonth() == 1 && dt.getMonthOfYear() == 1)
		{
			return false;
		}

		// These are the only exclusions: any other weekday, including other holidays, counts as a
		// trading day.
		return true;
	}

	/**
	 * Produces the index stored in every instance. The short cast keeps only 16 bits, so the
	 * usable range is about ±32767 days, which is roughly 89 years either side of the base.
	 */
	private static short toDate(long millis)
	{
		// Counted in local time, so a day is a day whatever daylight saving does to the offset, and
		// rounded down, so a moment before the base falls in its own day.
		return (short) Math.floorDiv(TIMEZONE.convertUTCToLocal(millis) - LOCAL_DATE_OFFSET, DAY_IN_MILLIS);
	}

	/**
	 * Inverse of toDate: the local midnight of day n is base plus n times 86,400,000, converted to
	 * UTC. The non-strict flag lets a midnight skipped by daylight saving still map to an instant
	 * instead of throwing.
	 */
	private static long toMillis(short date)
	{
		return TIMEZONE.convertLocalToUTC(date * DAY_IN_MILLIS + LOCAL_DATE_OFFSET, false);
	}

	/**
	 * 生成交易日对象。
	 * 
	 * @param millis  距离1970-01-01 T 00:00:00.000的毫秒数
	 * @return 交易日对象
	 */
	public static TradingDate valueOf(long millis)
	{
		// Unlike the other factories, this one runs no validity check, so a weekend instant or day
		// 0 still gives an instance; any time of day is dropped by toDate.
		final short date = toDate(millis);
		TradingDate result = CACHE.get(date);
		if (result == null)
		{
			result = Maps.putIfAbsent(CACHE, date, new TradingDate(date));
		}
		return result;
	}

	private static long parse(String yyyyMMdd)
	{
		try
		{
			// The pattern needs exactly eight digits in year-month-day order, and any exception,
			// including one from null input, becomes 0.
			return DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(yyyyMMdd).getMillis();
		}
		catch (Exception e)
		{
			return 0L;
		}
	}

	private static long parse(String date, String pattern)
	{
		// Empty input becomes the failure marker without reaching the parser.
		if (Strings.isEmpty(date))
		{
			return 0L;
		}
		try
		{
			// Catching Throwable means that errors are also reported as 0, not just parse
			// exceptions.
			return DateTimes.parse(pattern, date, TIMEZONE);
		}
		catch (Throwable t)
		{
			return 0L;
		}
	}

	/*************************************************** non-static *************************************************/

	//保存具体的交易日期 
    private short date;
	
	//toString字符串缓存，采用延迟初始化
	private transient volatile String string;

	/**
	 * Private, so instances come only from the factories and therefore from the cache.
	 */
	private TradingDate(short date)
	{
		this.date = date;
	}

	@Override
	public int hashCode()
	{
		// Uses the day index as the hash, which matches equals because both compare only that
		// field.
		return date;
	}

	@Override
	public int compareTo(TradingDate rhs)
	{
		return Comparators.cmp(this.date, rhs.date, true);
	}

	@Override
	public boolean equals(Object rhs)
	{
		if (this == rhs)
		{
			return true;
		}
		if (rhs == null)
		{
			return false;
		}
		if (!(rhs instanceof TradingDate))
		{
			return false;
		}
		return this.date == ((TradingDate) rhs).date;
	}

	@Override
	public String toString()
	{
		String s;
		// Racing threads may each format once, but they store equal strings; the local s keeps a
		// single read of the volatile field.
		if (string == null)
		{
			string = s = DateTimeFormat.forPattern("yyyyMMdd").print(this.getDatetime());
		}
		else
		{
			s = string;
		}
		return s;
	}

	/**
	 * 返回指定格式的字符串
	 * 
	 * @param pattern
	 * @return
	 */
	public String toString(String pattern)
	{
		// Arbitrary patterns are not cached and are formatted again on every call.
		return DateTimeFormat.forPattern(pattern).print(this.getDatetime());
	}
	
	/**
	 * 返回yyyy-MM-dd格式的字符串
	 * 
	 */
	public String toCanonicalString()
	{
		return DateTimeFormat.forPattern("yyyy-MM-dd").print(this.getDatetime());
	}

	public short getDate()
	{
		return date;
	}

	public Date toSqlDate()
	{
		// Gives the local midnight of this day as a SQL date.
		return new Date(getDatetime());
	}

	public long getDatetime()
	{
		return toMillis(this.date);
	}

	public boolean after(TradingDate rhs)
	{
		return this.compareTo(rhs) > 0;
	}

	public boolean before(TradingDate rhs)
	{
		return this.compareTo(rhs) < 0;
	}

	/**
	 * Counts calendar days, not trading days. For example, a Friday minus the Monday before it
	 * gives 4.
	 */
	public int sub(TradingDate date)
	{
		return this.date - date.date;
	}

	
	/**
	 * 交易日+-天数，需要计算出符合交易日规则的日期。
	 * <pre>1、周六、周日以及1月1日不是交易日；</pre>
	 * @param interval 可正数，可负数（往前推算）
	 * @return 交易日
	 */
	public TradingDate add(int interval)
	{
		// Steps one calendar day at a time in the sign's direction and counts only the days that
		// isValid accepts. For example, add(1) from a Friday passes Saturday and Sunday and stops
		// on Monday, while add(0) returns the same day. Math.abs leaves Integer.MIN_VALUE
		// negative, so that input skips the loop.
		DateTime dt = new DateTime(this.getDatetime());
		final int step = (interval >= 0 ? 1 : -1);
		int count = 0;
		interval = Math.abs(interval);
		while (count < interval)
		{
			dt = dt.plusDays(step);
			if (TradingDate.isValid(dt.getMillis()))
			{
				count++;
			}
		}
		return TradingDate.valueOf(dt.getMillis());
	}

	/**
	 * 获取周初到当前的第一个交易日
	 * 
	 * @return 周初交易日
	 */
	public TradingDate getSowTradingDate()
	{
		// Scans forward from the week's first day until isValid accepts a day; since weekdays
		// pass, this ends after a few steps.
		DateTime dt = new DateTime(DateTimes.getFirstDateOfWeek(this.getDatetime()));
		while (!TradingDate.isValid(dt.getMillis()))
		{
			dt = dt.plusDays(1);
		}
		return TradingDate.valueOf(dt.getMillis());
	}

	/**
	 * 获取月初到当前的第一个交易日
	 * 
	 * @return 月初交易日
	 */

	public TradingDate getSomTradingDate()
	{
		DateTime dt = new DateTime(DateTimes.getFirstDateOfMonth(this.getDatetime()));
		while (!TradingDate.isValid(dt.getMillis()))
		{
			dt = dt.plusDays(1);
		}
		return TradingDate.valueOf(dt.getMillis());
	}

	/**
	 * 获取年初到当前的第一个交易日
	 * 
	 * @return 年初交易日
	 */
	public TradingDate getSoyTradingDate()
	{
		// The first of January is rejected by isValid, so a year's first trading day is the next
		// accepted weekday.
		DateTime dt = new DateTime(DateTimes.getFirstDateOfYear(this.getDatetime()));
		while (!TradingDate.isValid(dt.getMillis()))
		{
			dt = dt.plusDays(1);
		}
		return TradingDate.valueOf(dt.getMillis());
	}

	/**
	 * 获取本周的最后一个交易日（从周尾往前查找）
	 * 
	 * @return 周末交易日
	 */
	public TradingDate getEowTradingDate()
	{
		// Scans backward from the week's last day, which skips the weekend to reach the last
		// accepted weekday.
		DateTime dt = new DateTime(DateTimes.getLastDateOfWeek(this.getDatetime()));
		while (!TradingDate.isValid(dt.getMillis()))
		{
			dt = dt.plusDays(-1);
		}
		return TradingDate.valueOf(dt.getMillis());
	}

	/**
	 * 获取本月的最后一个交易日（从月末往前查找）
	 * 
	 * @return 月末交易日
	 */
	public TradingDate getEomTradingDate()
	{
		DateTime dt = new DateTime(DateTimes.getLastDateOfMonth(this.getDatetime()));
		while (!TradingDate.isValid(dt.getMillis()))
		{
			dt = dt.plusDays(-1);
		}
		return TradingDate.valueOf(dt.getMillis());
	}

	/**
	 * 获取本年的最后一个交易日（从年末往前查找）
	 * 
	 * @return 年末交易日
	 */
	public TradingDate getEoyTradingDate()
	{
		DateTime dt = new DateTime(DateTimes.getLastDateOfYear(this.getDatetime()));
		while (!TradingDate.isValid(dt.getMillis()))
		{
			dt = dt.plusDays(-1);
		}
		return TradingDate.valueOf(dt.getMillis());
	}
}
