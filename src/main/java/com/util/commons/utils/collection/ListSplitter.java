/*
 * Walks a list in chunks of at most limit elements, returning each chunk as a subList view of that
 * list.
 */
package com.util.commons.utils.collection;

import java.util.Iterator;
import java.util.List;

/**
 * 列表分割
 *
 */
public final class ListSplitter<V> implements Iterator<List<? extends V>>
{

	private final int				limit;
	private final int				size;
	private final List<? extends V>	values;

	private int index;

	public ListSplitter(final List<? extends V> values, final int limit)
	{
		this.limit = limit;
		this.values = values;
		// Chunk bounds follow the size read once here, so size 5 with limit 2 gives [0,2), [2,4),
		// then [4,5).
		this.size = this.values.size();
	}

	@Override
	public boolean hasNext()
	{
		return index < size;
	}

	@Override
	public List<? extends V> next()
	{
		int from = index;
		index += limit;
		if ( index > size )
			index = size;
		return values.subList(from, index);
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

}
