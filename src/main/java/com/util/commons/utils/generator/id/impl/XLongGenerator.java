/*
 * Packs the same three fields in reverse order: milliseconds since a fixed base in bits 23–62, a
 * 15-bit counter in bits 8–22 and an 8-bit app id in bits 0–7. Putting time in the top bits makes
 * newer ids compare larger, apart from counter wrap within one millisecond. The app id is fixed at
 * construction: a positive argument is used as given, and otherwise it comes from the Processes
 * helpers, with a fallback to the process id. DEFAULT is built during class initialisation, so
 * that lookup runs as soon as the class loads.
 */
package com.util.commons.utils.generator.id.impl;

import com.util.commons.utils.DateTimes;
import com.util.commons.utils.Processes;
import com.util.commons.utils.generator.id.LongGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 唯一ID生成器。
 * 为64bit-long类型，用于生成TraceId或MessageId，生成规则如下：
 * 1、最高bit暂为0，对应Java中的符号位（0为正数）；
 * 2、最低8bit为APP ID，该ID用于区分多个应用或项目，范围为：1~255；
 * 3、9~23bit为连续的递增数字，用于防止单位时间里面并发请求获得相同的ID；
 * 4、24~63bit为时间戳
 * </pre>
 * 
 */
public class XLongGenerator implements LongGenerator
{

	/**************************************************** static *********************************************/
	/**
	 * APP ID占用的bit数，8
	 */
	public static final int APP_ID_BITS = 8;

	/**
	 * 单位时间里递增数字占用的bit数，15
	 */
	public static final int SEQUENCE_BITS = 15;

	/**
	 * 时间戳占用的bit数，40
	 */
	public static final int TIMESTAMP_BITS = 40;

	/**
	 * APP ID的掩码，一共8bit
	 */
	public static final long APP_ID_MASK = (1L << APP_ID_BITS) - 1;

	/**
	 * 递增数字的掩码，一共15bit
	 */
	public static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

	/**
	 * 时间戳掩码，一共40bit
	 */
	public static final long TIMESTAMP_MASK = (1L << TIMESTAMP_BITS) - 1;

	/**
	 * 距离1970-01-01 T 00:00:00.000的毫秒数，等于2014-10-01 T 00:00:00.000 。
	 */
	public static final long TIMESTAMP_OFFSET = DateTimes.parse("yyyy-MM-dd HH:mm:ss.SSS",
			"2014-10-01 00:00:00.000");

	/**
	 * 日志
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(XLongGenerator.class);
	
	/**
	 * 缺省属性
	 */
	private static final XLongGenerator DEFAULT = new XLongGenerator();	

	/**************************************************** non-static *********************************************/
	/**
	 * APP 标识，用于区分多个应用或项目。
	 */
	private final short appId;

	/**
	 * 用于对ID取余而组成成分的唯一序列。
	 */
	private final PaddedAtomicLong sequence = new PaddedAtomicLong(1L);
	
	public XLongGenerator()
	{
		// Passes 0 so that the constructor takes the lookup branch.
		this((short)0);
	}

	public XLongGenerator(short appId)
	{
		// While this runs, the final field still holds its default 0, so getAppId skips its first
		// branch and performs the lookup. A positive argument above 255 is stored as given, and
		// next masks it.
		this.appId = appId > 0 ? appId : this.getAppId();
	}
	
	public static final XLongGenerator getDefault()
	{
		// One shared instance, so all callers of getDefault draw from one counter.
		return DEFAULT;
	}
	
	/**
	 * 将ID编码成36进制。
	 * 
	 * @param id id
	 * 
	 * @return 36进制的文本。
	 */
	public static String encode36(long id)
	{
		return Long.toString(id, 36);
	}
	
	/**
	 * 将ID编码成36进制解码为long格式的ID。
	 * 
	 * @param value 36进制的文本。
	 * 
	 * @return long格式的ID。
	 */
	public static final long decode36(String value)
	{
		return Long.parseLong(value, 36);
	}

