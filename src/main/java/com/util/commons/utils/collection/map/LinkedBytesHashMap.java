/*
 * Keeps byte-range keyed entries in the inherited hash buckets and also threads them on a circular
 * doubly linked list through a sentinel header, ordered from least to most recently used. get and
 * new puts call onAccess to move an entry to the tail, and remove calls onRemove to unlink it.
 * Once size passes capacity, put evicts the entry after the header. The iterators walk the list
 * from header.after until they return to the header.
 */
package com.util.commons.utils.collection.map;

import java.util.Iterator;
import java.util.Map;

/**
 * Hash map keyed by byte array ranges that keeps its entries in access order.
 * Every <tt>get</tt> and <tt>put</tt> moves the touched entry to the end of the
 * order; once the number of entries exceeds the capacity, the least recently
 * used entry is removed.
 * <p/>
 * The iterators walk the entries from least to most recently used, return
 * <tt>null</tt> once exhausted and do not support <tt>remove</tt>.
 *
 * @param <V> the type of the value for this hash-map.
 */
public final class LinkedBytesHashMap<V> extends BytesHashMap<V> {

    /**
     * Maximum number of entries before put starts evicting; the no-argument constructor passes
     * Integer.MAX_VALUE, so eviction is effectively never reached there.
     */
    private final int capacity;

    /**
     * Sentinel node: header.after is the least recently used entry and header.before the most
     * recent; a header linked to itself means the order list is empty.
     */
    private Entry<V> header;

    public LinkedBytesHashMap() {
        this(Integer.MAX_VALUE);
    }

    public LinkedBytesHashMap(int capacity) {
        this.capacity = capacity;
        // The sentinel gets an empty key and a null value and is never placed in the table.
        header = new Entry<V>(new byte[0], 0, 0, 0, null, null);
        header.before = header.after = header;

    }

    @SuppressWarnings("unchecked")
    public LinkedBytesHashMap(LinkedBytesHashMap<V> rhs) {
        capacity = rhs.capacity;
        threshold = rhs.threshold;
        // Builds a fresh bucket array of the same length and re-inserts each pair through put, so
        // the buckets and a new order list are rebuilt for this map.
        table = new BytesHashMap.Entry[rhs.table.length];
        header = new Entry<V>(new byte[0], 0, 0, 0, null, null);
        header.before = header.after = header;

        for (Map.Entry<byte[], V> e : rhs.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public void clear() {
        super.clear();
        // super.clear does not touch the order links, so the header is reset here; otherwise the
        // iterators would still walk the old entries.
        header.before = header.after = header;
    }

    public int capacity() {
        return capacity;
    }

    @SuppressWarnings("unchecked")
    public V get(byte[] key, int offset, int length) {
        // The cast holds because createEntry below creates every entry as this nested Entry type.
        Entry<V> e = (Entry) super.findEntry(key, offset, length);

        if (e == null)
            return null;

        e.onAccess(this);
        return e.value;
    }

    @SuppressWarnings("unchecked")
    public V remove(byte[] key, int offset, int length) {
        Entry<V> e = (Entry) super.removeEntry(key, offset, length);
        if (e == null) return null;
        // The entry is already gone from its bucket; this step drops it from the order list as
        // well.
        e.onRemove(this);
        return e.value;
    }

    @SuppressWarnings("unchecked")
    public V put(byte[] key, int offset, int length, V value) {
        Entry<V> e = (Entry) findEntry(key, offset, length);

        // An existing key has its value replaced and the old value returned, and its position in
        // the order is left unchanged.
        if (null != e) {
            V r = e.value;
            e.value = value;
            return r;
        }

        size++;
        // Example: with capacity 2 holding A then B, putting C makes size 3, so A, at
        // header.after, is removed before C is linked; rehash is skipped in that case.
        if (size > capacity) {
            // evict the least recently used entry
            remove(header.after.key, 0, header.after.key.length);
        } else if (size > threshold) {
            super.rehash();
        }

        // The new entry is chained into its bucket first; onAccess then links it at the tail. Its
        // self-links make the unlink half of onAccess a no-op.
        e = createEntry(key, offset, length, value);
        e.onAccess(this);

        return null;
    }

    @SuppressWarnings("unchecked")
    protected Iterator<V> valueIterator() {
        return new ValueIterator();
    }

    @SuppressWarnings("unchecked")
    protected  Iterator<byte[]> keyIterator() {
        return new KeyIterator();
    }

    @SuppressWarnings("unchecked")
    protected Iterator<Map.Entry<byte[], V>> entryIterator() {
        return new EntryIterator();
    }

    @SuppressWarnings("unchecked")
    protected Entry<V> createEntry(byte[] key, int offset, int length, V value) {
        int hash = hash(key, offset, length);
        int index = indexFor(hash, table.length);
        Entry<V> e = new Entry<V>(key, offset, length, hash, value);
        // Pushes the new entry onto the front of its bucket's chain.
        e.next = table[index];
        table[index] = e;
        return e;
    }

    private static class Entry<V> extends BytesHashMap.Entry<V> {

        private Entry<V> before;
        private Entry<V> after = this;

        Entry(byte[] key, int offset, int length, int hash, V value) {
            super(key, offset, length, hash, value);
            before = this;
        }

        Entry(byte[] key, int offset, int length, int hash, V value, BytesHashMap.Entry<V> next) {
            super(key, offset, length, hash, value, next);
            before = this;
        }

        protected void onRemove(LinkedBytesHashMap<V> map) {
            // Neighbours are joined around this entry; its own before and after links are left as
            // they were.
            before.after = after;
            after.before = before;
        }

        // unlinks this entry and re-links it just before the header, i.e. as most recently used
        protected void onAccess(LinkedBytesHashMap<V> map) {
            before.after = after;
            after.before = before;
            // Example: with order A, B, accessing A joins header to B and then places A between B
            // and the header, giving B, A.
            after = map.header;
            before = map.header.before;
            before.after = this;
            after.before = this;
        }
    }

    private abstract class AbstractLinkedIterator {
        /**
         * Starts at the least recently used entry as of the iterator's creation.
         */
        protected Entry<V> next = header.after;

        public boolean hasNext() {
            return next != header;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private class KeyIterator extends AbstractLinkedIterator implements Iterator<byte[]> {
        public byte[] next() {
            // Returns null instead of throwing once the walk is back at the header.
            if (next == header)
                return null;
            byte[] r = next.key;
            next = next.after;
            return r;
        }
    }

    private class ValueIterator extends AbstractLinkedIterator implements Iterator<V> {

        public V next() {
            if (next == header)
                return null;

            V r = next.value;
            next = next.after;
            return r;
        }

    }

    private class EntryIterator extends AbstractLinkedIterator implements Iterator<Map.Entry<byte[], V>> {

        public Map.Entry<byte[], V> next() {
            if (next == header)
                return null;
            // Hands out the entry object itself rather than a copy.
            Map.Entry<byte[], V> r = next;
            next = next.after;
            return r;
        }
    }
}
