/*
 * Builds a BigInteger token by packing, from low to high, a 32-bit IP value, a 64-bit customer id,
 * a 15-bit counter and 40 bits of milliseconds since a fixed base, for 151 bits in total. The
 * static getters shift and mask to read each field back. The two next overloads differ only in
 * where the sequence comes from: the instance counter or a caller-supplied value.
 */
package com.util.commons.utils.generator.id.impl;

import com.util.commons.utils.DateTimes;

import java.math.BigInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 唯一Token生成器。
 * 为BigInteger类型，生成规则如下
 * 1、0 - 31bit 为IP地址（网络序的32bit数字）。
 * 2、32 - 95bit 为客户ID(64bit)。
 * 3、96 - 110bit为递增序列(15bit)。
 * 4、111 - 150bit为时间戳(40bit)，以2017-10-01为计算起点。
 * </pre>
 * 
 */
public class XTokenGenerator
{

	/**************************************************** static *********************************************/
	/**
	 * 时间戳占用的bit数，40
	 */
	public static final int TIMESTAMP_BITS = 40;
	
	/**
	 * 递增序列占用的bit数，15
	 */
	public static final int SEQUENCE_BITS = 15;
	
	/**
	 * 客户ID占用的bit数，64
	 */
	public static final int CUSID_BITS = 64;
	
	/**
	 * IP占用的bit数，32
	 */
	public static final int IP_BITS = 32;
	
	/**
	 * IP(32bit)的掩码
	 */
	public static final BigInteger IP_MASK = BigInteger.ONE.shiftLeft(IP_BITS).subtract(BigInteger.ONE);

	/**
	 * 客户ID(64bit)的掩码
	 */
	public static final BigInteger CUSID_MASK = BigInteger.ONE.shiftLeft(CUSID_BITS).subtract(BigInteger.ONE);
	
	/**
	 * Sequence(15bit)的掩码
	 */
	public static final BigInteger SEQUENCE_MASK = BigInteger.ONE.shiftLeft(SEQUENCE_BITS).subtract(BigInteger.ONE);
	
	/**
	 * 时间戳(40bit)的掩码
	 */
	public static final BigInteger TIMESTAMP_MASK = BigInteger.ONE.shiftLeft(TIMESTAMP_BITS).subtract(BigInteger.ONE);
	
	/**
	 * 距离1970-01-01 T 00:00:00.000的毫秒数，等于2017-10-01 T 00:00:00.000 。
	 */
	public static final BigInteger TIMESTAMP_OFFSET = new BigInteger(String
			.valueOf(DateTimes.parse("yyyy-MM-dd HH:mm:ss.SSS", "2017-10-01 00:00:00.000")));

	/**
	 * 日志
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(XTokenGenerator.class);

	/**
	 * 缺省属性
	 */
	private static final XTokenGenerator DEFAULT = new XTokenGenerator();

	/**************************************************** non-static *********************************************/
	/**
	 * 用于对ID取余而组成成分的唯一序列。
	 */
	private final PaddedAtomicLong sequence = new PaddedAtomicLong(1L);
	
	/**
	 * Each instance has its own counter, which starts at 1.
	 */
	public XTokenGenerator()
	{
	}
	
	public static final XTokenGenerator getDefault()
	{
		return DEFAULT;
	}
	
	/**
	 * 获取IP地址的原始网络序32位数值。
	 * 
	 * @param id Token
	 * 
	 * @return IP地址的原始网络序数值
	 */
	public static int getIp(BigInteger id)
	{
		// The 32-bit field is narrowed to int, so a value with bit 31 set comes back negative,
		// matching the int that was passed in.
		return id.and(IP_MASK).intValue();
	}

	
	public static long getCustomerId(BigInteger id)
	{
		// Returns the 64 bits above the IP field as a long.
		return id.shiftRight(IP_BITS).and(CUSID_MASK).longValue();
	}
	
	/**
	 * 获取连续的递增数字
	 * 
	 * @param id Token
	 * 
	 * @return 连续的递增数字。
	 */
	public static BigInteger getSequence(BigInteger id)
	{
		return id.shiftRight(IP_BITS + CUSID_BITS).and(SEQUENCE_MASK);
	}

	/**
	 * 获取时间戳
	 * 
	 * @param id Token
	 * 
	 * @return 时间戳。
	 */
	public static long getTimestamp(BigInteger id)
	{
		// Time is the top field, so the shift of 111 needs no mask before the base is added back.
		return id.shiftRight(IP_BITS + CUSID_BITS + SEQUENCE_BITS).add(TIMESTAMP_OFFSET).longValue();
	}

	public BigInteger next(long cusId, int ip)
	{
		// 序列，保留低15bit
		BigInteger seq = new BigInteger(String.valueOf(sequence.getAndIncrement()));
		seq = seq.and(SEQUENCE_MASK);
		
		// The clock is offset from the base and wrapped to 40 bits, the same as in the long
		// generators.
		BigInteger now = new BigInteger(String.valueOf(System.currentTimeMillis()));
		now = now.subtract(TIMESTAMP_OFFSET).and(TIMESTAMP_MASK);
		
		BigInteger customerId = new BigInteger(String.valueOf(cusId));
		// A negative int gives a negative BigInteger, and the final mask keeps its
		// two's-complement low 32 bits, so -1 is stored as 4294967295.
		BigInteger ipAddress = new BigInteger(String.valueOf(ip));

		// The fields start at bits 111, 96, 32 and 0. For example, time 1, seq 1, cusId 1 and ip 1
		// give 2^111 + 2^96 + 2^32 + 1.
		return now.shiftLeft(IP_BITS + CUSID_BITS + SEQUENCE_BITS)
				.or(seq.shiftLeft(IP_BITS + CUSID_BITS))
				.or(customerId.shiftLeft(IP_BITS))
				.or(ipAddress.and(IP_MASK));
	}
	
	/**
	 * Uses the caller's sequence and leaves the instance counter alone; 32768 masks to 0.
	 */
	public BigInteger next(long cusId, int ip, long sequence)
	{
		// 序列，保留低15bit
		BigInteger seq = new BigInteger(String.valueOf(sequence));
		seq = seq.and(SEQUENCE_MASK);
		
		BigInteger now = new BigInteger(String.valueOf(System.currentTimeMillis()));
		now = now.subtract(TIMESTAMP_OFFSET).and(TIMESTAMP_MASK);
		
		BigInteger customerId = new BigInteger(String.valueOf(cusId));
		BigInteger ipAddress = new BigInteger(String.valueOf(ip));

		return now.shiftLeft(IP_BITS + CUSID_BITS + SEQUENCE_BITS)
				.or(seq.shiftLeft(IP_BITS + CUSID_BITS))
				.or(customerId.shiftLeft(IP_BITS))
				.or(ipAddress.and(IP_MASK));
	}

}
