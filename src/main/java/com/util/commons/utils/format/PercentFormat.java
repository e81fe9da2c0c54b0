/*
 * Formats numbers as percent text with a bounded number of fraction digits. It wraps one
 * NumberFormat shared by synchronized overloads, because a NumberFormat keeps mutable state. The
 * boxed and BigDecimal overloads return an empty string for null.
 */
package com.util.commons.utils.format;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 百分比格式化类
 * 
 */
public final class PercentFormat
{
	private final NumberFormat format;

	public PercentFormat()
	{
		this(0);
	}

	/**
	 * 构造方法
	 * 
	 * @param maxFractionDigits
	 *            小数点后面的有效位数
	 */
	public PercentFormat(int maxFractionDigits)
	{
		// Zero is accepted and gives whole percents; only negative values are rejected.
		if (maxFractionDigits < 0)
		{
			throw new IllegalArgumentException("parameter maxFractionDigits must greater than zero");
		}
		// The percent instance multiplies by 100, so 0.1234 with two digits prints "12.34%". The
		// fixed locale keeps the output independent of the JVM locale.
		this.format = NumberFormat.getPercentInstance(Locale.JAPAN);
		this.format.setMaximumFractionDigits(maxFractionDigits);
		this.format.setParseIntegerOnly(false);
	}

	/**
	 * 格式化百分比
	 * 
	 * @param f
	 *            格式化的值
	 * @return
	 */
	public synchronized String format(float f)
	{
		return format.format(f);
	}

	/**
	 * 格式化百分比
	 * 
	 * @param d
	 *            格式化的值
	 * @return
	 */
	public synchronized String format(double d)
	{
		return format.format(d);
	}

	/**
	 * 格式化百分比
	 * 
	 * @param f
	 *            格式化的值
	 * @return
	 */
	public synchronized String format(Float f)
	{
		if (f == null)
		{
			return "";
		}
		return format.format(f);
	}

	/**
	 * 格式化百分比
	 * 
	 * @param d
	 *            格式化的值
	 * @return
	 */
	public synchronized String format(Double d)
	{
		if (d == null)
		{
			return "";
		}
		return format.format(d);
	}

	/**
	 * 格式化百分比
	 * 
	 * @param bd
	 *            格式化的值
	 * @return
	 */
	public synchronized String format(BigDecimal bd)
	{
		if (bd == null)
		{
			return "";
		}
		return format.format(bd);
	}

}
