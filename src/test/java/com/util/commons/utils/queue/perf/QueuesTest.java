/*
 * Tests for `AtomicQueueFactory`, which builds a queue for each `QueueType`. Every type must give
 * a bounded FIFO queue for a given capacity, while a null type gives an unbounded queue. The tests
 * also check lookup of a type by its display name and that the sleeping wait strategy blocks for
 * at least its sleep time.
 */
package com.util.commons.utils.queue.perf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.queue.waitingstg.XSleepingWaitStrategy;

import java.util.Queue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class QueuesTest {

    @Test
    void eachQueueTypeGivesAWorkingBoundedQueue() {
        for (QueueType type : QueueType.values()) {
            Queue<Integer> queue = AtomicQueueFactory.newQueue(type, 4);
            for (int i = 0; i < 4; i++) {
                assertTrue(queue.offer(i), type.name());
            }
            // At capacity 4 the fifth offer is refused. Polling returns the first item, 0, and
            // frees a slot for the next offer.
            assertFalse(queue.offer(4), type.name());
            assertEquals(0, queue.poll(), type.name());
            assertTrue(queue.offer(4), type.name());
            Queue<Integer> unsized = AtomicQueueFactory.newQueue(type);
            assertTrue(unsized.offer(1), type.name());
            assertEquals(1, unsized.poll(), type.name());
        }
    }

    @Test
    void nullTypeGivesAnUnboundedQueue() {
        // With a null type the capacity of 2 has no effect: all ten offers succeed.
        Queue<Integer> queue = AtomicQueueFactory.newQueue(null, 2);
        for (int i = 0; i < 10; i++) {
            assertTrue(queue.offer(i));
        }
        assertEquals(10, queue.size());
        assertEquals(0, queue.poll());
    }

    @Test
    void parseByDisplayName() {
        for (QueueType type : QueueType.values()) {
            assertEquals(type, QueueType.parse(type.getDisplayName()));
        }
        // `parse` matches display names only, so "SPSC" matches no type and null gives null.
        assertNull(QueueType.parse("SPSC"));
        assertNull(QueueType.parse(null));
    }

    @Test
    void sleepingWaitStrategyBlocksForItsSleep() throws Exception {
        long start = System.nanoTime();
        new XSleepingWaitStrategy(30L).block();
        // `nanoTime` is monotonic, so the elapsed time cannot be thrown off by changes to the
        // system clock.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(30));
    }
}
