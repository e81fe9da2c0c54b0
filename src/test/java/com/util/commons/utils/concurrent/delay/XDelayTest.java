/*
 * Checks how XDelay escalates from spinning to yielding to parking, and that reset starts it over.
 * It does this by reading XDelay's private spins and yields counters through reflection.
 */
package com.util.commons.utils.concurrent.delay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class XDelayTest {

    /**
     * The fields are looked up by name at run time, so renaming them in XDelay breaks this helper
     * when the test runs, not when it compiles.
     */
    private static int[] counters(XDelay delay) throws Exception {
        Field spins = XDelay.class.getDeclaredField("spins");
        Field yields = XDelay.class.getDeclaredField("yields");
        spins.setAccessible(true);
        yields.setAccessible(true);
        return new int[] { spins.getInt(delay), yields.getInt(delay) };
    }

    @Test
    void spinsThenYieldsThenParksUntilReset() throws Exception {
        // With limits 2 and 3, the first two calls bring spins to 2 and the next three bring
        // yields to 3. Later calls leave both counters at their limits. After reset, one call
        // counts a single spin again.
        XDelay delay = new XDelay(2, 3);
        delay.delay();
        delay.delay();
        assertEquals(2, counters(delay)[0]);
        assertEquals(0, counters(delay)[1]);
        for (int i = 0; i < 3; i++) {
            delay.delay();
        }
        assertEquals(3, counters(delay)[1]);
        delay.delay();
        delay.delay();
        assertEquals(2, counters(delay)[0]);
        assertEquals(3, counters(delay)[1], "parks past both limits");
        delay.reset();
        delay.delay();
        assertEquals(1, counters(delay)[0]);
        assertEquals(0, counters(delay)[1]);
    }
}
