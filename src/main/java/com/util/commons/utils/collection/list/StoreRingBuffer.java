/*
 * Keeps the most recent values in a fixed-size array that add overwrites in a circle, and reads
 * them back newest first. Writes are synchronized, while getLatest reads the volatile ring
 * reference and its index without taking the lock. The write index names the slot the next add
 * will fill, so the newest value sits one slot behind it.
 */
package com.util.commons.utils.collection.list;

import java.util.Iterator;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StoreRingBuffer<E>
{

	protected final int capacity;

	protected volatile Ring<E> ring;

	protected static class Ring<T>
	{
		public Object[]		buffer;
		public volatile int index	= 0;

		public Ring(final int capacity)
		{
			this.buffer = new Object[capacity];
		}
	}

	public StoreRingBuffer(final int capacity)
	{
		if ( capacity <= 1 )
			throw new IllegalArgumentException("invalid parameter capacity: " + capacity);
		this.capacity = capacity;
		this.ring = new Ring<E>(capacity);
	}

	public int getCapacity()
	{
		return this.capacity;
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("capacity", this.capacity).toString();
	}

	public synchronized boolean add(final E e)
	{
		Ring<E> r = this.ring;
		r.buffer[r.index] = e;
		// Wraps the index, so with capacity 3, adding a, b, c and d leaves [d, b, c] with index 1,
		// and getLatest then reads slot 0, which is d.
		r.index = (r.index + 1) >= this.capacity ? (r.index + 1 - this.capacity) : (r.index + 1);
		return true;
	}

	protected synchronized boolean replace(final E e)
	{
		Ring<E> r = this.ring;
		int index = r.index;
		r.buffer[(index == 0 ? this.capacity - 1 : index - 1)] = e;
		r.index = r.index;
		return true;
	}

	public E getLatest()
	{
		Ring<E> r = this.ring;
		int index = r.index;
		// Index 0 means the newest value is in the last slot, and before any add that slot still
		// holds null.
		return (E) r.buffer[(index == 0 ? this.capacity - 1 : index - 1)];
	}

	public Iterator<E> getLatest(final int count)
	{
		// At most capacity - 1 values can be requested.
		if ( count >= this.capacity )
			throw new IllegalArgumentException("invalid parameter count: " + count);
		final Ring<E> r = this.ring;
		final int index = r.index;
		return new Iterator<E>() {
			private int	c	= count;
			private int	i	= index == 0 ? StoreRingBuffer.this.capacity - 1 : index - 1;

			@Override
			public E next()
			{
				E e = (E) r.buffer[this.i];
				this.c--;
				this.i--;
				if ( this.i < 0 )
					this.i += StoreRingBuffer.this.capacity;
				return e;
			}

			@Override
			public boolean hasNext()
			{
				// Stops at a slot that was never written, so a part-filled ring yields fewer than
				// count values.
				return this.c > 0 && r.buffer[this.i] != null;
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}
}
