/*
 * Packs a 63-bit positive id from three fields. From high to low, they are a wlId masked to 8 bits
 * (bits 55–62), a per-instance counter masked to 15 bits (bits 40–54), and the milliseconds since
 * a fixed base masked to 40 bits (bits 0–39). Static helpers split an id back into its fields and
 * convert it to and from base-36 text. get shares one generator per wlId through a concurrent
 * cache, so callers that use get for the same wlId draw from one counter.
 */
package com.util.commons.utils.generator.id.impl;

import com.util.commons.utils.DateTimes;
import com.util.commons.utils.Maps;
import com.util.commons.utils.generator.id.LongGenerator;

import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于生成客户ID的生成器。封装类型为Long。
 * <pre>
 * 64bit-long格式如下，最高bit对应Java中的符号位（0为正数）；不够部分采用：0补齐；
 * 1~40位，为时间戳，2^40 - 1 / 1000 / 3600 / 24 / 365 ≈ 34.86年；
 * 41~55位，为连续的递增数字；
 * 56~63位，WLID，支持范围为：0~255；
 * </pre>
 * 
 */
public class CustomerIdGenerator implements LongGenerator
{
	/**************************************************** static *********************************************/

	/**
	 * WLID占用的bit数，8
	 */
	public static final int WL_ID_BITS = 8;

	/**
	 * 单位时间里递增数字占用的bit数，15
	 */
	public static final int SEQUENCE_BITS = 15;

	/**
	 * 时间戳占用的bit数，40
	 */
	public static final int TIMESTAMP_BITS = 40;

	/**
	 * WLID的掩码，一共8bit
	 */
	public static final long APP_ID_MASK = (1L << WL_ID_BITS) - 1;

	/**
	 * 递增数字的掩码，一共15bit
	 */
	public static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

	/**
	 * 时间戳掩码，一共40bit
	 */
	public static final long TIMESTAMP_MASK = (1L << TIMESTAMP_BITS) - 1;

	/**
	 * 距离1970-01-01 T 00:00:00.000的毫秒数，等于2017-01-01 T 00:00:00.000 。
	 */
	public static final long TIMESTAMP_OFFSET = DateTimes.parse("yyyy-MM-dd HH:mm:ss.SSS",
			"2017-01-01 00:00:00.000");

	/**
	 * 日志
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(CustomerIdGenerator.class);
	
	/**
	 * WLID 到generator的映射
	 */
	private static final ConcurrentMap<Integer, CustomerIdGenerator> CACHE = Maps.newConcurrentHashMap(512);

	/**************************************************** non-static *********************************************/
	/**
	 * WLID，写入ID的最高字段。
	 */
	private final int wlId;

	/**
	 * 用于对ID取余而组成成分的唯一序列。
	 */
	private final PaddedAtomicLong sequence = new PaddedAtomicLong(1L);

	/**
	 * A directly built instance has its own counter, separate from the one that get caches for the
	 * same wlId.
	 */
	public CustomerIdGenerator(int wlId)
	{
		this.wlId = wlId;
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
		// A non-negative id gives lowercase digits and letters, and decode36 reverses the
		// conversion.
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
		// Text that is not valid base 36 or that overflows a long throws NumberFormatException.
		return Long.parseLong(value, 36);
	}

	/**
	 * 获取WlId
	 * 
	 * @param id id
	 * 
	 * @return WlId
	 */
	public static short getWlId(long id)
	{
		// Addition binds tighter than the shift, so this shifts by 55. An id built with wlId 3
		// returns 3.
		return (short) ((id >> SEQUENCE_BITS + TIMESTAMP_BITS) & APP_ID_MASK);
	}

	/**
	 * 获取连续的递增数字
	 * 
	 * @param id id
	 * 
	 * @return 连续的递增数字。
	 */
	public static long getSequence(long id)
	{
		return (id >> TIMESTAMP_BITS) & SEQUENCE_MASK;
	}

	/**
	 * 获取时间戳
	 * 
	 * @param id id
	 * 
	 * @return 时间戳。
	 */
	public static long getTimestamp(long id)
	{
		// The low 40 bits plus the base give epoch milliseconds; the field wraps after 2^40 ms,
		// which is about 34.9 years.
		long timestamp = id & TIMESTAMP_MASK;
		return timestamp + TIMESTAMP_OFFSET;
	}
	
	
	/**
	 * 根据WLID获取相应的ID生成器。
	 * 
	 * @param wlId
	 * 
	 * @return 相应的ID生成器
	 */
	public static final CustomerIdGenerator get(Integer wlId)
	{
		CustomerIdGenerator result = CACHE.get(wlId);
		if (result != null)
		{
			return result;
		}
		return Maps.putIfAbsent(CACHE, wlId, new CustomerIdGenerator(wlId));
	}

	/**
	 * 获取下一个ID。
	 * 
	 * 核心算法原理：
	 * WLID << ( sequence bit数 + 时间戳 bit数 ) | ( 从1开始递增的连续数字 << 时间戳 bit数 ) | ( 当前时间 - TIMESTAMP_OFFSET )。
	 * <pre>
	 * | WL ID	     |Sequence 	|   Time Long	    	|
	 * | 55 - 62 bit	     |40 - 54 bit	|	0 - 39 bit	 	|
	 * | WlId ID	|	    递增ID			|		当前时间戳-TIMESTAMP_OFFSET		|
	 * </pre>
	 * 
	 * 限制：
	 * 1、WLID范围：0 - 255，超过部分被截断；
	 * 2、Sequence的范围：0 - 32767，超过后循环；
	 * 3、时间戳为40bit，约34年后循环；
	 * 
	 * @return 下一个ID。
	 */
	@Override
	public long next()
	{
		// The counter starts at 1, so the first id carries sequence 1. Count 32768 masks to 0 and
		// the cycle restarts.
		long seq = sequence.getAndIncrement();
		seq = seq & SEQUENCE_MASK;
		// A clock set before the base gives a negative difference, which the mask turns into a
		// large 40-bit value.
		long now = (System.currentTimeMillis() - TIMESTAMP_OFFSET) & TIMESTAMP_MASK;
		// Only the low 8 bits survive, so wlId 300 is written as 44.
		long wl = wlId & APP_ID_MASK;
		
		// The fields do not overlap, so OR combines them exactly. For example, wl 1, seq 2 and
		// time 5 give (1<<55) | (2<<40) | 5.
		return (wl << (SEQUENCE_BITS + TIMESTAMP_BITS)) | (seq << TIMESTAMP_BITS) | now;
	}

	/**
	 * Returns the stored wlId unmasked, whereas the static getWlId(long) returns the 8 bits
	 * actually written.
	 */
	public int getWlId()
	{
		return wlId;
	}

}
