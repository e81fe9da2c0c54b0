/*
 * Keeps a set of distinct short values as a sorted prefix of an array, values[0..size), so
 * contains, add and remove each locate a value by binary search. add and remove shift the rest of
 * the prefix to keep it sorted, and add grows the array by a fixed step when it is full. Slots at
 * or beyond size are not part of the set.
 */
package com.util.commons.utils.collection.set;

import java.util.Arrays;

public class ShortArraySet {

    /**
     * Spare slots added to the array built from a given short array.
     */
    protected static final int RESERVED_CAPACITY = 16;
    /**
     * Default initial length and the growth step add uses when the array is full.
     */
    protected static final int INCREMENTAL_CAPACITY = 256;

    private int size;
    private short[] values;

    public ShortArraySet() {
        this(INCREMENTAL_CAPACITY);
    }

    /**
     * A capacity of 0 is accepted; the first add then grows the array.
     */
    public ShortArraySet(int initialCapacity) {
        this.values = new short[initialCapacity];
    }

    /**
     * Sorts the caller's array in place before copying out its distinct values.
     */
    public ShortArraySet(short[] values) {
        Arrays.sort(values);
        this.values = new short[values.length + RESERVED_CAPACITY];
        // Keeps one of each value; duplicates sit next to each other once sorted.
        for (int i = 0; i < values.length; i++) {
            if (i == 0 || values[i] != values[i - 1]) {
                this.values[this.size++] = values[i];
            }
        }
    }

    /**
     * Copies only the first size values but keeps the same array length.
     */
    public ShortArraySet(ShortArraySet rhs) {
        this.size = rhs.size;
        this.values = new short[rhs.values.length];
        System.arraycopy(rhs.values, 0, this.values, 0, this.size);
    }

    /**
     * Returns the key's index within [from, to), otherwise -(insertion point + 1). Example: in [2,
     * 5, 9] key 6 moves low to 2 and high to 1, returning -3, so add inserts at 2.
     */
    protected static int binarySearch(short a[], int from, int to, short key) {
        int low = from;
        int high = to - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            long midVal = a[mid];
            if (midVal < key)
                low = mid + 1;
            else if (midVal > key)
                high = mid - 1;
            else
                return mid;
        }
        return -(low + 1);  // key not found.
    }

    @Override
    public String toString() {
        ShortIterator it = iterator();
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

    public ShortIterator iterator() {
        return new ValuesIterator();
    }

    public boolean contains(short value) {
        return (binarySearch(this.values, 0, this.size, value) >= 0);
    }

    /**
     * After the left shift, slot size - 1 keeps a stale copy that the size decrement excludes; a
     * match in the array's final slot has nothing after it to shift, so it is zeroed.
     */
    public boolean remove(short value) {
        int index = binarySearch(this.values, 0, this.size, value);
        if (index < 0) {
            return false;
        }
        if (index == (this.values.length - 1)) {
            this.values[index] = 0;
        } else {
            System.arraycopy(this.values, index + 1, this.values, index, this.size - index - 1);
        }
        this.size--;
        return true;
    }

    /**
     * A negative search result is turned back into the insertion point. When full, a
     * 256-slot-longer array is filled around the gap in one pass; otherwise the tail shifts right
     * by one.
     */
    public boolean add(short value) {
        int index = binarySearch(this.values, 0, this.size, value);
        if (index >= 0) {
            return false;
        }
        index = -index - 1;
        if (this.size == this.values.length) {
            short[] nValues = new short[this.values.length + INCREMENTAL_CAPACITY];
            System.arraycopy(this.values, 0, nValues, 0, index);
            System.arraycopy(this.values, index, nValues, index + 1, this.size - index);
            nValues[index] = value;
            this.values = nValues;
            this.size++;
        } else {
            System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
            this.values[index] = value;
            this.size++;
        }
        return true;
    }

    /**
     * Walks the live array in ascending order up to the current size.
     */
    protected class ValuesIterator implements ShortIterator {

        private int index = 0;

        @Override
        public short next() {
            return ShortArraySet.this.values[this.index++];
        }

        @Override
        public boolean hasNext() {
            return (this.index < ShortArraySet.this.size);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
