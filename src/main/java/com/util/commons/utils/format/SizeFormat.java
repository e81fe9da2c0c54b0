/*
 * Turns a byte count into text with a binary unit suffix of B, K, M or G. Each formatting method
 * divides by a 1024-based unit using BigDecimal and rounds down to the configured scale before a
 * locale-fixed NumberFormat prints the result. format picks the largest unit not above the value,
 * while formatB to formatG force a unit. All of them share one NumberFormat and are synchronized
 * on the instance.
 */
package com.util.commons.utils.format;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 对资源大小的数值进行格式化为文本，目前最大支持G（GB）的转换，如果需要，请自行拓展。
 * 
 * 示例（默认保留2位小数）：
 * 
 *          <pre>
 *  | 文件大小        |         输出 |
 * ---------------------------------
 *  | 333333L        |    "325.52K" |
 *  | 3333333L       |      "3.17M" |
 *  | 33333333L      |     "31.78M" |
 *  | 333333333L     |    "317.89M" |
 *  | 3333333333L    |       "3.1G" |
 *  | 33333333333L   |     "31.04G" |
 *  | 333333333333L  |    "310.44G" |
 * </pre>
 */
public final class SizeFormat
{
	private static final long B = 1;

	private static final long K = 1024;

	private static final long M = K * K;

	private static final long G = M * K;

	private static final String UNIT_B = "B";

	private static final String UNIT_K = "K";

	private static final String UNIT_M = "M";

	private static final String UNIT_G = "G";

	private final NumberFormat format;

	private final int maxFractionDigits;

	/**
	 * 默认初始化SizeFormat，保留小数点后面2位有效位数，舍弃多余部分。
	 */
	public SizeFormat()
	{
		this(2);
	}

	/**
	 * 初始化SizeFormat，默认舍弃小数点后面多余的部分。
	 * 
	 * @param maxFractionDigits
	 *            小数点后面的有效位数
	 */
	public SizeFormat(int maxFractionDigits)
	{
		this.maxFractionDigits = maxFractionDigits;
		this.format = NumberFormat.getNumberInstance(Locale.JAPAN);
		this.format.setParseIntegerOnly(false);
		// The quotient already carries exactly maxFractionDigits digits, so NumberFormat only
		// drops trailing zeros. For example, 3333333333 / 1073741824 floors to 3.10 and prints as
		// "3.1".
		this.format.setMaximumFractionDigits(maxFractionDigits);
	}

	/**
	 * 格式化大小，根据计算结果自动选择合适的单位。
	 * 
	 * 示例（默认保留2位小数）：
	 * 
	 *      <pre>
	 *  | 文件大小        |         输出 |
	 * ---------------------------------
	 *  | 333333L        |    "325.52K" |
	 *  | 3333333L       |      "3.17M" |
	 *  | 33333333L      |     "31.78M" |
	 *  | 333333333L     |    "317.89M" |
	 *  | 3333333333L    |       "3.1G" |
	 *  | 33333333333L   |     "31.04G" |
	 *  | 333333333333L  |    "310.44G" |
	 * </pre>
	 * 
	 * @param size
	 *            字节大小
	 * @return 格式化的字符串
	 */
	public synchronized String format(long size)
	{
		// The bounds are strict, so exactly 1024 goes to formatK as "1K", and negative sizes fall
		// into bytes.
		if (size < K)
		{
			return this.formatB(size);
		}
		if (size < M)
		{
			return this.formatK(size);
		}
		if (size < G)
		{
			return this.formatM(size);
		}
		// Anything at or above one G stays in G, because there is no larger unit.
		return this.formatG(size);
	}

	/**
	 * 强制按B大小进行格式化。
	 * 
	 * @param size
	 *            字节大小
	 * @return 格式化的字符串
	 */
	public synchronized String formatB(long size)
	{
		BigDecimal bd = BigDecimal.valueOf(size);
		// Dividing by 1 only sets the scale, so 500 becomes 500.00 and prints as "500B".
		bd = bd.divide(BigDecimal.valueOf(B), this.maxFractionDigits, RoundingMode.FLOOR);
		return this.format.format(bd) + UNIT_B;
	}

	/**
	 * 强制按K大小进行格式化。
	 * 
	 * @param size
	 *            字节大小
	 * @return 格式化的字符串
	 */
	public synchronized String formatK(long size)
	{
		BigDecimal bd = BigDecimal.valueOf(size);
		// For example, 333333 / 1024 = 325.520…, which floors to 325.52 and prints as "325.52K".
		bd = bd.divide(BigDecimal.valueOf(K), this.maxFractionDigits, RoundingMode.FLOOR);
		return this.format.format(bd) + UNIT_K;
	}

	/**
	 * 强制按M大小进行格式化。
	 * 
	 * @param size
	 *            字节大小
	 * @return 格式化的字符串
	 */
	public synchronized String formatM(long size)
	{
		BigDecimal bd = BigDecimal.valueOf(size);
		// For example, 3333333 / 1048576 = 3.1789…; FLOOR gives 3.17, not 3.18.
		bd = bd.divide(BigDecimal.valueOf(M), this.maxFractionDigits, RoundingMode.FLOOR);
		return this.format.format(bd) + UNIT_M;
	}

	/**
	 * 强制按G大小进行格式化。
	 * 
	 * @param size
	 *            字节大小
	 * @return 格式化的字符串
	 */
	public synchronized String formatG(long size)
	{
		BigDecimal bd = BigDecimal.valueOf(size);
		// FLOOR rounds toward negative infinity, so a negative size moves away from zero.
		bd = bd.divide(BigDecimal.valueOf(G), this.maxFractionDigits, RoundingMode.FLOOR);
		return this.format.format(bd) + UNIT_G;
	}
}