	/**
	 * 获取APP ID
	 * 
	 * @param id TraceId或MessageId
	 * 
	 * @return APP ID
	 */
	public static short getAppId(long id)
	{
		return (short) (id & APP_ID_MASK);
	}

	/**
	 * 获取连续的递增数字
	 * 
	 * @param id TraceId或MessageId
	 * 
	 * @return 连续的递增数字。
	 */
	public static long getSequence(long id)
	{
		return (id >> APP_ID_BITS) & SEQUENCE_MASK;
	}

	/**
	 * 获取时间戳
	 * 
	 * @param id TraceId或MessageId
	 * 
	 * @return 时间戳。
	 */
	public static long getTimestamp(long id)
	{
		// There is no mask, because time is the top field; with the sign bit clear, the shift of
		// 23 yields the offset time directly.
		return (id >> (APP_ID_BITS + SEQUENCE_BITS)) + TIMESTAMP_OFFSET;
	}

	/**
	 * 获取下一个ID。
	 * 
	 * 核心算法原理：
	 * 1、时间戳 << ( APP ID bit数 + sequence bit数 ) | ( 从1开始递增的连续数字 << (APP ID bit数) ) | APP ID。
	 * 2、时间戳放在最高位，因此ID越新越大。
	 * <pre>
	 * | Time Long	|Sequence 	|   APP ID    |
	 * | 23 - 62 bit	|8 - 22 bit	|  0 - 7 bit  |
	 * | 当前时间戳-TIMESTAMP_OFFSET	|	递增ID		|	APP ID     |
	 * </pre>
	 * 
	 * 限制：
	 * 1、APP ID范围：1 - 255；
	 * 2、Sequence的范围：0 - 32767，超过后循环，可能会影响递增排序；
	 * 3、时间戳为40bit，约34年后循环；
	 * 4、如果单位时间（毫秒级）次数超过32767次，会重复ID；
	 * 
	 * @return 下一个ID。
	 */
	@Override
	public long next()
	{
		long seq = sequence.getAndIncrement();
		seq = seq & SEQUENCE_MASK;
		long now = (System.currentTimeMillis() - TIMESTAMP_OFFSET) & TIMESTAMP_MASK;
		
		// The & binds tighter than |, so the app id is masked before the OR. For example, time 1,
		// seq 1 and appId 5 give 8388608 + 256 + 5 = 8388869.
		return (now << (APP_ID_BITS + SEQUENCE_BITS)) | (seq << APP_ID_BITS) | appId &APP_ID_MASK;
	}
	
	/**
	 * 获取下一个ID。
	 * 
	 * 核心算法原理：同next方法，只不过时间使用系统传入值。
	 * @param time 时间。
	 * @return 下一个ID。
	 */
	public long next(long time)
	{
		// Shares the counter with next(), so mixing both methods still advances one sequence.
		long seq = sequence.getAndIncrement();
		seq = seq & SEQUENCE_MASK;
		// A time before the base wraps through the 40-bit mask instead of failing.
		long now = (time - TIMESTAMP_OFFSET) & TIMESTAMP_MASK;
		
		return (now << (APP_ID_BITS + SEQUENCE_BITS)) | (seq << APP_ID_BITS) | appId &APP_ID_MASK;
	}

	public short getAppId()
	{
		// The id that next() uses, once the constructor has set it
		if (this.appId > 0)
		{
			// The stored value is masked, so an appId of 300 reports 44, which is the value next()
			// writes.
			return (short) (this.appId & APP_ID_MASK);
		}
		short value = Processes.getAppIdAsShort();
		// A zero from the helper is taken to mean no app id was configured.
		if (value == 0)
		{
			// 如果未设置APP ID，使用Process ID代替之
			value = Processes.getProcessIdAsShort();
			LOGGER.warn("APP_ID was NOT properly set, use process Id: " + value + " instead");
		}
		// Only 8 bits are kept, so distinct process ids can give the same value; for example, 256
		// and 512 both become 0.
		return (short) (value & APP_ID_MASK);
	}

}
