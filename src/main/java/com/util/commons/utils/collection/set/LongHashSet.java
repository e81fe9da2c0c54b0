/*
 * Stores a set of primitive long values in a chained hash table whose length is always a power of
 * two, so a bucket index is the folded hash masked by length minus one. add, contains and remove
 * each map the value to one bucket and walk that bucket's singly linked Entry chain. add doubles
 * the table once the count passes threshold, three quarters of the length rounded down. values()
 * and toString() go through an iterator that walks buckets in table order, so iteration order
 * follows the table layout, not insertion order.
 */
package com.util.commons.utils.collection.set;

import com.util.commons.glossary.Copyable;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public final class LongHashSet implements Copyable<LongHashSet> {

    /**
     * Bucket count used by the no-arg constructor; a power of two, as indexFor requires.
     */
    private static final int DEFAULT_CAPACITY = 16;

    /**
     * Once the table reaches this length, resize sets threshold to Integer.MAX_VALUE, stopping
     * further doubling.
     */
    private static final int MAXIMUM_CAPACITY = 1 << 30;

    private static final float DEFAULT_LOAD_FACTOR = 0.75f;

    /**
     * Count of distinct values stored; add raises it before linking and removeEntry lowers it.
     */
    private int size;
    private int threshold;
    /**
     * Each slot heads a chain of entries that mask to that index, or is null.
     */
    private Entry[] table;

    public LongHashSet() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * Rounds initialCapacity up to a power of two: 0 gives 1, 20 gives 32 with threshold 24.
     */
    public LongHashSet(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("invalid initialCapacity: " + initialCapacity);
        }

        this.size = 0;
        int capacity = 1;
        while (capacity < initialCapacity) {
            capacity <<= 1;
        }
        this.table = new Entry[capacity];
        this.threshold = (int) (table.length * DEFAULT_LOAD_FACTOR);
    }

    /**
     * Rebuilds each bucket chain through Entry.copy in the same order, so the two sets share no
     * nodes; length and threshold carry over.
     */
    public LongHashSet(LongHashSet rhs) {
        this.size = rhs.size;
        this.threshold = rhs.threshold;
        this.table = new Entry[rhs.table.length];
        for (int i = 0; i < this.table.length; i++) {
            this.table[i] = (rhs.table[i] == null ? null : rhs.table[i].copy());
        }
    }

    private static int hash(long key) {
        // Folds the high 32 bits into the low 32 and clears the sign bit. Example: key (1L << 32)
        // | 5 gives 5 ^ 1 = 4, which lands in bucket 4 of a 16-slot table.
        return (int) (key ^ (key >>> 32)) & 0x7fffffff;
    }

    private static int indexFor(int hash, int length) {
        // Works as modulo only because length is a power of two: hash 37, length 16 gives 5.
        return hash & (length - 1);
    }

    @Override
    public LongHashSet copy() {
        return new LongHashSet(this);
    }

    @Override
    public String toString() {
        Iterator<Long> it = valueIterator();
        if (!it.hasNext())
            return "[]";
        StringBuilder sb = new StringBuilder("[");
        while (true) {
            sb.append(it.next());
            if (!it.hasNext())
                return sb.append(']').toString();
            sb.append(',').append(' ');
        }
    }

    public int size() {
        return this.size;
    }

    public boolean isEmpty() {
        return (this.size == 0);
    }

    /**
     * Each call returns a new view backed by this set; add through it throws
     * UnsupportedOperationException as AbstractSet does.
     */
    public Set<Long> values() {
        return new ValueSet();
    }

    /**
     * Keeps the grown table length and threshold; only the buckets are emptied.
     */
    public void clear() {
        if (this.size <= 0) {
            return;
        }
        Arrays.fill(this.table, null);
        this.size = 0;
    }

    public boolean remove(long value) {
        return (removeEntry(value) != null);
    }

    public boolean contains(long value) {
        return (findEntry(value) != null);
    }

    /**
     * size is raised and the table resized before createEntry, so the new entry is indexed with
     * the new length. Example: with capacity 0, the first add makes size 1 > threshold 0, doubles
     * the table to length 2, then links the value.
     */
    public boolean add(long value) {
        Entry entry = findEntry(value);
        if (entry != null) {
            return false;
        }

        if ((++this.size) > this.threshold) {
            resize();
        }

        createEntry(value);
        return true;
    }

    private Iterator<Long> valueIterator() {
        return new ValueIterator();
    }

    private Entry findEntry(long value) {
        int index = indexFor(hash(value), this.table.length);
        for (Entry e = this.table[index]; e != null; e = e.next) {
            if (value == e.value) {
                return e;
            }
        }
        return null;
    }

    /**
     * Pushes onto the chain head without a duplicate check or size change; add does both first.
     */
    private Entry createEntry(long value) {
        int index = indexFor(hash(value), this.table.length);
        Entry e = new Entry(value);
        e.next = this.table[index];
        this.table[index] = e;
        return e;
    }

    /**
     * last tracks the predecessor so the match can be unlinked; a head match repoints the bucket.
     * A miss returns null and leaves size alone.
     */
    private Entry removeEntry(long value) {
        Entry last = null;
        int index = indexFor(hash(value), this.table.length);
        Entry entry = this.table[index];
        while ((entry != null) && (value != entry.value)) {
            last = entry;
            entry = entry.next;
        }
        if (entry == null) {
            return null;
        }
        if (last != null) {
            last.next = entry.next;
        } else {
            this.table[index] = entry.next;
        }
        this.size--;
        return entry;
    }

    /**
     * Moves existing nodes into the doubled table, each pushed onto its new bucket's head, so
     * chain order can reverse.
     */
    private void resize() {
        int length = this.table.length << 1;

        Entry[] xtable = new Entry[length];
        for (int i = 0; i < this.table.length; i++) {
            for (Entry e = this.table[i]; e != null; ) {
                Entry next = e.next;
                int index = indexFor(hash(e.value), length);
                e.next = xtable[index];
                xtable[index] = e;
                e = next;
            }
        }

        this.table = xtable;
        if (this.table.length >= MAXIMUM_CAPACITY) {
            this.threshold = Integer.MAX_VALUE;
        } else {
            this.threshold = (int) (this.table.length * DEFAULT_LOAD_FACTOR);
        }
    }

    private static class Entry implements Copyable<Entry> {

        private final long value;
        private Entry next = null;

        Entry(long value) {
            this.value = value;
        }

        /**
         * Copies this node and every node after it into a fresh chain in the same order.
         */
        @Override
        public Entry copy() {
            Entry r = new Entry(this.value);
            Entry x = r;
            for (Entry e = this.next; e != null; e = e.next) {
                x.next = new Entry(e.value);
                x = x.next;
            }
            return r;
        }

        @Override
        public int hashCode() {
            return LongHashSet.hash(this.value);
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }

        /**
         * Equality uses only value, matching hashCode; next is ignored.
         */
        @Override
        public boolean equals(Object rhs) {
            if (rhs == null) {
                return false;
            }
            if (this == rhs) {
                return true;
            }
            if (rhs instanceof Entry) {
                return (this.value == ((Entry) rhs).value);
            } else {
                return false;
            }
        }
    }

    private class ValueSet extends AbstractSet<Long> {

        @Override
        public int size() {
            return LongHashSet.this.size;
        }

        @Override
        public void clear() {
            LongHashSet.this.clear();
        }

        @Override
        public Iterator<Long> iterator() {
            return LongHashSet.this.valueIterator();
        }

        @Override
        public boolean contains(Object key) {
            // Non-Long arguments, null included, are reported absent instead of throwing.
            if ((key == null) || !(key instanceof Long)) {
                return false;
            }
            return LongHashSet.this.contains((Long) key);
        }
    }

    /**
     * next always holds the entry the following call will return; the field initializer calls
     * prefetch at construction.
     */
    private abstract class AbstractIterator {

        protected int index = 0;
        protected Entry next = prefetch();

        public boolean hasNext() {
            return (this.next != null);
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Follows the current chain, then scans forward from index, leaving index one past the
         * bucket returned; null once every bucket has been passed.
         */
        protected Entry prefetch() {
            if ((this.next != null) && (this.next.next != null)) {
                return this.next.next;
            }
            while (this.index < LongHashSet.this.table.length) {
                if (LongHashSet.this.table[this.index] != null) {
                    return LongHashSet.this.table[this.index++];
                }
                this.index++;
            }
            return null;
        }
    }

    private class ValueIterator extends AbstractIterator implements Iterator<Long> {

        @Override
        public Long next() {
            if (this.next == null) {
                return null;
            }
            Long r = this.next.value;
            this.next = prefetch();
            return r;
        }
    }
}
