/*
 * Runs IntHashSet, LongHashSet and ShortArraySet through add, duplicate add, remove, contains and
 * copy. It checks that each grows correctly past a tiny starting capacity and that a copy stays
 * independent of later changes to the original.
 */
package com.util.commons.utils.collection.set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PrimitiveSetsTest {

    @Test
    void intHashSetThroughAResize() {
        // Starting at capacity 2 and adding 100 distinct values from -350 to 343 in steps of 7
        // forces repeated resizes, with negative keys included. Re-adding 14 must return false.
        IntHashSet set = new IntHashSet(2);
        for (int i = -50; i < 50; i++) {
            assertTrue(set.add(i * 7));
        }
        assertFalse(set.add(14));
        assertEquals(100, set.size());
        assertEquals(100, set.values().size());
        // The copy is taken before 14 is removed, so it must still contain 14. This proves the
        // copy does not share storage with the original.
        IntHashSet copy = set.copy();
        assertTrue(set.remove(14));
        assertFalse(set.contains(14));
        assertTrue(copy.contains(14));
        assertTrue(copy.contains(-350));
        assertEquals(99, set.size());
    }

    @Test
    void longHashSetThroughAResize() {
        // Capacity 0 is the edge case here. The keys i << 33 differ only in bits above 32, so the
        // low 32 bits of every key are zero.
        LongHashSet set = new LongHashSet(0);
        for (long i = 0; i < 100; i++) {
            assertTrue(set.add(i << 33));
        }
        assertFalse(set.add(5L << 33));
        assertTrue(set.values().contains(99L << 33));
        LongHashSet copy = set.copy();
        assertTrue(set.remove(5L << 33));
        assertFalse(set.contains(5L << 33));
        assertTrue(copy.contains(5L << 33));
        assertEquals(99, set.size());
        assertEquals(100, copy.size());
    }

    @Test
    void shortArraySetStaysSorted() {
        // Values are added out of order (5, -3, 9, 1), but toString must list them ascending. This
        // shows the array is kept sorted on every add and remove.
        ShortArraySet set = new ShortArraySet(2);
        for (short v : new short[] { 5, -3, 9, 1 }) {
            assertTrue(set.add(v));
        }
        assertFalse(set.add((short) 9));
        assertEquals("[-3, 1, 5, 9]", set.toString());
        ShortArraySet copy = new ShortArraySet(set);
        assertTrue(set.remove((short) 1));
        assertFalse(set.contains((short) 1));
        assertEquals("[-3, 5, 9]", set.toString());
        assertEquals("[-3, 1, 5, 9]", copy.toString());
        // The array constructor must drop the repeated 300 and sort the rest. Values such as 300
        // and -12 check that full short values are kept, not truncated.
        ShortArraySet fromArray = new ShortArraySet(new short[] { 300, -12, 77, 300, 5 });
        assertEquals("[-12, 5, 77, 300]", fromArray.toString());
        assertTrue(fromArray.remove((short) 300));
        assertFalse(fromArray.contains((short) 300));
    }
}
