package com.util.commons.utils;

import com.util.commons.utils.collection.ArraySplitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <code>Arrays</code>
 *
 */
public final class Arrays {

    /**
     * test if an integer array is null or empty
     * 
     * @param a the integer array
     * @return if parameter is null or empty
     */
    public static boolean isEmpty(final int[] a) {
        // A null array counts as empty.
        return (null == a) || (a.length == 0);
    }

    /**
     * test if an long array is null or empty
     * 
     * @param a the long array
     * @return if parameter is null or empty
     */
    public static boolean isEmpty(final long[] a) {
        return (null == a) || (a.length == 0);
    }

    /**
     * test if an array is null or empty
     * 
     * @param a the array
     * @return if parameter is null or empty
     * @param <T> the element type
     */
    public static <T> boolean isEmpty(final T[] a) {
        return (null == a) || (a.length == 0);
    }

    /**
     * test if value within the data array
     * 
     * @param a the data array
     * @param v the value
     * @return true if array contains the value
     * @param <T> the element type
     */
    public static <T> boolean contains(final T[] a, final T v) {
        // A null or empty array contains nothing.
        if (isEmpty(a)) {
            return false;
        }

        // Linear scan that returns on the first match.
        for (int i = 0; i < a.length; i++) {
            if (Objects.isEquals(a[i], v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * convert long array to a long list
     * 
     * @param a the long array
     * @return null if parameter is null, or a collection of value.
     */
    public static List<Long> toLongList(final long[] a) {
        // Null is returned for null input; an empty array gives an empty list.
        if (null == a) {
            return null;
        }

        // Sized to the array length so the list never grows while it is filled.
        final List<Long> r = new ArrayList<Long>(a.length);
        for (int i = 0, size = a.length; i < size; i++) {
            r.add(a[i]);
        }
        return r;
    }

    /**
     * convert integer array to integer list
     * 
     * @param a the integer array
     * @return null if parameter is null, or a collection of value
     */
    public static List<Integer> toIntList(final int[] a) {
        if (null == a) {
            return null;
        }

        final List<Integer> r = new ArrayList<Integer>(a.length);
        for (int i = 0, size = a.length; i < size; i++) {
            r.add(a[i]);
        }
        return r;
    }

    /**
     * convert a long collection to a native long array
     * 
     * @param c the collection
     * @return null if parameter is null, or a long array
     */
    public static long[] toLongArray(final Collection<Long> c) {
        if (null == c) {
            return null;
        }

        // The array is sized from size() before the loop. A null element throws
        // NullPointerException when it is unboxed.
        final long[] r = new long[c.size()];
        int i = 0;
        for (final long value : c) {
            r[i++] = value;
        }
        return r;
    }

    /**
     * convert a int collection to a native int array
     * 
     * @param c the collection
     * @return null if parameter is null, or a int array
     */
    public static int[] toIntArray(final Collection<Integer> c) {
        if (null == c) {
            return null;
        }

        // A null element throws NullPointerException when it is unboxed to int.
        final int[] r = new int[c.size()];
        int i = 0;
        for (final int value : c) {
            r[i++] = value;
        }
        return r;
    }

    /**
     * convert a short collection to a native short array
     * 
     * @param c the collection
     * @return null if parameter is null, or a short array
     */
    public static short[] toShortArray(final Collection<Short> c) {
        if (null == c) {
            return null;
        }

        // A null element throws NullPointerException when it is unboxed to short.
        final short[] r = new short[c.size()];
        int i = 0;
        for (final short value : c) {
            r[i++] = value;
        }
        return r;
    }

    /**
     * convert the object parameters to an array of object
     * 
     * @param o1 the object #1
     * @param o2 the object #2
     * @return the object array
     */
    public static Object[] toArray(final Object o1, final Object o2) {
        // The arguments are stored in order; null arguments are kept.
        return new Object[] { o1, o2 };
    }

    /**
     * convert the object parameters to an array of object
     * 
     * @param o1 the object #1
     * @param o2 the object #2
     * @param o3 the object #3
     * @return the object array
     */
    public static Object[] toArray(final Object o1, final Object o2, final Object o3) {
        return new Object[] { o1, o2, o3 };
    }

    /**
     * split the array to multiple arrays
     * 
     * @param array the array
     * @param limit the unit limit
     * @return the array iterator
     * @param <V> the array element type
     */
    public static final <V> Iterator<V[]> split(final V[] array, final int limit) {
        // The array is split into pieces of the limit size by ArraySplitter, which does the work
        // here.
        return new ArraySplitter<V>(array, limit);
    }

    /**
     * split the array to multiple arrays
     * 
     * @param array the array
     * @param offset the starting offset
     * @param length the length
     * @param limit the unit limit
     * @return the array iterator
     * @param <V> the array element type
     */
    public static final <V> Iterator<V[]> split(final V[] array, final int offset, final int length, final int limit) {
        // Same as split(array, limit), but over the range of length elements starting at offset.
        return new ArraySplitter<V>(array, offset, length, limit);
    }
}
