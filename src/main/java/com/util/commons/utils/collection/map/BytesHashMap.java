/*
 * Maps byte-array keys, compared by content, to values in a chained hash table whose length is
 * kept a power of two. Lookups, inserts and removals hash a key range with hash, pick a bucket
 * with indexFor, and walk that bucket's chain, comparing the cached hash first and then the bytes.
 * New keys are copied out of the given range, so a caller may reuse its array afterwards. put
 * doubles the table through rehash once size passes threshold, and the key, value and entry views
 * read the live table through one shared iterator that does not support removal.
 */
package com.util.commons.utils.collection.map;

import com.util.commons.utils.Objects;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BytesHashMap<V>
{

	protected static final int		DEFAULT_CAPACITY		= 16;
	protected static final int		MAXIMUM_CAPACITY		= 1 << 30;
	protected static final float	DEFAULT_LOAD_FACTOR		= 0.75f;

	protected int	size;
	protected int	threshold;

	protected Entry<V>[] table;

	protected static class Entry<V> implements Map.Entry<byte[], V>
	{

		/**
		 * Stored so lookups and rehash need not hash the key bytes again.
		 */
		protected final int		hash;
		protected final byte[]	key;
		protected V			value;
		protected Entry<V>	next	= null;

		Entry(final Entry<V> rhs)
		{
			this.key = rhs.key;
			this.hash = rhs.hash;
			this.value = rhs.value;
			Entry<V> x = this;
			// Rebuilds the whole chain with new entries, while the key arrays and values are
			// shared with the source.
			for ( Entry<V> e = rhs.next ; e != null ; e = e.next, x = x.next )
			{
				x.next = new Entry<V>(e.key, e.hash, e.value);
			}
		}

		Entry(final byte[] key, final int hash, final V value)
		{
			this.key = key;
			this.hash = hash;
			this.value = value;
		}

		Entry(final byte[] key, final int offset, final int length, final int hash, final V value)
		{
			this.hash = hash;
			this.value = value;
			this.key = Arrays.copyOfRange(key, offset, offset + length);
		}

		Entry(final byte[] key, final int offset, final int length, final int hash, final V value, final Entry<V> next)
		{
			this.hash = hash;
			this.next = next;
			this.value = value;
			this.key = Arrays.copyOfRange(key, offset, offset + length);
		}

		@Override
		public V getValue()
		{
			return this.value;
		}

		@Override
		public byte[] getKey()
		{
			return this.key;
		}

		@Override
		public V setValue(final V value)
		{
			V r = this.value;
			this.value = value;
			return r;
		}

		@Override
		public boolean equals(final Object rhs)
		{
			if ( rhs == null ) return false;
			if ( this == rhs ) return true;
			if ( rhs instanceof Entry )
			{
				Entry e = (Entry<?>) rhs;
				// Only another entry of this class can match, and it needs the same hash, equal
				// key bytes and an equal value.
				return (this.hash == e.hash) && (Arrays.equals(this.key, e.key)) && (this.value == null ? e.value == null : this.value.equals(e.value));
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			// Built from what equals compares, so equal entries hash alike.
			return this.hash ^ (this.value == null ? 0 : this.value.hashCode());
		}
	}

	protected static int getCapacity(final int initialCapacity)
	{
		int r = 1;
		// Rounds up to a power of two: 10 gives 16, 16 stays 16, and 0 gives 1.
		for ( ; r < initialCapacity ; r <<= 1 ) ;
		return r;
	}

	protected static int indexFor(final int hash, final int length)
	{
		// Acts as a modulo only because length is a power of two, and the mask also keeps negative
		// hashes in range.
		return hash & (length - 1);
	}

	protected static int hash(final byte[] key, final int offset, final int length)
	{
		int r = 17;
		final int limit = offset + length;
		for ( int i = offset ; i < limit ; i++ )
			r = r * 37 + key[i];
		return r;
	}

	protected static boolean equals(final byte[] key1, final int offset, final int length, final byte[] key2)
	{
		// Lengths are compared first, so only key1[offset..offset+length) is ever read.
		if ( length != key2.length ) return false;
		for ( int i = 0 ; i < length ; i++ )
			if ( key1[i + offset] != key2[i] ) return false;
		return true;
	}

	public BytesHashMap()
	{
		this(DEFAULT_CAPACITY);
	}

	public BytesHashMap(final int initialCapacity)
	{
		if ( initialCapacity < 0 )
			throw new IllegalArgumentException("illegal initial capacity: " + initialCapacity);
		this.size = 0;
		this.table = new Entry[getCapacity(initialCapacity)];
		// 16 slots give a threshold of 12.
		this.threshold = (int) (this.table.length * DEFAULT_LOAD_FACTOR);
	}

	public BytesHashMap(final BytesHashMap<V> rhs)
	{
		// The copy takes the source's threshold and table length, and each bucket chain is rebuilt
		// by the copying Entry constructor.
		this.size = rhs.size;
		this.threshold = rhs.threshold;
		this.table = new Entry[rhs.table.length];
		for ( int i = 0 ; i < this.table.length ; i++ )
			this.table[i] = rhs.table[i] == null ? null : new Entry<V>(rhs.table[i]);
	}

	public int size()
	{
		return this.size;
	}

	public boolean isEmpty()
	{
		return this.size == 0;
	}

	public Set<byte[]> keySet()
	{
		return new KeySet();
	}

	public Collection<V> values()
	{
		return new Values();
	}

	public Set<Map.Entry<byte[], V>> entrySet()
	{
		return new EntrySet();
	}

	public void clear()
	{
		if ( this.size <= 0 ) return;
		// Table length and threshold stay as they are, so clearing does not shrink the map.
		Arrays.fill(this.table, null);
		this.size = 0;
	}

	public final V get(final byte[] key)
	{
		// The whole-array forms use offset 0 and the full length; the ranged forms let a key be
		// read from a larger buffer without first copying it.
		return get(key, 0, key.length);
	}

	public V get(final byte[] key, final int offset, final int length)
	{
		Entry<V> e = findEntry(key, offset, length);
		return e == null ? null : e.value;
	}

	public final V remove(final byte[] key)
	{
		return remove(key, 0, key.length);
	}

	public V remove(final byte[] key, final int offset, final int length)
	{
		Entry<V> e = removeEntry(key, offset, length);
		return e == null ? null : e.value;
	}

	public final V put(final byte[] key, final V value)
	{
		return put(key, 0, key.length, value);
	}

	public V put(final byte[] key, final int offset, final int length, final V value)
	{
		Entry<V> e = findEntry(key, offset, length);
		if ( e != null )
		{
			V r = e.value;
			e.value = value;
			return r;
		}
		// Size rises before the table grows, so the 13th new key in a 16-slot table triggers a
		// rehash to 32 slots with threshold 24, and createEntry then indexes into the new table.
		if ( ++this.size > this.threshold )
			rehash();
		createEntry(key, offset, length, value);
		return null;
	}

	public final boolean containsKey(final byte[] key)
	{
		return findEntry(key, 0, key.length) != null;
	}

	public boolean containsKey(final byte[] key, final int offset, final int length)
	{
		return findEntry(key, offset, length) != null;
	}

	public boolean containsValue(final Object value)
	{
		// Scans every bucket and chain, so the cost grows with the table length as well as with
		// size.
		for ( int i = this.table.length ; --i >= 0 ; )
			for ( Entry<V> e = this.table[i] ; e != null ; e = e.next )
				if ( Objects.isEquals(value, e.value) )
					return true;
		return false;
	}

	protected Iterator<V> valueIterator()
	{
		return new ValueIterator();
	}

	protected Iterator<byte[]> keyIterator()
	{
		return new KeyIterator();
	}

	protected Iterator<Map.Entry<byte[], V>> entryIterator()
	{
		return new EntryIterator();
	}

	protected Entry<V> findEntry(final byte[] key, final int offset, final int length)
	{
		int hash = hash(key, offset, length);
		int index = indexFor(hash, this.table.length);
		for ( Entry<V> e = this.table[index] ; e != null ; e = e.next )
			if ( (hash == e.hash) && ((key == e.key) || (equals(key, offset, length, e.key))) )
				return e;
		return null;
	}

	protected Entry<V> createEntry(final byte[] key, final int offset, final int length, final V value)
	{
		int hash = hash(key, offset, length);
		int index = indexFor(hash, this.table.length);
		// The entry copies the key range and is pushed onto the head of its bucket's chain.
		Entry<V> e = new Entry<V>(key, offset, length, hash, value);
		e.next = this.table[index];
		this.table[index] = e;
		return e;
	}

	protected Entry<V> removeEntry(final byte[] key, final int offset, final int length)
	{
		Entry<V> e, last = null;
		int hash = hash(key, offset, length);
		int index = indexFor(hash, this.table.length);
		for ( e = this.table[index] ; e != null ; last = e, e = e.next )
			if ((hash == e.hash) && ((key == e.key) || (equals(key, offset, length, e.key))))
			{
				// Unlinks the match from its predecessor, or moves the bucket head when the match
				// is first in the chain.
				if ( last != null )
					last.next = e.next;
				else
					this.table[index] = e.next;
				this.size--;
				return e;
			}
		return null;
	}

	protected void rehash()
	{
		final int length = this.table.length << 1;
		final Entry<V>[] xtable = new Entry[length];
		for ( int i = 0 ; i < this.table.length ; i++ )
		{
			for ( Entry<V> next, e = this.table[i] ; e != null ; e = next )
			{
				// The successor is saved first because e.next is overwritten when e moves to its
				// new bucket; entries keep their objects and cached hash, and only their links
				// change.
				next = e.next;
				int index = indexFor(e.hash, length);
				e.next = xtable[index];
				xtable[index] = e;
			}
		}
		this.table = xtable;
		// At 2^30 slots the threshold becomes Integer.MAX_VALUE, so put stops doubling the table.
		if ( this.table.length >= MAXIMUM_CAPACITY )
			this.threshold = Integer.MAX_VALUE;
		else
			this.threshold = (int) (this.table.length * DEFAULT_LOAD_FACTOR);
	}

	private class Values extends AbstractCollection<V>
	{

		@Override
		public int size()
		{
			return BytesHashMap.this.size;
		}

		@Override
		public void clear()
		{
			BytesHashMap.this.clear();
		}

		@Override
		public Iterator<V> iterator()
		{
			return BytesHashMap.this.valueIterator();
		}

		@Override
		public boolean contains(final Object value)
		{
			return BytesHashMap.this.containsValue(value);
		}
	}

	private class KeySet extends AbstractSet<byte[]>
	{

		@Override
		public int size()
		{
			return BytesHashMap.this.size;
		}

		@Override
		public void clear()
		{
			BytesHashMap.this.clear();
		}

		@Override
		public Iterator<byte[]> iterator()
		{
			return BytesHashMap.this.keyIterator();
		}

		@Override
		public boolean contains(final Object key)
		{
			// Matches on key contents through containsKey, not on array identity.
			if ( key == null || !(key instanceof byte[]) ) return false;
			return BytesHashMap.this.containsKey((byte[]) key);
		}
	}

	private class EntrySet extends AbstractSet<Map.Entry<byte[], V>>
	{

		@Override
		public int size()
		{
			return BytesHashMap.this.size;
		}

		@Override
		public void clear()
		{
			BytesHashMap.this.clear();
		}

		@Override
		public Iterator<Map.Entry<byte[], V>> iterator()
		{
			return BytesHashMap.this.entryIterator();
		}

		@Override
		public boolean contains(final Object entry)
		{
			if ( !(entry instanceof Map.Entry) ) return false;
			Map.Entry<byte[], V> e = (Map.Entry<byte[], V>) entry;
			// Looks up by the given key and lets Entry.equals decide, so only an entry of this
			// class with equal key bytes and an equal value matches.
			Entry<V> candidate = BytesHashMap.this.findEntry(e.getKey(), 0, e.getKey().length);
			return candidate != null && candidate.equals(e);
		}
	}

	private abstract class AbstractIterator
	{

		protected int index;
		protected Entry<V> next;

		protected AbstractIterator()
		{
			this.index = 0;
			// The first entry is fetched up front, so hasNext only has to test next for null.
			this.next = this.prefetch();
		}

		public boolean hasNext()
		{
			return this.next != null;
		}

		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		protected Entry<V> prefetch()
		{
			// Follows the current chain before moving on; index points just past the bucket whose
			// head was last returned.
			if ( this.next != null && this.next.next != null )
				return this.next.next;
			while ( this.index < BytesHashMap.this.table.length )
				if ( BytesHashMap.this.table[this.index] != null )
					return BytesHashMap.this.table[this.index++];
				else
					this.index++;
			return null;
		}
	}

	private class ValueIterator extends AbstractIterator implements Iterator<V>
	{

		@Override
		public V next()
		{
			// At the end next returns null rather than throwing.
			if ( next == null ) return null;
			V r = next.value;
			next = this.prefetch();
			return r;
		}
	}

	private class KeyIterator extends AbstractIterator implements Iterator<byte[]>
	{

		@Override
		public byte[] next()
		{
			if ( next == null ) return null;
			byte[] r = next.key;
			next = this.prefetch();
			return r;
		}
	}

	private class EntryIterator extends AbstractIterator implements Iterator<Map.Entry<byte[], V>>
	{

		@Override
		public Map.Entry<byte[], V> next()
		{
			if ( next == null ) return null;
			Map.Entry<byte[], V> r = next;
			next = this.prefetch();
			return r;
		}
	}

}
