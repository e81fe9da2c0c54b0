package com.util.commons.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.collection.ListSplitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class ArraysTest {

    @Test
    void containsComparesNullSafely() {
        assertTrue(Arrays.contains(new String[] { "a", null, "c" }, "c"));
        assertTrue(Arrays.contains(new String[] { "a", null }, null));
        assertFalse(Arrays.contains(new String[] { "a" }, "b"));
        assertFalse(Arrays.contains((String[]) null, "a"));
    }

    @Test
    void conversionsKeepValuesAndMapNullToNull() {
        assertEquals(List.of(1L, 2L), Arrays.toLongList(new long[] { 1, 2 }));
        assertEquals(List.of(3, 4), Arrays.toIntList(new int[] { 3, 4 }));
        assertArrayEquals(new long[] { 5, 6 }, Arrays.toLongArray(List.of(5L, 6L)));
        assertArrayEquals(new int[] { 7 }, Arrays.toIntArray(List.of(7)));
        assertArrayEquals(new short[] { 8 }, Arrays.toShortArray(List.of((short) 8)));
        assertNull(Arrays.toLongList(null));
        assertNull(Arrays.toIntList(null));
        assertNull(Arrays.toLongArray(null));
        assertNull(Arrays.toIntArray(null));
        assertNull(Arrays.toShortArray(null));
    }

    @Test
    void splitsTenItemsByFourAndARange() {
        Integer[] values = new Integer[10];
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            values[i] = i;
            list.add(i);
        }
        Iterator<Integer[]> it = Arrays.split(values, 4);
        assertArrayEquals(new Integer[] { 0, 1, 2, 3 }, it.next());
        assertArrayEquals(new Integer[] { 4, 5, 6, 7 }, it.next());
        assertArrayEquals(new Integer[] { 8, 9 }, it.next());
        assertFalse(it.hasNext());

        it = Arrays.split(values, 2, 5, 2);
        assertArrayEquals(new Integer[] { 2, 3 }, it.next());
        assertArrayEquals(new Integer[] { 4, 5 }, it.next());
        assertArrayEquals(new Integer[] { 6 }, it.next());
        assertFalse(it.hasNext());

        ListSplitter<Integer> ls = new ListSplitter<>(list, 4);
        assertEquals(List.of(0, 1, 2, 3), ls.next());
        assertEquals(List.of(4, 5, 6, 7), ls.next());
        assertEquals(List.of(8, 9), ls.next());
        assertFalse(ls.hasNext());
    }
}
