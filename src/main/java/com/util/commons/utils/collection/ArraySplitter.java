/*
 * Splits a range of an array into consecutive copied chunks of at most limit elements, one per
 * next call, until the range is used up.
 */
package com.util.commons.utils.collection;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 数组分割
 *
 */
public final class ArraySplitter<V> implements Iterator<V[]>
{

	private final int	limit;
	private final int	offset;
	private final int	length;
	private final V[]	values;

	private int index;

	public ArraySplitter(final V[] values, final int limit)
	{
		this(values, 0, values.length, limit);
	}

	public ArraySplitter(final V[] values, final int offset, final int length, final int limit)
	{
		this.limit = limit;
		this.offset = offset;
		this.length = length;
		this.values = values;
	}

	@Override
	public boolean hasNext()
	{
		return index < length;
	}

	@Override
	public V[] next()
	{
		int from = index;
		// The end of the chunk is clamped to length, so length 10 with limit 4 gives ranges 0-4,
		// 4-8, then 8-10, and offset shifts each range before copying.
		index += limit;
		if ( index > length )
			index = length;
		return Arrays.copyOfRange(values, from + offset, index + offset);
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

}
