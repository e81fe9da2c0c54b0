/*
 * Tests a blocking ring that drops its oldest element when full instead of blocking the writer. It
 * checks three things: what offer returns and which element is evicted, that a timed poll on an
 * empty ring waits out its timeout and returns null, and that a blocked take is woken by an offer
 * from another thread. Each test builds its own ring, so nothing is shared between tests.
 */
package com.util.commons.utils.collection.ring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class XBlockingRingTest {

    @Test
    void offerOverwritesTheOldestWhenFull() throws Exception {
        // Capacity 4 holds only three elements. Offer returns the size after inserting, so the
        // loop sees 1, 2, 3. The fourth offer still returns 3, and the following take yields 2,
        // which shows element 1 was overwritten.
        XBlockingRing<Integer> ring = new XBlockingRing<>(4);
        for (int i = 1; i <= 3; i++) {
            assertEquals(i, ring.offer(i));
        }
        assertEquals(3, ring.offer(4));
        assertEquals(2, ring.take());
        assertEquals(3, ring.poll(1, TimeUnit.SECONDS));
        assertEquals(4, ring.take());
        assertEquals(0, ring.size());
    }

    @Test
    void pollTimesOutWithNull() throws Exception {
        XBlockingRing<Integer> ring = new XBlockingRing<>(2);
        long start = System.nanoTime();
        assertNull(ring.poll(50, TimeUnit.MILLISECONDS));
        // The elapsed-time check proves poll really waited the full 50 ms before giving up, rather
        // than returning null at once.
        assertEquals(true, System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(50));
    }

    @Test
    void takeIsWokenByAnOfferFromAnotherThread() throws Exception {
        XBlockingRing<Integer> ring = new XBlockingRing<>(2);
        CompletableFuture<Integer> taken = new CompletableFuture<>();
        Thread taker = new Thread(() -> {
            try {
                taken.complete(ring.take());
            } catch (InterruptedException e) {
                taken.completeExceptionally(e);
            }
        });
        taker.start();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // The loop spins until the taker is parked in WAITING, so the offer is sure to arrive
        // after take has blocked. The 10 s deadline stops a stuck thread from hanging the test,
        // and the assertion that follows then fails it.
        while (taker.getState() != Thread.State.WAITING && System.nanoTime() < deadline) {
            Thread.onSpinWait();
        }
        assertEquals(Thread.State.WAITING, taker.getState());
        ring.offer(7);
        assertEquals(7, taken.get(10, TimeUnit.SECONDS));
        taker.join(10_000);
    }
}
